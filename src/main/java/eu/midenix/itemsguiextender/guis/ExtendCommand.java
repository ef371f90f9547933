package eu.midenix.itemsguiextender.guis;

/**
 * One step of an item's command list: its text, with the prefix stripped, and how it is run.
 */
public class ExtendCommand {

	private String command;
	private CommandType commandType;

	public ExtendCommand(String command, CommandType commandType) {
		this.command = command;
		this.commandType = commandType;
	}

	public String getCommand() {
		return this.command;
	}

	public CommandType getCommandType() {
		return this.commandType;
	}

}

/*
 * Handles /ige: with no arguments it prints a short notice, and help, list, reload and autoreload
 * (alias ar) are the subcommands. It reads and reloads the GUI map owned by ItemsGUIExtender, and
 * reload also trims that map to at most one GUI.
 */
package eu.midenix.itemsguiextender;

import eu.midenix.itemsguiextender.guis.ExtendGUI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CommandIGE implements CommandExecutor {
    private ItemsGUIExtender itemsGUIExtender;

    public CommandIGE(ItemsGUIExtender itemsGUIExtender) {
        this.itemsGUIExtender = itemsGUIExtender;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("ige")) {
            // The empty argument array is checked first so args[0] below is never read out of
            // bounds.
            if (args.length==0) {
                sender.sendMessage("§a§lHelp for ItemsGUIExtender (LITE):");
                sender.sendMessage("§c§lYOU CAN USE ONLY ONE ITEM IN LITE VERSION!");
                sender.sendMessage("§bBad usage! Use §a/ige help §bfor help.");
            } else if (args[0].equalsIgnoreCase("help")) {
                sender.sendMessage("§a§lHelp for ItemsGUIExtender:");
                sender.sendMessage("§7- §e/ige list - §8List of all extended GUIs.");
                sender.sendMessage("§7- §e/ige reload - §8Reload all GUIs from folder.");
                sender.sendMessage("§7- §e/ige autoreload - §8Enable autoreloading all guis §c(ONLY IN PREMIUM)");
            } else if (args[0].equalsIgnoreCase("list")) {
                sender.sendMessage("§a§lExtended GUIs:");
                for (ExtendGUI gui : itemsGUIExtender.guis.values()) {
                    // Swapping § for & shows the name's colour codes literally instead of applying
                    // them; the file shown is only the file name, not its path.
                    sender.sendMessage("§7- §e" + gui.getName().replace("§", "&") + " §8(" + gui.getItems().size() + " items) §8(" + gui.getFile() + ")");
                }
            } else if (args[0].equalsIgnoreCase("reload")) {
                if (sender.hasPermission("ige.reload")) {
                    sender.sendMessage("§aReloading...");
                    itemsGUIExtender.refresh();
                    sender.sendMessage("§aReloaded!");
                    // refresh loads every file, so when it produced two or more GUIs the whole map
                    // is emptied, leaving either one GUI or none.
                    if (itemsGUIExtender.guis.size() > 1)
                        itemsGUIExtender.guis.clear();
                } else {
                    sender.sendMessage("§cYou do not have permission to do that!");
                }
            } else if (args[0].equalsIgnoreCase("autoreload") || args[0].equalsIgnoreCase("ar")) {
                if (sender.hasPermission("ige.reload")) {
                    sender.sendMessage("§cThis command is not avaliable in lite mode!");
                } else {
                    sender.sendMessage("§cYou do not have permission to do that!");
                }
            }
        }
        // Returned on every path, so the server adds no usage message; an unknown subcommand
        // sends nothing.
        return true;
    }
}

/*
 * Lists the command kinds an item can run; WAIT makes an ExtendItem asynchronous.
 */
package eu.midenix.itemsguiextender.guis;

public enum CommandType {
	CONSOLE,PLAYER,WAIT,MESSAGE;
}

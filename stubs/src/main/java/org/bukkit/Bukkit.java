// Stand-in for the Bukkit API: static access to the running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.StandInServer;

/**
 * Unlike Bukkit, dispatchCommand here returns void, not a boolean.
 */
public final class Bukkit {
    public static StandInServer server;

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }

    public static void dispatchCommand(CommandSender sender, String line) {
        server.dispatch(sender, line);
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }
}

// Stand-in for the Bukkit API: the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    /** plugins/<name> under the server's folder, set by the server before onEnable. */
    public File dataFolder;

    public void onEnable() {
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /** A command declared in the plug-in's plugin.yml. */
    public PluginCommand getCommand(String name) {
        return Bukkit.server.commands.get(name);
    }

    /** Copies a resource of the plug-in's jar into the data folder. */
    public void saveResource(String name, boolean replace) {
        File out = new File(dataFolder, name);
        if (out.exists() && !replace)
            return;
        out.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
            if (in == null)
                throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found");
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

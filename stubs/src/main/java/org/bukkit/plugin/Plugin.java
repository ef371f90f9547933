// Stand-in for the Bukkit API: an enabled plug-in.
package org.bukkit.plugin;

public interface Plugin {
}

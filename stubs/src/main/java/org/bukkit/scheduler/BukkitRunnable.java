// Stand-in for the Bukkit API: a task for the server's main thread or a thread of its own.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    /** Runs on the main thread at a later tick. */
    public void runTask(Plugin plugin) {
        Bukkit.server.tasks.add(this);
    }

    public void runTaskAsynchronously(Plugin plugin) {
        new Thread(this).start();
    }
}

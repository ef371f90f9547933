/*
 * Polls the guis folder every half second on an async task. While the static autoreload flag is
 * set, it reloads every GUI through refresh when any file's modification time differs from the one
 * recorded. After a reload it notifies players holding ige.autoreload. It also reopens any open
 * chest whose title contains a loaded GUI name, so the open handler refills it.
 */
package eu.midenix.itemsguiextender;

import java.io.File;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

public class AutoReload {
    /**
     * Static and starts false; while it is false the poll loop only sleeps and skips every file
     * check.
     */
    public static boolean autoreload = false;
    /**
     * Last seen modification time per file. The constructor seeds it so existing files don't
     * trigger a reload on the first poll. Entries for deleted files are never removed.
     */
    private HashMap<File, Long> lastModified = new HashMap<>();

    public AutoReload(ItemsGUIExtender plugin) {
        // listFiles returns null when the guis folder is missing, which makes this loop throw out
        // of the constructor.
        for (File f : new File(plugin.getDataFolder().getPath() + "/guis").listFiles()) {
            lastModified.put(f, f.lastModified());
        }
        new BukkitRunnable() {
            @Override
            public void run() {
                // Never exits, so it holds this async worker thread for the plugin's whole run;
                // the catch below keeps one failing poll from ending it.
                while (true) {
                    try {
                        Thread.sleep(500);
                        if (autoreload) {
                            boolean reload = false;
                            for (File f : new File(plugin.getDataFolder().getPath() + "/guis").listFiles()) {
                                // A new file is recorded and forces a reload; the time check below
                                // then sees equal values, so the file is not handled twice.
                                if (!lastModified.containsKey(f)) {
                                    reload = true;
                                    lastModified.put(f, f.lastModified());
                                }
                                if (f.lastModified() != lastModified.get(f)) {
                                    reload = true;
                                    lastModified.put(f, f.lastModified());
                                }
                            }

                            if (reload) {
                                plugin.refresh();
                                for (Player p : Bukkit.getOnlinePlayers()) {
                                    if (p.hasPermission("ige.autoreload")) {
                                        p.sendMessage("§aItemsGUIExtender: §fAuto reloaded!");
                                    }
                                    if (p.getOpenInventory() != null && p.getOpenInventory().getTitle() != null && p.getOpenInventory().getType().equals(InventoryType.CHEST)) {
                                        for (String s : plugin.guis.keySet()) {
                                            if (p.getOpenInventory().getTitle().contains(s)) {
                                                Inventory inv = p.getOpenInventory().getTopInventory();
                                                // Closing and reopening the same top inventory fires
                                                // a fresh open event, letting Listeners.fill place
                                                // the reloaded items.
                                                p.closeInventory();
                                                p.openInventory(inv);
                                            }
                                        }

                                    }
                                }
                            }

                        }
                    } catch (Error | Exception e) {
                        System.out.println("[ItemsGUIExtender] There is a problem with some file!");
                        e.printStackTrace();
                    }
                }
            }
        }.runTaskAsynchronously(plugin);
    }

}

/*
 * Injects the configured items into chest inventories whose titles match a loaded GUI, removes
 * them again on close and runs their commands when clicked. The open handler records which GUI a
 * player is viewing in lastOpenedGUI, and the close and click handlers depend on that record.
 * Open, close and join also empty the shared guis map whenever it holds more than one entry.
 */
package eu.midenix.itemsguiextender;

import eu.midenix.itemsguiextender.guis.ExtendCommand;
import eu.midenix.itemsguiextender.guis.ExtendGUI;
import eu.midenix.itemsguiextender.guis.ExtendItem;

import java.util.HashMap;
import java.util.Objects;

import me.arcaniax.hdb.api.HeadDatabaseAPI;
import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class Listeners implements Listener {
    private ItemsGUIExtender itemsGUIExtender;
    /**
     * Replaced on each open and removed at the start of the next open and on close, so it
     * describes the chest open now.
     */
    private HashMap<Player, ExtendGUI> lastOpenedGUI = new HashMap<>();

    public Listeners(ItemsGUIExtender itemsGUIExtender) {
        this.itemsGUIExtender = itemsGUIExtender;
    }
    @EventHandler
    public void fill(InventoryOpenEvent e) {
        // Empties the map whenever it holds two or more GUIs, so at most one GUI is ever matched
        // below.
        if (itemsGUIExtender.guis.size()>1)
            itemsGUIExtender.guis.clear();
        if (itemsGUIExtender.guis.size()>1)
            itemsGUIExtender.guis.clear();
        if (itemsGUIExtender.guis.size()>1)
            itemsGUIExtender.guis.clear();
        if (itemsGUIExtender.guis.size()>1)
            itemsGUIExtender.guis.clear();
        Player p = (Player) e.getPlayer();
        // Cleared before matching, so a click in a chest that matches no GUI finds nothing.
        lastOpenedGUI.remove(p);
        if (e.getInventory() != null && e.getView().getTitle() != null && e.getInventory().getType().equals(InventoryType.CHEST)) {
            for (String s : itemsGUIExtender.guis.keySet()) {
                // A quick substring filter; the selecting type below makes the real decision.
                // CONTAINS therefore always passes, while EQUALS and STARTS can reject.
                if (e.getView().getTitle().contains(s)) {
                    ExtendGUI extendGUI = itemsGUIExtender.guis.get(s);
                    if (extendGUI.isWorldBlacklisted(p.getWorld().getName())) {
                        // Returns rather than continuing, so a blacklisted world or a failed match
                        // also stops the remaining GUIs from being checked.
                        return;
                    }
                    boolean matches = false;
                    switch (extendGUI.getSelectingType()) {
                        case EQUALS:
                            if (e.getView().getTitle().equals(extendGUI.getName()))
                                matches = true;
                            break;
                        case CONTAINS:
                            if (e.getView().getTitle().contains(extendGUI.getName()))
                                matches = true;
                            break;
                        case STARTS:
                            if (e.getView().getTitle().startsWith(extendGUI.getName()))
                                matches = true;
                            break;
                    }
                    if (!matches) {
                        return;
                    }
                    lastOpenedGUI.put(p,extendGUI);
                    for (ExtendItem item : extendGUI.getItems().values()) {
                        if (item.isWorldBlacklisted(p.getWorld().getName()))
                            continue;
                        // setItem on the view takes a raw slot, so positions past the chest's size
                        // land in the player's own inventory.
                        e.getView().setItem(item.getPosition(),item.getItem());
                    }
                }
            }
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        if (itemsGUIExtender.guis.size()>1)
            itemsGUIExtender.guis.clear();
        Player p = (Player) e.getPlayer();
        ExtendGUI gui = lastOpenedGUI.remove(p);
        if (gui==null)
            return;
        for (ExtendItem item : gui.getItems().values()) {
            // Only slots still holding a stack equal to the configured item are cleared, so a slot
            // whose contents changed is left alone; an empty slot reads as null.
            if (Objects.equals(e.getView().getItem(item.getPosition()), item.getItem()))
                e.getView().setItem(item.getPosition(),new ItemStack(Material.AIR));
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();
        ExtendGUI gui = lastOpenedGUI.get(p);
        if (gui==null) return;
        // Looked up by the raw slot, the position that fill placed the item at.
        ExtendItem extendItem = gui.getItems().get(e.getRawSlot());
        if (extendItem==null) return;
        // An empty slot reads as null and is never the configured item.
        ItemStack clicked = e.getView().getItem(e.getRawSlot());
        if (Bukkit.getPluginManager().isPluginEnabled("HeadDatabase")) {
            HeadDatabaseAPI api = new HeadDatabaseAPI();
            String clickedId = api.getItemID(e.getCurrentItem());
            // When HeadDatabase is enabled and recognises the clicked item as the configured head,
            // the similarity check is skipped.
            if (clickedId==null || !clickedId.equals(api.getItemID(extendItem.getItem()))) {
                if (clicked==null || !clicked.isSimilar(extendItem.getItem()))return;
            }
        } else {
            if (clicked==null || !clicked.isSimilar(extendItem.getItem()))return;
        }
        // Cancelling keeps the player from taking the injected item.
        e.setCancelled(true);
        if (extendItem.isCloseInventory())p.closeInventory();
        Runnable runnable = () -> {
            for (ExtendCommand command : extendItem.getCommands()) {
                // %player% is replaced before PlaceholderAPI runs, so the name goes in first and
                // other placeholders are resolved afterwards.
                String cmd = PlaceholderAPI.setPlaceholders(p, command.getCommand().replace("%player%", p.getName().replace("&", "§")));
                switch (command.getCommandType()) {
                    case CONSOLE:
                        // Console and player commands are queued onto the main server thread with
                        // runTask and run on a later tick, in the order queued.
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
                            }
                        }.runTask(itemsGUIExtender);
                        break;
                    case PLAYER:
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                p.performCommand(cmd);
                            }
                        }.runTask(itemsGUIExtender);
                        break;
                    case WAIT:
                        try {
                            // The command text is read as ticks at 50 ms each, so "20" sleeps 1000
                            // ms. It uses the raw text, not the resolved cmd. In async mode this
                            // delays queuing of the commands after it.
                            Thread.sleep(Integer.parseInt(command.getCommand()) * 50L);
                        } catch (Error | InterruptedException | NumberFormatException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case MESSAGE:
                        p.sendMessage(cmd);
                        break;
                }
            }
        };
        // isAsync runs the list on a new thread, so WAIT pauses only that thread; otherwise the
        // whole list runs inside the event handler.
        if (extendItem.isAsync()) {
            new Thread(runnable).start();
        } else runnable.run();
    }
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if (itemsGUIExtender.guis.size()>1)
            itemsGUIExtender.guis.clear();
        // Admins are told on join that only one item takes effect.
        if (e.getPlayer().hasPermission("ige.admin"))
            e.getPlayer().sendMessage("§c§lYOU ARE USING ITEMSGUIEXTENDER IN LITE VERSION! ONLY ONE ITEM WILL WORK!");
    }
}

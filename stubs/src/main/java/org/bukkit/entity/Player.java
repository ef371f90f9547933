// Stand-in for the Bukkit API: an online player, acted by the stand-in server's console.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit, hasPermission ignores its argument and checks op status alone, performCommand
 * always returns true, and getOpenInventory gives null with nothing open instead of the player's
 * own view.
 */
public class Player implements CommandSender {
    private final String name;
    private final World world;
    /** The player's own 36 slots, hotbar first. */
    public final ItemStack[] inventory = new ItemStack[36];
    private InventoryView view;

    public Player(String name, World world) {
        this.name = name;
        this.world = world;
    }

    public String getName() {
        return name;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.server.print("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return Bukkit.server.ops.contains(name);
    }

    public boolean performCommand(String line) {
        Bukkit.dispatchCommand(this, line);
        return true;
    }

    public InventoryView getOpenInventory() {
        return view;
    }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        view = new InventoryView(this, inventory);
        Bukkit.getPluginManager().callEvent(new InventoryOpenEvent(view));
        return view;
    }

    public void closeInventory() {
        InventoryView closed = view;
        view = null;
        if (closed != null)
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closed));
    }
}

// Stand-in for the Bukkit API: a player's view of a chest above the player's own inventory.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class InventoryView {
    private final Player player;
    private final Inventory top;

    public InventoryView(Player player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public Player getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public String getTitle() {
        return top.title;
    }

    public InventoryType getType() {
        return top.getType();
    }

    /** Raw slots past the chest reach the player's main inventory (9-35), then the hotbar (0-8). */
    public int convertSlot(int rawSlot) {
        return rawSlot < top.contents.length ? rawSlot : (rawSlot - top.contents.length + 9) % 36;
    }

    private ItemStack[] contents(int rawSlot) {
        return rawSlot < top.contents.length ? top.contents : player.inventory;
    }

    /** The stack in a raw slot, or null when it is empty (AIR clears a slot). */
    public ItemStack getItem(int rawSlot) {
        ItemStack stack = contents(rawSlot)[convertSlot(rawSlot)];
        return stack == null || stack.getType() == Material.AIR ? null : stack;
    }

    public void setItem(int rawSlot, ItemStack stack) {
        contents(rawSlot)[convertSlot(rawSlot)] = stack;
    }
}

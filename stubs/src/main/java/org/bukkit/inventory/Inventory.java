// Stand-in for the Bukkit API: a chest of 27 slots with the title the host gave it.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    final String title;
    final ItemStack[] contents = new ItemStack[27];

    public Inventory(String title) {
        this.title = title;
    }

    public InventoryType getType() {
        return InventoryType.CHEST;
    }
}

// Stand-in for HeadDatabase's API: a head's numeric id is carried in its data value.
package me.arcaniax.hdb.api;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class HeadDatabaseAPI {
    /** The player head for that id, or null when no head has it. */
    public ItemStack getItemHead(String id) {
        try {
            short data = Short.parseShort(id);
            return data > 0 ? new ItemStack(Material.PLAYER_HEAD, 1, data) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The id of a head from the database, or null for any other stack. */
    public String getItemID(ItemStack item) {
        if (item == null || item.getType() != Material.PLAYER_HEAD || item.getDurability() <= 0)
            return null;
        return String.valueOf(item.getDurability());
    }
}

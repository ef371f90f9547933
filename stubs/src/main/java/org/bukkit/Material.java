// Stand-in for the Bukkit API: a few item types, with the legacy WOOL that takes a data value.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, DIAMOND, EMERALD, GOLD_INGOT, PAPER, BOOK, COMPASS, CHEST, BARRIER, ARROW, PLAYER_HEAD, WOOL;

    /** The type named case-insensitively, or null when there is none. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase().replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

// Stand-in for the Bukkit API: the enchantment the plug-in uses for a glow.
package org.bukkit.enchantments;

public enum Enchantment {
    ARROW_DAMAGE
}

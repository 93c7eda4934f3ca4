// API stand-in.
package org.bukkit.enchantments;

public class Enchantment {
    /**
     * A bare instance with no key here; Bukkit fetches this constant from its enchantment
     * registry.
     */
    public static final Enchantment UNBREAKING = new Enchantment();
}

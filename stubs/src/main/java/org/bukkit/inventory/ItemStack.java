// API stand-in.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private Material type;
    private int damage;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return this.type;
    }

    /**
     * Stores no count, unlike Bukkit: any positive amount changes nothing, and zero or less turns
     * the stack to AIR.
     */
    public void setAmount(int amount) {
        this.type = amount > 0 ? this.type : Material.AIR;
    }

    // No item here is enchanted.
    public int getEnchantmentLevel(Enchantment ench) {
        return 0;
    }

    // A copy; setItemMeta stores it.
    public ItemMeta getItemMeta() {
        if (getType() == Material.AIR) {
            return null;
        }
        int[] damage = {this.damage};
        return new Damageable() {
            public int getDamage() {
                return damage[0];
            }

            public void setDamage(int value) {
                damage[0] = value;
            }
        };
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.damage = ((Damageable) itemMeta).getDamage();
        return true;
    }
}

// API stand-in.
package org.bukkit;

import org.bukkit.block.data.BlockData;

/**
 * Holds only these materials, far fewer than Bukkit's enum.
 */
public enum Material {
    AIR,
    OAK_LOG, SPRUCE_LOG, BIRCH_LOG, JUNGLE_LOG, ACACIA_LOG, DARK_OAK_LOG,
    OAK_SAPLING, SPRUCE_SAPLING, BIRCH_SAPLING, JUNGLE_SAPLING, ACACIA_SAPLING, DARK_OAK_SAPLING,
    OAK_LEAVES, SPRUCE_LEAVES, BIRCH_LEAVES, JUNGLE_LEAVES, ACACIA_LEAVES, DARK_OAK_LEAVES,
    GRASS_BLOCK, DIRT, COARSE_DIRT, PODZOL, ROOTED_DIRT,
    WOODEN_AXE(59), STONE_AXE(131), IRON_AXE(250), DIAMOND_AXE(1561), NETHERITE_AXE(2031);

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability() {
        return this.maxDurability;
    }

    public BlockData createBlockData() {
        return () -> this;
    }
}

// API stand-in.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

public interface World {
    Block getBlockAt(Location location);

    void setBlockData(Location location, BlockData blockData);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void spawnParticle(Particle particle, Location location, int count);
}

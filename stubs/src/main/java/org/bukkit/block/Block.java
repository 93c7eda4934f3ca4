// API stand-in.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    Material getType();

    Block getRelative(BlockFace face);

    Location getLocation();

    World getWorld();

    boolean breakNaturally();
}

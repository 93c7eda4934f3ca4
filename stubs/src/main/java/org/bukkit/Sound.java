// API stand-in.
package org.bukkit;

public enum Sound {
    BLOCK_CHAIN_PLACE, BLOCK_GRASS_PLACE
}

// API stand-in.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {
    boolean isSneaking();

    PlayerInventory getInventory();

    GameMode getGameMode();
}

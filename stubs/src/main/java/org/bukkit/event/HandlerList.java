// API stand-in.
package org.bukkit.event;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class HandlerList {
    /**
     * One shared map, not Bukkit's per-event handler lists.
     */
    public static final Map<Listener, Plugin> LISTENERS = new HashMap<>();

    public static void unregisterAll(Plugin plugin) {
        LISTENERS.values().removeIf(plugin::equals);
    }
}

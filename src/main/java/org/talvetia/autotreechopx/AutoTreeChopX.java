/*
 * Plugin entry point: on enable it installs the default config, then registers the tree-chopping
 * listener and the autotreechopx command's executor and tab completer.
 */
package org.talvetia.autotreechopx;

import org.talvetia.autotreechopx.commands.AutoTreeChopXCommand;
import org.talvetia.autotreechopx.commands.AutoTreeChopXTabCompleter;
import org.talvetia.autotreechopx.listeners.TreeChopListener;
import org.bukkit.plugin.java.JavaPlugin;

public final class AutoTreeChopX extends JavaPlugin {
    @Override
    public void onEnable() {
        // Must run before the listener is built, because its constructor copies settings out of
        // this config.
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(new TreeChopListener(this), this);
        getLogger().info("Auto Tree Chop X has been enabled!");
        getCommand("autotreechopx").setExecutor(new AutoTreeChopXCommand(this));
        getCommand("autotreechopx").setTabCompleter(new AutoTreeChopXTabCompleter());
    }

    @Override
    public void onDisable() {
        getLogger().info("Auto Tree Chop X has been disabled!");
    }
}

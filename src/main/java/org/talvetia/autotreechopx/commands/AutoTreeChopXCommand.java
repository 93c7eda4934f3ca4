/*
 * Handles the plugin's command, where the first argument, matched without regard to case, picks a
 * subcommand. No argument prints usage. Reload needs the autotreechopx.reload permission, re-reads
 * config.yml and swaps in a fresh chopping listener. Info prints plugin details.
 */
package org.talvetia.autotreechopx.commands;

import org.talvetia.autotreechopx.listeners.TreeChopListener;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public class AutoTreeChopXCommand implements CommandExecutor {

    private final JavaPlugin plugin;

    public AutoTreeChopXCommand(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sender.sendMessage("§aUsage: /atcx <reload|info>");
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "reload":
                if (!sender.hasPermission("autotreechopx.reload")) {
                    sender.sendMessage("§cYou don't have permission to reload the plugin!");
                    return true;
                }
                plugin.reloadConfig();
                // A new listener reads the reloaded settings.
                HandlerList.unregisterAll(plugin);
                // unregisterAll first removes every listener of this plugin, so the old listener
                // with stale settings stops handling breaks and no break is chopped twice.
                plugin.getServer().getPluginManager().registerEvents(new TreeChopListener(plugin), plugin);
                sender.sendMessage("§aAutoTreeChop configuration reloaded!");
                break;
            case "info":
                sender.sendMessage("");
                sender.sendMessage("§bAuto Tree Chop X Plugin v1.0");
                sender.sendMessage("§aAuthor: Alex Doe");
                sender.sendMessage("");
                sender.sendMessage("If you want to change some settings do it in `config.yml` file.");
                sender.sendMessage("");
                break;
            default:
                sender.sendMessage("§cUnknown subcommand. Use /atcx <reload|info>");
                break;
        }

        // Every path returns true because all errors are reported above, so Bukkit never echoes
        // the usage text from plugin.yml.
        return true;
    }

    
}

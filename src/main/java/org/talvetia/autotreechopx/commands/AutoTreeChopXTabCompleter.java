package org.talvetia.autotreechopx.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class AutoTreeChopXTabCompleter implements TabCompleter {

    // Offers the subcommands that start with the first word, in any case; later words get nothing.
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<String>();
        for (String subcommand : List.of("reload", "info")) {
            if (args.length == 1 && subcommand.startsWith(args[0].toLowerCase())) {
                completions.add(subcommand);
            }
        }
        return completions;
    }
}

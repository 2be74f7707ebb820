package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owningPlugin = owner;
    }

    /** Hands the command to its executor while the owning plug-in is enabled. */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (!owningPlugin.isEnabled() || executor == null) {
            return false;
        }
        return executor.onCommand(sender, this, commandLabel, args);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}

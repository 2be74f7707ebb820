package org.bukkit.command;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean isPermissionSet(String name);

    boolean hasPermission(String name);
}

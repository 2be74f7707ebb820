package org.bukkit.event;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public interface Listener {
}

package org.bukkit;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public enum ChatColor {
    AQUA, BLUE, GREEN, YELLOW, RED, GOLD, GRAY, DARK_GRAY, DARK_PURPLE, DARK_RED, WHITE
}

package org.bukkit;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public enum Material {
    AIR, BOOK, REDSTONE_TORCH, PAPER, OAK_SIGN
}

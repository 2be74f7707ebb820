package org.bukkit.entity;

import org.bukkit.OfflinePlayer;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public interface Player extends HumanEntity, OfflinePlayer {
}

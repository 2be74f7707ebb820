package org.bukkit;

import java.util.UUID;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public interface OfflinePlayer {
    UUID getUniqueId();
}

package org.bukkit.scheduler;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public interface BukkitTask {
    boolean isCancelled();

    void cancel();
}

package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public interface EventExecutor {
    void execute(Listener listener, Event event);
}

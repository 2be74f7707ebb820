package org.bukkit.event;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public class HandlerList {
    /** Each listener's handlers in the order registered; the server's plug-in manager fills and fires them. */
    public static final Map<Listener, List<Consumer<Event>>> HANDLERS = new LinkedHashMap<>();

    public static void unregisterAll(Listener listener) {
        HANDLERS.remove(listener);
    }
}

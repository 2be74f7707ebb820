/*
 * Each static call forwards to the single Server kept by setServer; unlike Bukkit, most static
 * members are absent.
 */
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /** Set once, before any plug-in loads, as a server does. */
    public static void setServer(Server server) {
        if (Bukkit.server != null) {
            throw new UnsupportedOperationException("Cannot redefine singleton Server");
        }
        Bukkit.server = server;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return server.createInventory(owner, size, title);
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static boolean getOnlineMode() {
        return server.getOnlineMode();
    }

    public static String getVersion() {
        return server.getVersion();
    }

    public static String getName() {
        return server.getName();
    }

    public static Logger getLogger() {
        return server.getLogger();
    }
}

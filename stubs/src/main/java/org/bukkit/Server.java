/*
 * Unlike Bukkit's Server, this interface declares only ten methods.
 */
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public interface Server {
    Collection<? extends Player> getOnlinePlayers();

    List<World> getWorlds();

    Inventory createInventory(InventoryHolder owner, int size, String title);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ConsoleCommandSender getConsoleSender();

    boolean getOnlineMode();

    String getVersion();

    String getName();

    Logger getLogger();
}

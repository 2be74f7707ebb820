package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public interface HumanEntity extends CommandSender {
    UUID getUniqueId();

    World getWorld();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}

package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public abstract class InventoryEvent extends Event {
    private final Inventory inventory;

    protected InventoryEvent(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }
}

package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public class InventoryCloseEvent extends InventoryEvent {
    private final HumanEntity player;

    public InventoryCloseEvent(HumanEntity player, Inventory inventory) {
        super(inventory);
        this.player = player;
    }

    public final HumanEntity getPlayer() {
        return player;
    }
}

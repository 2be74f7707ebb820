package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final HumanEntity whoClicked;
    private final ItemStack current;
    private boolean cancelled;

    public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory, ItemStack current) {
        super(inventory);
        this.whoClicked = whoClicked;
        this.current = current;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    /**
     * This gives back the item handed to the constructor, while Bukkit reads the clicked slot of
     * the view each time it is called.
     */
    public ItemStack getCurrentItem() {
        return current;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}

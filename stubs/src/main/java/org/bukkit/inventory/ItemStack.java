package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public class ItemStack {
    private final Material type;
    private ItemMeta meta = new Meta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** A copy, as in Bukkit: changes show only after setItemMeta. */
    public ItemMeta getItemMeta() {
        // This is never null here, unlike Bukkit, which gives null for air.
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta.clone();
        return true;
    }

    private static final class Meta implements ItemMeta {
        private String displayName;
        private List<String> lore;

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            this.displayName = name;
        }

        @Override
        public List<String> getLore() {
            return lore;
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore == null ? null : List.copyOf(lore);
        }

        @Override
        public Meta clone() {
            try {
                return (Meta) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

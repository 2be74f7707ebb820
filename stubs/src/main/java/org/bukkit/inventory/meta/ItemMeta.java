package org.bukkit.inventory.meta;

import java.util.List;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public interface ItemMeta extends Cloneable {
    String getDisplayName();

    void setDisplayName(String name);

    List<String> getLore();

    void setLore(List<String> lore);

    ItemMeta clone();
}

package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public class PlayerChangedWorldEvent extends PlayerEvent {
    public PlayerChangedWorldEvent(Player player) {
        super(player);
    }
}

package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public interface World {
    String getName();

    long getTime();

    void setTime(long time);

    long getFullTime();

    boolean hasStorm();

    void setStorm(boolean hasStorm);

    boolean isThundering();

    void setThundering(boolean thundering);

    String getGameRuleValue(String rule);

    boolean setGameRuleValue(String rule, String value);

    List<Player> getPlayers();
}

/*
 * Game rules are a plain map: only doDaylightCycle starts set, other rules read null, and any name
 * or value is stored with true returned, where Bukkit knows every rule and rejects unknown ones
 * with false.
 */
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;

/** Stand-in for a server's world: its name, clock, weather and game rules. */
public class StandInWorld implements World {
    private final String name;
    private long fullTime;
    private boolean storm;
    private boolean thundering;
    private final Map<String, String> gameRules = new HashMap<>(Map.of("doDaylightCycle", "true"));

    public StandInWorld(String name) {
        this.name = name;
    }

    /** One server tick: the clock runs while doDaylightCycle is true. */
    public synchronized void tick() {
        if (Boolean.parseBoolean(gameRules.get("doDaylightCycle"))) {
            fullTime++;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public synchronized long getTime() {
        return fullTime % 24000;
    }

    /** As on a server, the clock only moves forward: to that time of this day, or of the next. */
    @Override
    public synchronized void setTime(long time) {
        fullTime += Math.floorMod(time - fullTime, 24000L);
    }

    @Override
    public synchronized long getFullTime() {
        return fullTime;
    }

    @Override
    public boolean hasStorm() {
        return storm;
    }

    @Override
    public void setStorm(boolean hasStorm) {
        this.storm = hasStorm;
    }

    @Override
    public boolean isThundering() {
        return thundering;
    }

    @Override
    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    @Override
    public synchronized String getGameRuleValue(String rule) {
        return gameRules.get(rule);
    }

    @Override
    public synchronized boolean setGameRuleValue(String rule, String value) {
        gameRules.put(rule, value);
        return true;
    }

    @Override
    public List<Player> getPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(player -> player.getWorld() == this).collect(Collectors.toList());
    }

    @Override
    public String toString() {
        return name + ": time " + getTime() + ", full time " + fullTime + ", storm " + storm + ", thundering " + thundering
                + ", doDaylightCycle " + getGameRuleValue("doDaylightCycle");
    }
}

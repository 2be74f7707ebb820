package dev.viper.weathertime;

import dev.viper.shaded.org.bstats.bukkit.Metrics;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Verwaltet bStats-Metriken für das Plugin
 */
public class MetricsManager {
    private final Metrics metrics;

    public MetricsManager(JavaPlugin plugin) {
        // bStats Plugin ID von https://bstats.org
        int pluginId = 26865;
        // Building Metrics is the whole setup; this class only keeps the reference.
        this.metrics = new Metrics(plugin, pluginId);
    }

    public Metrics getMetrics() {
        return metrics;
    }
}

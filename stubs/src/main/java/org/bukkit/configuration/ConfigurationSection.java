package org.bukkit.configuration;

import java.util.Set;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    boolean isSet(String path);

    boolean isConfigurationSection(String path);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path, int def);

    boolean getBoolean(String path, boolean def);

    void set(String path, Object value);

    void addDefault(String path, Object value);
}

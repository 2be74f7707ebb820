package org.bukkit.configuration.file;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public class YamlConfigurationOptions {
    String header;
    boolean copyDefaults;

    public YamlConfigurationOptions header(String value) {
        this.header = value;
        return this;
    }

    public YamlConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}

package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public interface Plugin {
    File getDataFolder();

    PluginDescriptionFile getDescription();

    Logger getLogger();

    String getName();

    Server getServer();

    boolean isEnabled();
}

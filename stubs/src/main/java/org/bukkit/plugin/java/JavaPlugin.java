/*
 * Config carries no defaults from the config.yml inside the jar, unlike Bukkit, which attaches
 * them on reload, so keys missing from the data folder's file read as absent instead of falling
 * back to the bundled values.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** Stand-in for the Bukkit API: only the members that the plug-in, adventure and bStats call. */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File configFile;
    private URLClassLoader classLoader;
    private Logger logger;
    private boolean enabled;
    private FileConfiguration newConfig;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Called by JavaPluginLoader before onEnable. */
    final void init(Server server, PluginDescriptionFile description, File dataFolder, URLClassLoader classLoader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.configFile = new File(dataFolder, "config.yml");
        this.classLoader = classLoader;
        String prefix = "[" + description.getName() + "] ";
        this.logger = new Logger(description.getName(), null) {
            @Override
            public void log(LogRecord record) {
                record.setMessage(prefix + record.getMessage());
                super.log(record);
            }
        };
        logger.setParent(server.getLogger());
        description.getCommands().keySet().forEach(name -> commands.put(name, new PluginCommand(name, this)));
    }

    final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public FileConfiguration getConfig() {
        if (newConfig == null) {
            reloadConfig();
        }
        return newConfig;
    }

    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            saveResource("config.yml", false);
        }
    }

    /** Copies a file out of the plug-in's jar into the data folder, over an existing one only when replace is set. */
    public void saveResource(String resourcePath, boolean replace) {
        URL resource = classLoader.findResource(resourcePath);
        if (resource == null) {
            throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
        }
        File outFile = new File(dataFolder, resourcePath);
        if (outFile.exists() && !replace) {
            logger.warning("Could not save " + outFile.getName() + " to " + outFile + " because it already exists.");
            return;
        }
        outFile.getParentFile().mkdirs();
        try (InputStream in = resource.openStream()) {
            Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + outFile.getName() + " to " + outFile + ": " + e);
        }
    }

    /**
     * Only names declared in this plug-in's plugin.yml match; aliases and the prefixed
     * plugin:command form, which Bukkit resolves through the server, give null here.
     */
    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public final Server getServer() {
        return server;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }
}

/*
 * Keeps Minecraft worlds in step with real-world weather and clock time fetched through
 * WeatherFetcher, and shows the results to players. An asynchronous timer fetches one
 * WeatherTimeData per enabled world into worldWeatherData, reusing data for worlds that share a
 * location, and hands in-game storm changes to the main thread. A second timer on the main thread
 * copies each world's cached clock into the world time every second and draws the action bar.
 * Per-world settings come from config.yml with a defaults section as fallback, messages come from
 * lang.yml chosen by the country part of a location, and each player's own location is kept in a
 * YAML file per player. Three commands and a small inventory menu let players set a location,
 * query weather or a forecast, and toggle the action bar per world; reload cancels both timers,
 * rereads both files, clears the caches and restarts the timers.
 */
package dev.viper.weathertime;

import dev.viper.shaded.net.kyori.adventure.platform.bukkit.BukkitAudiences;
import dev.viper.shaded.net.kyori.adventure.text.Component;
import dev.viper.shaded.net.kyori.adventure.text.format.NamedTextColor;
import dev.viper.shaded.net.kyori.adventure.text.format.TextDecoration;
import dev.viper.shaded.org.json.JSONArray;
import dev.viper.shaded.org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class WeatherTimeSyncPlugin extends JavaPlugin implements Listener {
    /**
     * Trimmed when loaded; an empty key is only logged, and fetches are still attempted with it.
     */
    private String apiKey;
    /**
     * Seconds between weather fetches; multiplied by 20 to get the timer period in ticks.
     */
    private int updateInterval;
    /**
     * Per-world settings by world name, plus a "defaults" entry that every lookup falls back to
     * through getOrDefault; cleared and rebuilt by loadConfig.
     */
    private final Map<String, WorldConfig> worldConfigs = new HashMap<>();
    /**
     * Latest fetched data per world name. It is written by the asynchronous update task and read
     * on the main thread, hence the concurrent map. Entries survive a failed fetch and are removed
     * only when a world is disabled or on reload.
     */
    private final Map<String, WeatherTimeData> worldWeatherData = new ConcurrentHashMap<>();
    /**
     * Worlds in which each player sees the action bar. Membership is flipped by the toggle command
     * and the menu torch, and the whole map is rebuilt by initializePlayerDisplays.
     */
    private final Map<UUID, Set<String>> playersWithDisplay = new HashMap<>(); // UUID -> Set<String> (Weltnamen)
    /**
     * A player's own location, preferred over the world's location for the action bar, query and
     * forecast. Concurrent because setlocation writes it from an asynchronous task.
     */
    private final Map<UUID, String> playerLocations = new ConcurrentHashMap<>(); // UUID -> Ort (Stadt,Land)
    /**
     * The menu inventory each player has open, so clicks can be matched by identity to this
     * plugin's menu; entries are dropped on any inventory close.
     */
    private final Map<UUID, Inventory> playerGUIs = new HashMap<>();
    private BukkitAudiences audiences;
    /**
     * Kept so onDisable and reload can cancel the timer.
     */
    private BukkitRunnable weatherUpdateTask;
    private BukkitRunnable syncTask;
    /**
     * Locations already fetched in the current update run, so a second world with the same
     * location copies data instead of calling the API again. Cleared at the start of every run.
     */
    private final Set<String> processedLocations = ConcurrentHashMap.newKeySet(); // Nachverfolgung der abgefragten Standorte
    /**
     * Loaded from lang.yml; messages are looked up under languages.<code>.<key>.
     */
    private FileConfiguration langConfig;

    @Override
    public void onEnable() {
        // Copies the bundled config.yml only when none exists, so loadConfig below always reads a
        // file.
        saveDefaultConfig();
        loadLanguageConfig();
        loadConfig();
        // Every message path below sends through these audiences, so they are created before
        // commands are registered and tasks start.
        audiences = BukkitAudiences.create(this);

        // Kommandos registrieren
        Objects.requireNonNull(getCommand("wetter")).setExecutor(new WetterCommand());
        // getCommand returns null for a command not declared in plugin.yml, so requireNonNull
        // stops enabling at once instead of failing on first use.
        Objects.requireNonNull(getCommand("weatherforecast")).setExecutor(new WeatherForecastCommand());
        Objects.requireNonNull(getCommand("toggleweather")).setExecutor(new ToggleWeatherCommand());

        // Listener registrieren
        getServer().getPluginManager().registerEvents(this, this);
        new MetricsManager(this);

        // doDaylightCycle für aktivierte Welten setzen
        setDoDaylightCycleForWorlds();

        // Tasks starten
        startWeatherUpdateTask();
        // Both timers start after config and daylight setup so their first runs see the loaded
        // world settings. The update task runs its first fetch at once, and until it finishes the
        // sync task skips every world.
        startSyncTask();

        // Standardmäßig alle Spieler für alle aktivierten Welten aktivieren
        initializePlayerDisplays();
    }

    @Override
    public void onDisable() {
        // Timers are cancelled first so no fetch or tick runs against a plugin that is shutting
        // down.
        if (weatherUpdateTask != null) {
            weatherUpdateTask.cancel();
        }
        if (syncTask != null) {
            syncTask.cancel();
        }
        if (audiences != null) {
            audiences.close();
        }
        // Closes only this plugin's menus, matched through playerGUIs, so no player is left with a
        // menu whose clicks the disabled plugin no longer cancels.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (playerGUIs.containsKey(player.getUniqueId())) {
                player.closeInventory();
            }
        }
    }

    /**
     * Builds the defaults entry first, then one entry per key under worlds, where each missing
     * world key falls back field by field to the defaults value. For example a world section
     * holding only location Paris,fr keeps the default units, time format and display flags.
     */
    private void loadConfig() {
        FileConfiguration cfg = getConfig();
        apiKey = cfg.getString("api-key", "").trim();
        updateInterval = cfg.getInt("update-interval", 60);

        // Cleared first so worlds removed from the file on reload lose their own settings and fall
        // back to defaults.
        worldConfigs.clear();
        WorldConfig defaultConfig = new WorldConfig(
                cfg.getBoolean("defaults.enabled", true),
                cfg.getString("defaults.location", "Berlin,de"),
                cfg.getString("defaults.units", "metric"),
                cfg.getString("defaults.time-format", "24h"),
                cfg.getBoolean("defaults.display-actionbar", true),
                cfg.getBoolean("defaults.display-weather-icon", true),
                cfg.getString("defaults.display-position", "top-right"),
                cfg.getInt("defaults.padding-right", 100),
                cfg.getBoolean("defaults.sync-in-game-weather", true)
        );
        worldConfigs.put("defaults", defaultConfig);

        if (cfg.isConfigurationSection("worlds")) {
            for (String worldName : cfg.getConfigurationSection("worlds").getKeys(false)) {
                WorldConfig worldConfig = new WorldConfig(
                        cfg.getBoolean("worlds." + worldName + ".enabled", defaultConfig.enabled),
                        cfg.getString("worlds." + worldName + ".location", defaultConfig.location),
                        cfg.getString("worlds." + worldName + ".units", defaultConfig.units),
                        cfg.getString("worlds." + worldName + ".time-format", defaultConfig.timeFormat),
                        cfg.getBoolean("worlds." + worldName + ".display-actionbar", defaultConfig.displayActionbar),
                        cfg.getBoolean("worlds." + worldName + ".display-weather-icon", defaultConfig.displayWeatherIcon),
                        cfg.getString("worlds." + worldName + ".display-position", defaultConfig.displayPosition),
                        cfg.getInt("worlds." + worldName + ".padding-right", defaultConfig.paddingRight),
                        cfg.getBoolean("worlds." + worldName + ".sync-in-game-weather", defaultConfig.syncInGameWeather)
                );
                worldConfigs.put(worldName, worldConfig);
            }
        }

        // An empty key only logs an error; loading continues.
        if (apiKey.isEmpty()) {
            getLogger().severe("API-Key ist nicht gesetzt! Bitte in config.yml eintragen.");
        }
    }

    /**
     * Ensures lang.yml exists and has a languages section. A missing file is copied from the
     * plugin jar without overwrite, a file lacking the section or failing to load is overwritten
     * with the bundled copy, and the file is read again after each copy so langConfig matches what
     * is on disk.
     */
    private void loadLanguageConfig() {
        File langFile = new File(getDataFolder(), "lang.yml");
        try {
            // Bukkit returns an empty configuration for a missing file, so this load alone cannot
            // tell a missing file from an empty one; the exists check below does.
            langConfig = YamlConfiguration.loadConfiguration(langFile);
            if (!langFile.exists()) {
                saveResource("lang.yml", false);
                langConfig = YamlConfiguration.loadConfiguration(langFile);
            } else {
                if (langConfig.getConfigurationSection("languages") == null) {
                    // true overwrites the file on disk, replacing any local edits with the bundled
                    // text.
                    saveResource("lang.yml", true);
                    langConfig = YamlConfiguration.loadConfiguration(langFile);
                }
            }
        } catch (Exception e) {
            // Any load failure also ends in the bundled copy, so langConfig is never left unset.
            saveResource("lang.yml", true);
            langConfig = YamlConfiguration.loadConfiguration(langFile);
        }
    }

    /**
     * Freezes the clock in each enabled world so the time set by syncMinecraftTime is not advanced
     * by the server. Disabled worlds are left as they are, so a world disabled by a reload keeps
     * whatever rule value it had.
     */
    private void setDoDaylightCycleForWorlds() {
        for (World world : Bukkit.getWorlds()) {
            WorldConfig config = worldConfigs.getOrDefault(world.getName(), worldConfigs.get("defaults"));
            if (config.enabled) {
                world.setGameRuleValue("doDaylightCycle", "false");
            }
        }
    }

    /**
     * Every online player starts with all enabled worlds that show the action bar, and with the
     * location saved in their file. A reload rebuilds this map, so per-player toggles are lost.
     */
    private void initializePlayerDisplays() {
        playersWithDisplay.clear();
        for (Player player : Bukkit.getOnlinePlayers()) {
            Set<String> worlds = new HashSet<>();
            for (World world : Bukkit.getWorlds()) {
                WorldConfig config = worldConfigs.getOrDefault(world.getName(), worldConfigs.get("defaults"));
                if (config.enabled && config.displayActionbar) {
                    worlds.add(world.getName());
                }
            }
            playersWithDisplay.put(player.getUniqueId(), worlds);
            // playerLocations is not cleared here, so overrides cached earlier stay; only
            // non-empty saved locations are added.
            String savedLocation = new PlayerConfig(player.getUniqueId()).getLocation();
            if (!savedLocation.isEmpty()) playerLocations.put(player.getUniqueId(), savedLocation);
        }
    }

    private void startWeatherUpdateTask() {
        weatherUpdateTask = new BukkitRunnable() {
            @Override
            public void run() {
                processedLocations.clear(); // Abgefragte Standorte zurücksetzen
                updateWeatherDataForAllWorlds();
            }
        };
        // Delay 0 runs the first fetch at once; the period is seconds times 20 ticks, e.g. an
        // interval of 60 gives 1200 ticks. The task runs off the main thread, which is why world
        // changes are scheduled back with runTask.
        weatherUpdateTask.runTaskTimerAsynchronously(this, 0L, updateInterval * 20L);
    }

    private void startSyncTask() {
        // Runs every 20 ticks, about once a second, on the main thread, where world time and
        // action bars may be changed.
        syncTask = new BukkitRunnable() {
            @Override
            public void run() {
                for (World world : Bukkit.getWorlds()) {
                    WorldConfig config = worldConfigs.getOrDefault(world.getName(), worldConfigs.get("defaults"));
                    if (!config.enabled) continue;

                    WeatherTimeData data = worldWeatherData.get(world.getName());
                    // No data yet, e.g. before the first fetch finishes or when fetching for a
                    // world has failed every time so far.
                    if (data == null) continue;

                    syncMinecraftTime(world, data.getDateTime());
                    updateActionbarForWorld(world, data);
                }
            }
        };
        syncTask.runTaskTimer(this, 0L, 20L);
    }

    /**
     * Runs on the update task's thread. Disabled worlds lose their cached data; a world whose
     * location was already fetched in this run copies the data of a world with the same location;
     * otherwise one fetch is made, stored, marked processed and followed by a main-thread task
     * that sets the clock and, if enabled, the storm state.
     */
    private void updateWeatherDataForAllWorlds() {
        for (World world : Bukkit.getWorlds()) {
            WorldConfig config = worldConfigs.getOrDefault(world.getName(), worldConfigs.get("defaults"));
            if (!config.enabled) {
                worldWeatherData.remove(world.getName());
                continue;
            }

            // Worlds served by this branch get no main-thread task here, so their storm state is
            // not set in this run; only the sync task's time update reaches them.
            if (processedLocations.contains(config.location)) {
                for (String otherWorld : worldWeatherData.keySet()) {
                    WorldConfig otherConfig = worldConfigs.getOrDefault(otherWorld, worldConfigs.get("defaults"));
                    // Compares raw location strings, so Berlin,de and berlin,DE count as different
                    // locations and are fetched separately.
                    if (otherConfig.location.equals(config.location)) {
                        WeatherTimeData existingData = worldWeatherData.get(otherWorld);
                        if (existingData != null) {
                            worldWeatherData.put(world.getName(), existingData);
                            break;
                        }
                    }
                }
                continue;
            }

            try {
                WeatherFetcher fetcher = new WeatherFetcher(apiKey, config.location, config.units, getLogger());
                WeatherTimeData weatherData = fetcher.fetchAsWeatherTimeData();

                // Stored before the location is marked processed, so a later world with the same
                // location finds this entry when copying.
                worldWeatherData.put(world.getName(), weatherData);
                processedLocations.add(config.location);

                // World state is changed through a task on the main thread; config and weatherData
                // are captured as they were at fetch time.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        syncMinecraftTime(world, weatherData.getDateTime());
                        if (config.syncInGameWeather) {
                            // Rain, drizzle and snow give a storm without thunder, thunderstorm
                            // gives storm plus thunder, and any other value such as clear or
                            // clouds turns both off.
                            switch (weatherData.getWeatherMain().toLowerCase()) {
                                case "rain":
                                case "drizzle":
                                    world.setStorm(true);
                                    world.setThundering(false);
                                    break;
                                case "thunderstorm":
                                    world.setStorm(true);
                                    world.setThundering(true);
                                    break;
                                case "snow":
                                    world.setStorm(true);
                                    world.setThundering(false);
                                    break;
                                default:
                                    world.setStorm(false);
                                    world.setThundering(false);
                                    break;
                            }
                        }
                    }
                }.runTask(WeatherTimeSyncPlugin.this);
            } catch (Exception e) {
                // On failure the world keeps any earlier data and the location is not marked
                // processed, so another world with the same location tries its own fetch in this
                // run.
                getLogger().warning("Fehler beim Abrufen von Wetter/Zeit für Welt " + world.getName() + ": " + e.getMessage());
            }
        }
    }

    /**
     * Converts wall-clock time to ticks. Example: 14:30:00 gives (14+18)%24 = 8, so 8000, plus
     * 30*1000/60 = 500, plus 0, for 8500; 06:00 gives 0 and 00:00 gives 18000. Integer division
     * drops fractions, so seconds add at most 16 ticks.
     */
    private void syncMinecraftTime(World world, ZonedDateTime dateTime) {
        int hour = dateTime.getHour();
        int minute = dateTime.getMinute();
        int second = dateTime.getSecond();
        // Minecraft-Tick 0 entspricht 6:00 Uhr, 1000 Ticks pro Stunde
        int minecraftTime = (hour + 18) % 24 * 1000 + minute * 1000 / 60 + second * 1000 / 3600;
        world.setTime(minecraftTime);
        // Set again on every call, so the clock stays frozen even if the rule was changed
        // elsewhere since startup.
        world.setGameRuleValue("doDaylightCycle", "false");
    }

    /**
     * Called each second by the sync task. A player is included only if their set in
     * playersWithDisplay holds this world; players with no entry, such as those who joined after
     * the last initializePlayerDisplays, see nothing until they toggle.
     */
    private void updateActionbarForWorld(World world, WeatherTimeData data) {
        WorldConfig config = worldConfigs.getOrDefault(world.getName(), worldConfigs.get("defaults"));
        if (!config.enabled || !config.displayActionbar) return;

        for (Player player : world.getPlayers()) {
            if (!playersWithDisplay.getOrDefault(player.getUniqueId(), new HashSet<>()).contains(world.getName())) {
                continue;
            }

            WeatherTimeData playerData = data;
            String location = playerLocations.getOrDefault(player.getUniqueId(), "");
            // A personal location triggers its own fetch on every call, once a second for each
            // such player, using the world's units; a failure sends an error message and skips
            // that player for this round.
            if (!location.isEmpty()) {
                try {
                    WeatherFetcher fetcher = new WeatherFetcher(apiKey, location, config.units, getLogger());
                    playerData = fetcher.fetchAsWeatherTimeData();
                } catch (Exception e) {
                    String countryCode = getCountryCode(config.location);
                    audiences.player(player).sendMessage(
                            Component.text(getLocalizedMessage("forecast_error", countryCode, "location", location, "error", e.getMessage()), NamedTextColor.RED)
                    );
                    continue;
                }
            }

            String dateStr = playerData.getDateTime().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
            String timeStr = playerData.getFormattedTime(config.timeFormat);
            // Units decide every label: metric gives °C and m/s, any other value gives °F and mph,
            // and getTemp is asked for C or F to match.
            String tempUnit = config.units.equalsIgnoreCase("metric") ? "°C" : "°F";
            String weatherIcon = config.displayWeatherIcon ? getWeatherSymbol(playerData.getWeatherMain()) + " " : "";
            String tempStr = String.format("%.1f%s", playerData.getTemp(config.units.equalsIgnoreCase("metric") ? "C" : "F"), tempUnit);
            String humidityStr = "\uD83D\uDCA7 " + playerData.getHumidity() + "%";
            String windStr = "\uD83C\uDF2C\uFE0F " + String.format("%.1f", playerData.getWindSpeed()) + (config.units.equalsIgnoreCase("metric") ? " m/s" : " mph");
            String sunriseStr = "\uD83C\uDF05 " + playerData.getSunrise().format(DateTimeFormatter.ofPattern("HH:mm"));
            String sunsetStr = "\uD83C\uDF07 " + playerData.getSunset().format(DateTimeFormatter.ofPattern("HH:mm"));

            // Segments are joined with | separators in a fixed order of date, time, icon,
            // temperature, humidity, wind, sunrise and sunset, each in its own colour.
            Component message = Component.text()
                    .append(Component.text(dateStr + " ", NamedTextColor.AQUA, TextDecoration.BOLD))
                    .append(Component.text("| " + timeStr + " ", NamedTextColor.YELLOW))
                    .append(Component.text("| " + weatherIcon, NamedTextColor.WHITE))
                    .append(Component.text("| " + tempStr + " ", NamedTextColor.GREEN))
                    .append(Component.text("| " + humidityStr + " ", NamedTextColor.AQUA))
                    .append(Component.text("| " + windStr + " ", NamedTextColor.GRAY))
                    .append(Component.text("| " + sunriseStr + " ", NamedTextColor.GOLD))
                    .append(Component.text("| " + sunsetStr, NamedTextColor.DARK_RED))
                    .build();

            audiences.player(player).sendActionBar(message);
        }
    }

    /**
     * Shows a one-off summary when a player enters an enabled world that has cached data. For
     * location Berlin,de, metric units and a temperature of 21.46 it sends "Berlin: " followed by
     * the text of weather.<main> for de and ", 21.5°C".
     */
    @EventHandler
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        World world = player.getWorld();
        WorldConfig config = worldConfigs.getOrDefault(world.getName(), worldConfigs.get("defaults"));
        if (!config.enabled) return;

        WeatherTimeData data = worldWeatherData.get(world.getName());
        if (data == null) return;

        String countryCode = getCountryCode(config.location);
        String localizedWeather = getLocalizedWeatherMain(data.getWeatherMain(), countryCode);
        String tempUnit = config.units.equalsIgnoreCase("metric") ? "°C" : "°F";
        // Only the part before the first comma is shown; a location with no comma is shown whole.
        String city = config.location.split(",")[0];
        String message = String.format("%s: %s, %.1f%s", city, localizedWeather,
                data.getTemp(config.units.equalsIgnoreCase("metric") ? "C" : "F"), tempUnit);
        // The next sync tick replaces this with the regular action bar when that is enabled for
        // the player and world.
        audiences.player(player).sendActionBar(Component.text(message, NamedTextColor.GREEN));
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Only the saved location is restored; the player gets no entry in playersWithDisplay
        // here.
        String savedLocation = new PlayerConfig(event.getPlayer().getUniqueId()).getLocation();
        if (!savedLocation.isEmpty()) playerLocations.put(event.getPlayer().getUniqueId(), savedLocation);
    }

    /**
     * Handles clicks only in the menu stored for this player, compared by object identity, so
     * other inventories with the same title are unaffected.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        Inventory expectedGUI = playerGUIs.get(player.getUniqueId());
        if (expectedGUI == null || event.getInventory() != expectedGUI) {
            return;
        }

        // Every click in the menu is cancelled so its items cannot be taken or moved, including
        // clicks on empty slots.
        event.setCancelled(true);
        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || clickedItem.getType() == Material.AIR) {
            return;
        }

        WorldConfig config = worldConfigs.getOrDefault(player.getWorld().getName(), worldConfigs.get("defaults"));
        // Messages use the language of the location of the world the player is in.
        String countryCode = getCountryCode(config.location);

        // Dispatch is by material, matching the items built in createWeatherGUI; changing an item
        // there needs the same change here.
        if (clickedItem.getType() == Material.BOOK) {
            // Closing fires InventoryCloseEvent, which removes the playerGUIs entry for this
            // player.
            player.closeInventory();
            audiences.player(player).sendMessage(
                    Component.text(getLocalizedMessage("gui_setlocation_prompt", countryCode), NamedTextColor.YELLOW)
            );
        } else if (clickedItem.getType() == Material.REDSTONE_TORCH) {
            // Same toggle as ToggleWeatherCommand, but the menu stays open so the player can
            // toggle again.
            String worldName = player.getWorld().getName();
            Set<String> worlds = playersWithDisplay.computeIfAbsent(player.getUniqueId(), k -> new HashSet<>());
            if (worlds.contains(worldName)) {
                worlds.remove(worldName);
                audiences.player(player).sendMessage(
                        Component.text(getLocalizedMessage("toggle_disabled", countryCode, "world", worldName), NamedTextColor.RED)
                );
            } else {
                worlds.add(worldName);
                audiences.player(player).sendMessage(
                        Component.text(getLocalizedMessage("toggle_enabled", countryCode, "world", worldName), NamedTextColor.GREEN)
                );
            }
        } else if (clickedItem.getType() == Material.PAPER) {
            player.closeInventory();
            // Runs the forecast command directly with this player as sender; it does not read its
            // command argument, so null is passed.
            new WeatherForecastCommand().onCommand(player, null, "weatherforecast", new String[0]);
        } else if (clickedItem.getType() == Material.OAK_SIGN) {
            player.closeInventory();
            String infoMessage = "RealTimeWeather Plugin\n" +
                    "Version: 1.0\n" +
                    "Autor: Example_Author\n" +
                    "Getestete Minecraft-Version: 1.21.1 - 1.21.8";
            audiences.player(player).sendMessage(Component.text(infoMessage, NamedTextColor.AQUA));
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Any inventory close clears the entry, including closes triggered by the click handler
        // above.
        playerGUIs.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Looks up languages.<code>.<key>, an empty code meaning en, then languages.en.<key>, and
     * finally returns the key itself. Placeholders come as name/value pairs: ("location", "Paris")
     * replaces every {location}. The loop bound ignores a trailing name without a value.
     */
    private String getLocalizedMessage(String key, String countryCode, String... placeholders) {
        String path = "languages." + (countryCode.isEmpty() ? "en" : countryCode.toLowerCase()) + "." + key;
        String message = langConfig.getString(path);
        if (message == null) {
            path = "languages.en." + key;
            message = langConfig.getString(path, key);
        }

        for (int i = 0; i < placeholders.length - 1; i += 2) {
            message = message.replace("{" + placeholders[i] + "}", placeholders[i + 1]);
        }

        return message;
    }

    /**
     * Unknown values, drizzle among them, are returned unchanged, so the raw weather text appears
     * where an icon would be.
     */
    private String getWeatherSymbol(String weatherMain) {
        switch (weatherMain.toLowerCase()) {
            case "clear": return "☀️";
            case "clouds": return "☁️";
            case "rain": return "🌧️";
            case "thunderstorm": return "⛈️";
            case "snow": return "❄️";
            case "mist":
            case "fog":
            case "haze": return "🌫️";
            default: return weatherMain;
        }
    }

    private String getLocalizedWeatherMain(String weatherMain, String countryCode) {
        // e.g. Clear becomes the key weather.clear, resolved through the same language fallback as
        // any other message.
        String key = "weather." + weatherMain.toLowerCase();
        return getLocalizedMessage(key, countryCode);
    }

    /**
     * Takes the second comma-separated part, trimmed and lower-cased, and accepts it only if
     * lang.yml has a languages section for it. Berlin,de gives de when that section exists; Paris,
     * Berlin, and Paris,xx without a section all give en.
     */
    private String getCountryCode(String location) {
        if (location == null || !location.contains(",")) {
            return "en";
        }
        String[] parts = location.split(",");
        String countryCode = parts.length > 1 ? parts[1].trim().toLowerCase() : "en";
        if (!langConfig.contains("languages." + countryCode)) {
            return "en";
        }
        return countryCode;
    }

    /**
     * Builds a one-row, nine-slot menu with four items in slots 2 to 5, labelled in the language
     * of the player's world, and registers it in playerGUIs so onInventoryClick recognises it; the
     * caller opens it.
     */
    private Inventory createWeatherGUI(Player player) {
        String countryCode = getCountryCode(worldConfigs.getOrDefault(player.getWorld().getName(), worldConfigs.get("defaults")).location);
        Inventory inv = Bukkit.createInventory(null, 9, getLocalizedMessage("gui_title", countryCode));

        ItemStack setLocation = new ItemStack(Material.BOOK);
        ItemStack toggleWeather = new ItemStack(Material.REDSTONE_TORCH);
        ItemStack forecast = new ItemStack(Material.PAPER);
        ItemStack info = new ItemStack(Material.OAK_SIGN);

        // Each item's meta is fetched, edited and written back, since edits to the fetched meta
        // reach the stack only through setItemMeta.
        ItemMeta setLocationMeta = setLocation.getItemMeta();
        setLocationMeta.setDisplayName(getLocalizedMessage("gui_setlocation", countryCode));
        setLocationMeta.setLore(Collections.singletonList(getLocalizedMessage("gui_setlocation_lore", countryCode)));
        setLocation.setItemMeta(setLocationMeta);

        ItemMeta toggleWeatherMeta = toggleWeather.getItemMeta();
        toggleWeatherMeta.setDisplayName(getLocalizedMessage("gui_toggleweather", countryCode));
        toggleWeatherMeta.setLore(Collections.singletonList(getLocalizedMessage("gui_toggleweather_lore", countryCode)));
        toggleWeather.setItemMeta(toggleWeatherMeta);

        ItemMeta forecastMeta = forecast.getItemMeta();
        forecastMeta.setDisplayName(getLocalizedMessage("gui_forecast", countryCode));
        forecastMeta.setLore(Collections.singletonList(getLocalizedMessage("gui_forecast_lore", countryCode)));
        forecast.setItemMeta(forecastMeta);

        ItemMeta infoMeta = info.getItemMeta();
        infoMeta.setDisplayName(getLocalizedMessage("gui_info", countryCode));
        infoMeta.setLore(Collections.singletonList(getLocalizedMessage("gui_info_lore", countryCode)));
        info.setItemMeta(infoMeta);

        inv.setItem(2, setLocation);
        inv.setItem(3, toggleWeather);
        inv.setItem(4, forecast);
        inv.setItem(5, info);

        // Registered before the caller opens it, so the first click is already matched.
        playerGUIs.put(player.getUniqueId(), inv);
        return inv;
    }

    /**
     * Settings of one world, or of the defaults entry, read directly as fields by the plugin.
     */
    private static class WorldConfig {
        boolean enabled;
        String location;
        String units;
        String timeFormat;
        boolean displayActionbar;
        boolean displayWeatherIcon;
        String displayPosition;
        int paddingRight;
        boolean syncInGameWeather;

        public WorldConfig(boolean enabled, String location, String units, String timeFormat,
                           boolean displayActionbar, boolean displayWeatherIcon, String displayPosition,
                           int paddingRight, boolean syncInGameWeather) {
            this.enabled = enabled;
            this.location = location;
            this.units = units;
            this.timeFormat = timeFormat;
            this.displayActionbar = displayActionbar;
            this.displayWeatherIcon = displayWeatherIcon;
            this.displayPosition = displayPosition;
            this.paddingRight = paddingRight;
            this.syncInGameWeather = syncInGameWeather;
        }
    }

    /**
     * One YAML file per player under players/<uuid>.yml in the data folder. The constructor
     * creates the folder if needed and loads the file, which gives an empty configuration when
     * none exists yet.
     */
    private class PlayerConfig {
        private final File configFile;
        private final FileConfiguration config;

        public PlayerConfig(UUID playerId) {
            File playerDir = new File(getDataFolder(), "players");
            playerDir.mkdirs();
            this.configFile = new File(playerDir, playerId.toString() + ".yml");
            this.config = YamlConfiguration.loadConfiguration(configFile);
        }

        public String getLocation() {
            // An empty string means no location has been saved.
            return config.getString("location", "");
        }

        /**
         * Writes to disk at once; a failed save is only logged, and the caller still caches the
         * new value in memory.
         */
        public void setLocation(String location) {
            config.set("location", location);
            try {
                config.save(configFile);
            } catch (IOException e) {
                getLogger().warning("Fehler beim Speichern der Spieler-Konfiguration: " + e.getMessage());
            }
        }
    }

    /**
     * Handles the wetter subcommands. Messages sent before a player-specific context is known use
     * the language of the defaults location.
     */
    private class WetterCommand implements CommandExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            String countryCode = getCountryCode(worldConfigs.get("defaults").location);
            if (args.length == 0) {
                audiences.sender(sender).sendMessage(
                        Component.text(getLocalizedMessage("usage", countryCode), NamedTextColor.RED)
                );
                return true;
            }

            // Locale.ROOT keeps lower-casing independent of the server's default locale.
            switch (args[0].toLowerCase(Locale.ROOT)) {
                case "help":
                    Component helpMessage = Component.text()
                            .append(Component.text(getLocalizedMessage("help_header", countryCode), NamedTextColor.AQUA, TextDecoration.BOLD))
                            .append(Component.newline())
                            .append(Component.text("/wetter help", NamedTextColor.YELLOW))
                            .append(Component.text(" - " + getLocalizedMessage("help_help", countryCode), NamedTextColor.WHITE))
                            .append(Component.newline())
                            .append(Component.text("/wetter reload", NamedTextColor.YELLOW))
                            .append(Component.text(" - " + getLocalizedMessage("help_reload", countryCode), NamedTextColor.WHITE))
                            .append(Component.newline())
                            .append(Component.text("/wetter setlocation <city,country>", NamedTextColor.YELLOW))
                            .append(Component.text(" - " + getLocalizedMessage("help_setlocation", countryCode), NamedTextColor.WHITE))
                            .append(Component.newline())
                            .append(Component.text("/wetter query", NamedTextColor.YELLOW))
                            .append(Component.text(" - " + getLocalizedMessage("help_query", countryCode), NamedTextColor.WHITE))
                            .append(Component.newline())
                            .append(Component.text("/wetter info", NamedTextColor.YELLOW))
                            .append(Component.text(" - " + getLocalizedMessage("help_info", countryCode), NamedTextColor.WHITE))
                            .append(Component.newline())
                            .append(Component.text("/wetter gui", NamedTextColor.YELLOW))
                            .append(Component.text(" - " + getLocalizedMessage("help_gui", countryCode), NamedTextColor.WHITE))
                            .append(Component.newline())
                            .append(Component.text("/weatherforecast", NamedTextColor.YELLOW))
                            .append(Component.text(" - " + getLocalizedMessage("help_weatherforecast", countryCode), NamedTextColor.WHITE))
                            .append(Component.newline())
                            .append(Component.text("/toggleweather", NamedTextColor.YELLOW))
                            .append(Component.text(" - " + getLocalizedMessage("help_toggleweather", countryCode), NamedTextColor.WHITE))
                            .build();
                    audiences.sender(sender).sendMessage(helpMessage);
                    return true;

                case "reload":
                    if (!sender.hasPermission("realtimeweather.reload")) {
                        audiences.sender(sender).sendMessage(
                                Component.text(getLocalizedMessage("no_permission", countryCode), NamedTextColor.RED)
                        );
                        return true;
                    }
                    // Timers are cancelled before the config changes so no run mixes old and new
                    // settings; the restarted timers use the new update interval.
                    if (weatherUpdateTask != null) {
                        weatherUpdateTask.cancel();
                    }
                    if (syncTask != null) {
                        syncTask.cancel();
                    }
                    // reloadConfig rereads config.yml from disk; loadConfig then rebuilds
                    // worldConfigs and the API key from it.
                    reloadConfig();
                    loadConfig();
                    loadLanguageConfig();
                    // Cached data is dropped so worlds whose location changed do not show results
                    // for their previous location. The restarted update task fetches it anew at
                    // once, off the main thread.
                    worldWeatherData.clear();
                    processedLocations.clear();
                    initializePlayerDisplays();
                    // Freezes the clock in any world newly enabled by the reload.
                    setDoDaylightCycleForWorlds();
                    startWeatherUpdateTask();
                    startSyncTask();
                    audiences.sender(sender).sendMessage(
                            Component.text(getLocalizedMessage("reload_success", countryCode), NamedTextColor.GREEN)
                    );
                    return true;

                case "setlocation":
                    if (!(sender instanceof Player)) {
                        audiences.sender(sender).sendMessage(
                                Component.text(getLocalizedMessage("only_players", countryCode), NamedTextColor.RED)
                        );
                        return true;
                    }
                    // Exactly one argument after setlocation is required; a location typed with a
                    // space splits into more arguments and gets the usage message.
                    if (args.length != 2) {
                        audiences.sender(sender).sendMessage(
                                Component.text(getLocalizedMessage("usage_setlocation", countryCode), NamedTextColor.RED)
                        );
                        return true;
                    }

                    Player player = (Player) sender;
                    String location = args[1];
                    // The location is checked by a real fetch with metric units off the main
                    // thread; only if that succeeds is it saved to the player's file and cached.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            try {
                                WeatherFetcher fetcher = new WeatherFetcher(apiKey, location, "metric", getLogger());
                                fetcher.fetchAsWeatherTimeData();
                                new PlayerConfig(player.getUniqueId()).setLocation(location);
                                playerLocations.put(player.getUniqueId(), location);
                                // This countryCode shadows the outer one, so the success message
                                // uses the new location's language while the failure message below
                                // uses the language of the defaults location.
                                String countryCode = getCountryCode(location);
                                audiences.player(player).sendMessage(
                                        Component.text(getLocalizedMessage("location_set", countryCode, "location", location), NamedTextColor.GREEN)
                                );
                            } catch (Exception e) {
                                audiences.player(player).sendMessage(
                                        Component.text(getLocalizedMessage("invalid_location", countryCode, "location", location), NamedTextColor.RED)
                                );
                            }
                        }
                    }.runTaskAsynchronously(WeatherTimeSyncPlugin.this);
                    return true;

                case "query":
                    if (!(sender instanceof Player)) {
                        audiences.sender(sender).sendMessage(
                                Component.text(getLocalizedMessage("only_players", countryCode), NamedTextColor.RED)
                        );
                        return true;
                    }
                    Player queryPlayer = (Player) sender;
                    WorldConfig config = worldConfigs.getOrDefault(queryPlayer.getWorld().getName(), worldConfigs.get("defaults"));
                    if (!config.enabled) {
                        audiences.player(queryPlayer).sendMessage(
                                Component.text(getLocalizedMessage("plugin_disabled", countryCode, "world", queryPlayer.getWorld().getName()), NamedTextColor.RED)
                        );
                        return true;
                    }
                    // A personal location wins over the world's; units always follow the world.
                    String queryLocation = playerLocations.getOrDefault(queryPlayer.getUniqueId(), config.location);
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            try {
                                WeatherFetcher fetcher = new WeatherFetcher(apiKey, queryLocation, config.units, getLogger());
                                WeatherTimeData data = fetcher.fetchAsWeatherTimeData();
                                String countryCode = getCountryCode(queryLocation);
                                String localizedWeather = getLocalizedWeatherMain(data.getWeatherMain(), countryCode);
                                String tempUnit = config.units.equalsIgnoreCase("metric") ? "°C" : "°F";
                                // City is the text before the first comma, as in
                                // onPlayerChangedWorld.
                                String city = queryLocation.split(",")[0];
                                String message = String.format("%s: %s, %.1f%s", city, localizedWeather,
                                        data.getTemp(config.units.equalsIgnoreCase("metric") ? "C" : "F"), tempUnit);
                                audiences.player(queryPlayer).sendMessage(
                                        Component.text(message, NamedTextColor.GREEN)
                                );
                            } catch (Exception e) {
                                audiences.player(queryPlayer).sendMessage(
                                        Component.text(getLocalizedMessage("forecast_error", countryCode, "location", queryLocation, "error", e.getMessage()), NamedTextColor.RED)
                                );
                            }
                        }
                    }.runTaskAsynchronously(WeatherTimeSyncPlugin.this);
                    return true;

                case "info":
                    String infoMessage = "RealTimeWeather Plugin\n" +
                            "Version: 1.0\n" +
                            "Autor: Example_Author\n" +
                            "Getestete Minecraft-Version: 1.21.1 - 1.21.8";
                    audiences.sender(sender).sendMessage(Component.text(infoMessage, NamedTextColor.AQUA));
                    return true;

                case "gui":
                    if (!(sender instanceof Player)) {
                        audiences.sender(sender).sendMessage(
                                Component.text(getLocalizedMessage("only_players", countryCode), NamedTextColor.RED)
                        );
                        return true;
                    }
                    Player guiPlayer = (Player) sender;
                    // The menu opens only in worlds where the plugin is enabled.
                    WorldConfig guiConfig = worldConfigs.getOrDefault(guiPlayer.getWorld().getName(), worldConfigs.get("defaults"));
                    if (!guiConfig.enabled) {
                        String cc = getCountryCode(guiConfig.location);
                        audiences.player(guiPlayer).sendMessage(
                                Component.text(getLocalizedMessage("plugin_disabled", cc, "world", guiPlayer.getWorld().getName()), NamedTextColor.RED)
                        );
                        return true;
                    }
                    guiPlayer.openInventory(createWeatherGUI(guiPlayer));
                    return true;

                default:
                    audiences.sender(sender).sendMessage(
                            Component.text(getLocalizedMessage("usage", countryCode), NamedTextColor.RED)
                    );
                    return true;
            }
        }
    }

    /**
     * Fetches a forecast off the main thread and lists one entry out of every eight from its list
     * array, at most five: indices 0, 8, 16, 24 and 32, fewer when the list is shorter.
     */
    private class WeatherForecastCommand implements CommandExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            if (!(sender instanceof Player)) {
                String countryCode = getCountryCode(worldConfigs.get("defaults").location);
                audiences.sender(sender).sendMessage(
                        Component.text(getLocalizedMessage("only_players", countryCode), NamedTextColor.RED)
                );
                return true;
            }

            Player player = (Player) sender;
            WorldConfig config = worldConfigs.getOrDefault(player.getWorld().getName(), worldConfigs.get("defaults"));
            if (!config.enabled) {
                String countryCode = getCountryCode(config.location);
                audiences.player(player).sendMessage(
                        Component.text(getLocalizedMessage("plugin_disabled", countryCode, "world", player.getWorld().getName()), NamedTextColor.RED)
                );
                return true;
            }

            String location = playerLocations.getOrDefault(player.getUniqueId(), config.location);
            new BukkitRunnable() {
                @Override
                public void run() {
                    try {
                        WeatherFetcher fetcher = new WeatherFetcher(apiKey, location, config.units, getLogger());
                        JSONObject json = fetcher.fetchForecast();
                        JSONArray list = json.getJSONArray("list");

                        String[] locationParts = location.split(",");
                        // Unlike getCountryCode this takes the raw second part without checking
                        // lang.yml; getLocalizedMessage lower-cases it, falls back to en for each
                        // missing key, and treats an empty code as en.
                        String countryCode = locationParts.length > 1 ? locationParts[1].trim() : "";
                        String city = locationParts[0].trim();
                        String forecastMessage = getLocalizedMessage("forecast_header", countryCode,
                                "location", city);
                        Component message = Component.text(forecastMessage, NamedTextColor.AQUA);

                        for (int i = 0; i < list.length() && i < 40; i += 8) {
                            JSONObject forecast = list.getJSONObject(i);
                            long dt = forecast.getLong("dt");
                            String weatherMain = forecast.getJSONArray("weather").getJSONObject(0).getString("main");
                            double temp = forecast.getJSONObject("main").getDouble("temp");
                            // Dates are shown in UTC from each entry's dt epoch seconds, not in
                            // the location's own zone.
                            ZonedDateTime dateTime = Instant.ofEpochSecond(dt).atZone(ZoneId.of("UTC"));
                            String localizedWeatherMain = getLocalizedWeatherMain(weatherMain, countryCode);
                            message = message.append(Component.newline())
                                    .append(Component.text(dateTime.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + ": "
                                            + localizedWeatherMain + ", " + String.format("%.1f%s", temp, config.units.equalsIgnoreCase("metric") ? "°C" : "°F"), NamedTextColor.GREEN));
                        }
                        audiences.player(player).sendMessage(message);
                    } catch (Exception e) {
                        // The error message uses the language of the world's location, checked
                        // against lang.yml.
                        String countryCode = getCountryCode(config.location);
                        audiences.player(player).sendMessage(
                                Component.text(getLocalizedMessage("forecast_error", countryCode, "location", location, "error", e.getMessage()), NamedTextColor.RED)
                        );
                    }
                }
            }.runTaskAsynchronously(WeatherTimeSyncPlugin.this);
            return true;
        }
    }

    /**
     * Flips the current world in the player's display set; the change lives only in memory and is
     * lost on reload.
     */
    private class ToggleWeatherCommand implements CommandExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            if (!(sender instanceof Player)) {
                String countryCode = getCountryCode(worldConfigs.get("defaults").location);
                audiences.sender(sender).sendMessage(
                        Component.text(getLocalizedMessage("only_players", countryCode), NamedTextColor.RED)
                );
                return true;
            }

            Player player = (Player) sender;
            String worldName = player.getWorld().getName();
            WorldConfig config = worldConfigs.getOrDefault(worldName, worldConfigs.get("defaults"));
            // Disabled worlds get a message and no toggle, so the display set only ever gains
            // enabled worlds from here.
            if (!config.enabled) {
                String countryCode = getCountryCode(config.location);
                audiences.player(player).sendMessage(
                        Component.text(getLocalizedMessage("plugin_disabled", countryCode, "world", worldName), NamedTextColor.RED)
                );
                return true;
            }

            String countryCode = getCountryCode(config.location);
            // computeIfAbsent gives players without an entry, such as those who joined after
            // startup, a set to add to, so toggling is how they first turn the display on.
            Set<String> worlds = playersWithDisplay.computeIfAbsent(player.getUniqueId(), k -> new HashSet<>());
            if (worlds.contains(worldName)) {
                worlds.remove(worldName);
                audiences.player(player).sendMessage(
                        Component.text(getLocalizedMessage("toggle_disabled", countryCode, "world", worldName), NamedTextColor.RED)
                );
            } else {
                worlds.add(worldName);
                audiences.player(player).sendMessage(
                        Component.text(getLocalizedMessage("toggle_enabled", countryCode, "world", worldName), NamedTextColor.GREEN)
                );
            }
            return true;
        }
    }
}

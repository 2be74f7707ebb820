package org.bukkit.craftbukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import standin.Menu;
import standin.Scheduler;
import standin.StandInWorld;

/**
 * Stand-in for the Minecraft server: three worlds, the players that join, the plug-ins in
 * plugins/, their events and the console lines that drive it all. It prints what players and the
 * console would see.
 */
public class CraftServer implements Server, PluginManager {
    /** Every line printed so far, in order. */
    public final List<String> output = new CopyOnWriteArrayList<>();
    private final File folder;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final Scheduler scheduler = new Scheduler();
    private final List<World> worlds = List.of(new StandInWorld("world"), new StandInWorld("world_nether"), new StandInWorld("world_the_end"));
    private final Map<String, CraftPlayer> players = new ConcurrentHashMap<>();
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
    private final JavaPluginLoader loader = new JavaPluginLoader(this);
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[Console] " + stripColors(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isPermissionSet(String name) {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    public CraftServer(File folder) {
        this.folder = folder;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + new SimpleFormatter().formatMessage(record)
                        + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
        scheduler.mainThread.scheduleAtFixedRate(() -> worlds.forEach(world -> ((StandInWorld) world).tick()), 50, 50, TimeUnit.MILLISECONDS);
    }

    public static String stripColors(String text) {
        return text.replaceAll("§.", "");
    }

    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    /** Runs a piece of work on the main thread and waits for it, as console input is handled. */
    public void runOnMainThread(Runnable work) {
        try {
            scheduler.mainThread.submit(work).get();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error on the main thread", e);
        }
    }

    /** Loads and enables every jar in plugins/. */
    public void loadPlugins() {
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                Plugin plugin = loader.loadPlugin(jar);
                plugins.add(plugin);
                logger.info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
                loader.enablePlugin(plugin);
            } catch (Throwable e) {
                logger.log(Level.SEVERE, "Could not load " + jar, e);
            }
        }
    }

    /** Disables every plug-in, then stops its tasks and its listener. */
    public void disablePlugins() {
        for (Plugin plugin : plugins) {
            logger.info("Disabling " + plugin.getName());
            loader.disablePlugin(plugin);
            scheduler.cancelTasks(plugin);
            // Only a plug-in that is itself a listener loses its handlers here, whereas Bukkit's
            // disable also unregisters every other listener that the plug-in registered.
            if (plugin instanceof Listener listener) {
                HandlerList.unregisterAll(listener);
            }
        }
        plugins.clear();
    }

    /** Handles one console line on the main thread. */
    public void console(String line) {
        runOnMainThread(() -> handle(line.trim()));
    }

    private void handle(String line) {
        String[] words = line.split("\\s+");
        CraftPlayer player = words.length > 1 ? players.get(words[1]) : null;
        CraftPlayer speaker = words[0].endsWith(":") ? players.get(words[0].substring(0, words[0].length() - 1)) : null;
        World target = words.length == 3 ? worlds.stream().filter(world -> world.getName().equals(words[2])).findFirst().orElse(null) : null;
        if (speaker != null) {
            runCommand(speaker, line.substring(words[0].length()).trim());
        } else if (words[0].equals("join") && words.length == 2 && player == null) {
            player = new CraftPlayer(this, words[1], worlds.get(0));
            players.put(words[1], player);
            print(words[1] + " joined the game");
            callEvent(new PlayerJoinEvent(player));
        } else if (words[0].equals("worlds")) {
            worlds.forEach(world -> print(world.toString()));
        } else if (player == null && List.of("quit", "op", "goto", "click", "close").contains(words[0])) {
            print("No such player");
        } else if (words[0].equals("quit")) {
            player.closeInventory();
            callEvent(new PlayerQuitEvent(player));
            players.remove(words[1]);
            print(words[1] + " left the game");
        } else if (words[0].equals("op")) {
            player.setOp(true);
            print("Made " + words[1] + " a server operator");
        } else if (words[0].equals("goto") && target != null) {
            player.setWorld(target);
            print(words[1] + " is now in " + words[2]);
            callEvent(new PlayerChangedWorldEvent(player));
        } else if (words[0].equals("click") && words.length == 3 && player.getOpenMenu() != null) {
            Inventory menu = player.getOpenMenu();
            InventoryClickEvent click = new InventoryClickEvent(player, menu, menu.getItem(Integer.parseInt(words[2])));
            callEvent(click);
            print("[" + words[1] + " click " + words[2] + "] " + (click.isCancelled() ? "cancelled" : "not cancelled"));
        } else if (words[0].equals("close")) {
            player.closeInventory();
        } else if (!line.isEmpty()) {
            runCommand(console, line);
        }
    }

    private void runCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split("\\s+");
        for (Plugin plugin : plugins) {
            PluginCommand command = ((JavaPlugin) plugin).getCommand(words[0]);
            if (command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                return;
            }
        }
        print("Unknown command");
    }

    /** Stops the plug-ins and the threads, as the console's stop does. */
    public void stop() {
        runOnMainThread(this::disablePlugins);
        scheduler.mainThread.shutdownNow();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, unlike Bukkit, which also registers the private and
        // protected @EventHandler methods declared on the listener's own class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                registerEvent(method.getParameterTypes()[0].asSubclass(Event.class), listener, handler.priority(), (owner, event) -> {
                    try {
                        method.invoke(owner, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause());
                    }
                }, plugin, false);
            }
        }
    }

    @Override
    public void registerEvent(Class<? extends Event> type, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        // The priority and the plug-in are ignored, and handlers run in the order they were
        // registered. Bukkit instead runs them from LOWEST to MONITOR and skips the handlers of
        // disabled plug-ins.
        HandlerList.HANDLERS.computeIfAbsent(listener, key -> new ArrayList<>()).add(event -> {
            if (type.isInstance(event) && !(ignoreCancelled && event instanceof Cancellable cancellable && cancellable.isCancelled())) {
                executor.execute(listener, event);
            }
        });
    }

    /** Hands an event to every registered handler of its type. */
    public void callEvent(Event event) {
        for (List<Consumer<Event>> handlers : List.copyOf(HandlerList.HANDLERS.values())) {
            for (Consumer<Event> handler : handlers) {
                try {
                    handler.accept(event);
                } catch (RuntimeException e) {
                    logger.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e);
                }
            }
        }
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public List<World> getWorlds() {
        return worlds;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is ignored here, whereas Bukkit keeps it as the new inventory's holder.
        return new Menu(size, title);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public boolean getOnlineMode() {
        // This is a fixed false, where Bukkit reports the server's online-mode setting.
        return false;
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.21.8)";
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}

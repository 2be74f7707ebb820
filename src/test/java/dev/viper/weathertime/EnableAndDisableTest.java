/*
 * Checks what enabling and disabling the plug-in do to its data files, the worlds' daylight rule,
 * console-only refusals and an open menu. END_DISABLED is the shared config that other test
 * classes reuse for their enables.
 */
package dev.viper.weathertime;

import static dev.viper.weathertime.StandInServer.await;
import static dev.viper.weathertime.StandInServer.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class EnableAndDisableTest {
    /**
     * The empty api-key makes every fetch fail with "API-Key fehlt.", and world_the_end is
     * switched off.
     */
    static final String END_DISABLED = "api-key: \"\"\nworlds:\n  world_the_end:\n    enabled: false\n";

    @Test
    void enableWritesItsFilesFromTheJarAndRunsTheUpdateAtOnce() throws Exception {
        // Passing null for both files leaves the data folder empty, so the plug-in writes both
        // from its jar. The loop compares them as UTF-8 text.
        StandInServer.start(null, null);
        await("[SEVERE] [WeatherTimeSync] API-Key ist nicht gesetzt!");
        // The update runs during the enable and fails here for want of a key.
        await("Fehler beim Abrufen von Wetter/Zeit für Welt world_nether: API-Key fehlt.");
        for (String name : new String[] {"config.yml", "lang.yml"}) {
            try (InputStream jarCopy = getClass().getResourceAsStream("/" + name)) {
                assertEquals(new String(jarCopy.readAllBytes(), StandardCharsets.UTF_8),
                        Files.readString(new File(StandInServer.DATA, name).toPath()));
            }
        }
        assertTrue(Files.readString(new File(StandInServer.FOLDER, "plugins/bStats/config.yml").toPath()).contains("serverUuid"));
        type("toggleweather");
        await("[Console] Nur Spieler können diesen Befehl nutzen.");
        type("weatherforecast");
        await("[Console] Nur Spieler können diesen Befehl nutzen.");
    }

    @Test
    void daylightCycleStopsOnlyInEnabledWorlds() throws Exception {
        // The rule is set to true first, so the check below can see the plug-in turn it off.
        Bukkit.getWorlds().forEach(world -> world.setGameRuleValue("doDaylightCycle", "true"));
        StandInServer.start(END_DISABLED, null);
        for (World world : Bukkit.getWorlds()) {
            assertEquals(world.getName().equals("world_the_end") ? "true" : "false", world.getGameRuleValue("doDaylightCycle"), world.getName());
        }
        // Index 2 is world_the_end. Its clock still runs, so its full time must grow.
        long endTime = Bukkit.getWorlds().get(2).getFullTime();
        type("worlds");
        await("world_the_end: time");
        // Gives the server time to tick after the worlds line is printed.
        Thread.sleep(200);
        assertTrue(Bukkit.getWorlds().get(2).getFullTime() > endTime);
    }

    @Test
    void disableClosesAnOpenMenu() throws Exception {
        StandInServer.start(END_DISABLED, null);
        type("join Dora");
        type("Dora: /wetter gui");
        await("[Dora menu \"Wettermenü\"]");
        // Disabling has to run on the server's main thread. It closes the menu and unregisters the
        // commands.
        StandInServer.server.runOnMainThread(StandInServer.server::disablePlugins);
        await("[Dora menu closed]");
        type("wetter help");
        await("Unknown command");
    }
}

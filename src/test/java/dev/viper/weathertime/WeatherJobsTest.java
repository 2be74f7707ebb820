/*
 * Runs the plug-in against the local weather API and checks the repeating update and the
 * player-facing features: world weather and clock following each place, the action bar, personal
 * locations, query, forecast and the menu's forecast button. Four players join once before the
 * per-test re-enables, so they are already online whenever the plug-in starts. Each test then
 * enables with world in Berlin, world_nether in New York using imperial units and a 12h clock, and
 * world_the_end switched off.
 */
package dev.viper.weathertime;

import static dev.viper.weathertime.StandInServer.await;
import static dev.viper.weathertime.StandInServer.awaitTrue;
import static dev.viper.weathertime.StandInServer.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WeatherJobsTest {
    /**
     * world has no entry of its own, so it takes defaults.location. world_nether overrides the
     * location, units and time format.
     */
    static String config(String worldLocation, String netherLocation) {
        return "api-key: " + StandInServer.KEY + "\ndefaults:\n  location: \"" + worldLocation + "\"\nworlds:\n"
                + "  world_nether:\n    location: \"" + netherLocation + "\"\n    units: imperial\n    time-format: 12h\n"
                + "  world_the_end:\n    enabled: false\n";
    }

    /**
     * Today's UTC date shifted by offsetSeconds and days. For example, date(-18000, 0) is New
     * York's date, which is the day before shortly after midnight UTC.
     */
    static String date(int offsetSeconds, int days) {
        return ZonedDateTime.now(ZoneOffset.UTC).plusSeconds(offsetSeconds).plusDays(days).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    @BeforeAll
    static void joinBeforeTheEnable() throws Exception {
        // The API must be up before the first enable so that its update can fetch.
        StandInServer.startWeatherApi();
        StandInServer.start(null, null);
        for (String player : new String[] {"Hana", "Iris", "Jon", "Lea"}) {
            type("join " + player);
        }
    }

    @BeforeEach
    void start() throws Exception {
        // Every test re-enables the plug-in on a fresh data folder.
        StandInServer.start(config("Berlin,de", "New York,us"), null);
    }

    @Test
    void updateFollowsEachPlaceButLeavesDisabledWorlds() throws Exception {
        World world = Bukkit.getWorlds().get(0);
        World nether = Bukkit.getWorlds().get(1);
        World end = Bukkit.getWorlds().get(2);
        // These states are set before the re-enable below, to show the plug-in sets world and
        // world_nether but leaves world_the_end untouched.
        Bukkit.getWorlds().forEach(each -> each.setStorm(false));
        end.setThundering(true);
        end.setGameRuleValue("doDaylightCycle", "true");
        start();
        // Berlin's rain and New York's snow both give a storm without thunder.
        awaitTrue(() -> world.hasStorm() && nether.hasStorm(), "rain in world and snow in world_nether");
        assertFalse(world.isThundering() || nether.isThundering());
        for (int i = 0; i < 2; i++) {
            // i = 0 is world at UTC+1 for Berlin; i = 1 is world_nether at UTC-5 for New York.
            ZonedDateTime local = ZonedDateTime.now(ZoneOffset.UTC).plusSeconds(i == 0 ? 3600 : -18000);
            // Tick 0 is 6:00, so 14:30 local gives (14 + 18) % 24 = 8, then 8000 + 30 × 1000 / 60
            // = 8500.
            long expected = (local.getHour() + 18) % 24 * 1000 + local.getMinute() * 1000 / 60;
            // The difference is folded into the range -12000 to 11999, so a clock just past
            // midnight still compares right. For example, 23995 against 5 gives -10, within the
            // 20-tick tolerance.
            assertEquals(0, Math.floorMod(Bukkit.getWorlds().get(i).getTime() - expected + 12000, 24000) - 12000, 20);
        }
        assertTrue(end.isThundering());
        assertFalse(end.hasStorm());
        assertEquals("true", end.getGameRuleValue("doDaylightCycle"));

        // Tokyo has thunder and London is clear, so both worlds must change.
        StandInServer.start(config("Tokyo,jp", "London,gb"), null);
        awaitTrue(() -> world.isThundering() && !nether.hasStorm(), "thunder in world and a clear world_nether");
        assertTrue(world.hasStorm());
        assertFalse(nether.isThundering());
    }

    @Test
    void actionBarShowsThePlaceInTheWorldsUnitsAndAPersonalPlaceReplacesIt() {
        type("goto Hana world");
        // The bar starts with Berlin's date, then the clock, icon, temperature, humidity, wind,
        // sunrise and sunset. String.format uses the default locale's decimal sign, as the bar
        // does.
        String bar = await("[Hana action bar] " + date(3600, 0) + " | ");
        assertTrue(bar.matches(".* \\| \\d\\d:\\d\\d \\| 🌧️ \\| " + String.format("%.1f°C", 5.5) + " \\| 💧 87% \\| 🌬️ "
                + String.format("%.1f", 4.1) + " m/s \\| 🌅 \\d\\d:\\d\\d \\| 🌇 \\d\\d:\\d\\d"), bar);

        type("goto Hana world_nether");
        await("[Hana action bar] New York: Snow, " + String.format("%.1f°F", 28.4));
        bar = await("[Hana action bar] " + date(-18000, 0) + " | ");
        // The 12h format adds AM or PM. Wind is converted from m/s to mph: 6.7 × 2.23694 ≈ 14.99,
        // shown as 15.0.
        assertTrue(bar.matches(".* \\| \\d\\d:\\d\\d [AP]M \\| ❄️ \\| " + String.format("%.1f°F", 28.4) + " \\| 💧 64% \\| 🌬️ "
                + String.format("%.1f", 6.7 * 2.23694) + " mph \\| .*"), bar);

        // A personal location replaces the world's place but keeps the world's units: Tokyo's 12
        // °C shows as 53.6°F, and the date moves to UTC+9.
        type("Hana: /wetter setlocation Tokyo,jp");
        await("[Hana action bar] " + date(32400, 0) + " | ");
        await("⛈️ | " + String.format("%.1f°F", 53.6) + " | 💧 93%");
        // Puts Hana back, because players outlive each test.
        type("goto Hana world");
    }

    @Test
    void setLocationChecksSavesAndReadsBackThePlace() throws Exception {
        type("wetter setlocation London,gb");
        await("[Console] Nur Spieler können diesen Befehl nutzen.");
        type("Iris: /wetter setlocation");
        await("[Iris] Verwendung: /wetter setlocation <Stadt,Land>");
        // A place the API answers with 404 is rejected.
        type("Iris: /wetter setlocation Atlantis,xx");
        await("[Iris] Ungültiger Standort: Atlantis,xx");
        type("Iris: /wetter setlocation London,gb");
        await("[Iris] Your location is now London,gb.");
        // The UUID the server gives Iris when playing offline, which names her file.
        UUID iris = UUID.nameUUIDFromBytes("OfflinePlayer:Iris".getBytes(StandardCharsets.UTF_8));
        // The file holds exactly the one location line.
        assertEquals("location: London,gb\n", Files.readString(new File(StandInServer.DATA, "players/" + iris + ".yml").toPath()));

        StandInServer.server.runOnMainThread(StandInServer.server::disablePlugins);
        // After a re-enable, the stored location is read back from the file.
        StandInServer.server.runOnMainThread(StandInServer.server::loadPlugins);
        type("Iris: /wetter query");
        await("[Iris] London: Clear, " + String.format("%.1f°C", 8.0));

        // Quitting before the re-enable and joining after it shows the location is also loaded on
        // join.
        type("quit Iris");
        StandInServer.server.runOnMainThread(StandInServer.server::disablePlugins);
        StandInServer.server.runOnMainThread(StandInServer.server::loadPlugins);
        type("join Iris");
        type("Iris: /wetter query");
        await("[Iris] London: Clear, " + String.format("%.1f°C", 8.0));
    }

    @Test
    void reloadAnswersWhileTheApiIsSilent() throws Exception {
        String apiUrl = System.getProperty("weathertime.api-url");
        // This socket never accepts the connection, so a request to it gets no answer.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("weathertime.api-url", "http://127.0.0.1:" + silent.getLocalPort() + "/data/2.5");
            long start = System.currentTimeMillis();
            type("wetter reload");
            await("[Console] Konfiguration neu geladen.");
            // Reload must answer within 3 s, so it does not wait for the fetch.
            assertTrue(System.currentTimeMillis() - start < 3000);
        } finally {
            // Restores the working API for the tests that follow.
            System.setProperty("weathertime.api-url", apiUrl);
        }
    }

    @Test
    void queryAndForecastShowThePlaceAndTheirErrors() throws Exception {
        // world_nether gets a place that the API answers with 404.
        StandInServer.start(config("Berlin,de", "Atlantis,de"), null);
        type("goto Jon world");
        type("Jon: /wetter query");
        await("[Jon] Berlin: Regen, " + String.format("%.1f°C", 5.5));
        type("Jon: /weatherforecast");
        // The forecast is one message with one line per day for five days, starting today.
        assertEquals("[Jon] Vorhersage für Berlin:\n"
                + date(0, 0) + ": Regen, " + String.format("%.1f°C", 5.5) + "\n"
                + date(0, 1) + ": Bewölkt, " + String.format("%.1f°C", 6.0) + "\n"
                + date(0, 2) + ": Regen, " + String.format("%.1f°C", 4.5) + "\n"
                + date(0, 3) + ": Schnee, " + String.format("%.1f°C", -1.0) + "\n"
                + date(0, 4) + ": Klar, " + String.format("%.1f°C", 2.5), await("[Jon] Vorhersage"));

        type("goto Jon world_nether");
        type("Jon: /wetter query");
        // Errors are prefixed with the place that failed.
        await("[Jon] Wetter für Atlantis,de nicht abrufbar: HTTP-Fehlercode: 404 – {\"cod\":\"404\",\"message\":\"city not found\"}");
        type("Jon: /weatherforecast");
        await("[Jon] Wetter für Atlantis,de nicht abrufbar: Fehler beim Abrufen der Wettervorhersage: HTTP-Fehlercode: 404");

        type("goto Jon world_the_end");
        type("Jon: /wetter query");
        await("[Jon] Das Plugin ist in der Welt world_the_end deaktiviert.");
        type("Jon: /weatherforecast");
        await("[Jon] Das Plugin ist in der Welt world_the_end deaktiviert.");
        type("goto Jon world");
    }

    @Test
    void paperButtonClosesTheMenuAndShowsTheForecast() {
        type("Lea: /wetter gui");
        // Slot 4 closes the menu, then prints the forecast for Lea's world.
        type("click Lea 4");
        await("[Lea menu closed]");
        await("[Lea] Vorhersage für Berlin:");
    }
}

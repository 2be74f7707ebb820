/*
 * Drives the plug-in's commands through console lines and simulated players via StandInServer,
 * then waits for the expected replies. Each test re-enables the plug-in with world_the_end
 * switched off and an empty API key. The language test restarts it several more times with its own
 * config.yml and lang.yml. await searches everything printed since the last typed line, so several
 * awaits after one line may match in any order.
 */
package dev.viper.weathertime;

import static dev.viper.weathertime.StandInServer.await;
import static dev.viper.weathertime.StandInServer.type;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest {
    @BeforeEach
    void start() throws Exception {
        // No lang.yml is written before this enable.
        StandInServer.start(EnableAndDisableTest.END_DISABLED, null);
    }

    @Test
    void wetterShowsUsageHelpAndUsageForAnUnknownSubcommand() {
        type("wetter");
        await("[Console] Verwendung: /wetter <help|reload|setlocation|query|info|gui>");
        // A leading slash and upper case are both accepted.
        type("/wetter HELP");
        await("[Console] WeatherTimeSync-Befehle");
        await("/toggleweather - Schaltet die Aktionsleiste in dieser Welt an oder aus");
        // A subcommand that is not known answers with the usage line again.
        type("wetter weather");
        await("[Console] Verwendung: /wetter");
    }

    @Test
    void reloadNeedsThePermission() {
        type("wetter reload");
        // The empty api-key in END_DISABLED makes reload log this before it confirms.
        await("[SEVERE] [WeatherTimeSync] API-Key ist nicht gesetzt!");
        await("[Console] Konfiguration neu geladen.");
        type("join Erik");
        type("Erik: /wetter reload");
        // Erik is not an operator yet, so the reload is refused.
        await("[Erik] Dazu hast du keine Berechtigung.");
        type("op Erik");
        type("Erik: /wetter reload");
        await("[Erik] Konfiguration neu geladen.");
    }

    @Test
    void infoShowsTheInfoText() {
        type("wetter info");
        await("[Console] RealTimeWeather Plugin");
    }

    @Test
    void toggleWeatherSwitchesTheBarOffAndOnButNotInDisabledWorlds() {
        // Finn joins after the enable, so his display starts off.
        type("join Finn");
        type("Finn: /toggleweather");
        await("[Finn] Wetteranzeige in world aktiviert.");
        type("Finn: /toggleweather");
        await("[Finn] Wetteranzeige in world deaktiviert.");
        // END_DISABLED switches world_the_end off, so the toggle is refused there. The last line
        // moves Finn back because the server and its players outlive each test.
        type("goto Finn world_the_end");
        type("Finn: /toggleweather");
        await("[Finn] Das Plugin ist in der Welt world_the_end deaktiviert.");
        type("goto Finn world");
    }

    @Test
    void languagesFallBackToEnglish() throws Exception {
        StandInServer.start("defaults:\n  location: Paris,fr\n", null);
        type("wetter");
        await("[Console] Usage: /wetter");

        String lang;
        try (InputStream jarCopy = getClass().getResourceAsStream("/lang.yml")) {
            lang = new String(jarCopy.readAllBytes(), StandardCharsets.UTF_8);
        }
        // With only the German usage entry removed, that one message falls back to English while
        // help stays German.
        StandInServer.start(null, lang.replace("    usage: \"Verwendung: /wetter <help|reload|setlocation|query|info|gui>\"\n", ""));
        type("wetter");
        await("[Console] Usage: /wetter");
        type("wetter help");
        await("[Console] WeatherTimeSync-Befehle");

        // A lang.yml without a languages section is ignored and overwritten with the jar's copy,
        // as the check below confirms.
        StandInServer.start(null, "messages:\n  usage: Nothing here\n");
        type("wetter");
        await("[Console] Verwendung: /wetter");
        assertTrue(Files.readString(new File(StandInServer.DATA, "lang.yml").toPath()).startsWith("languages:"));

        // When no language holds the key, its bare name, here usage, is printed.
        StandInServer.start(null, "languages:\n  en:\n    help_header: Commands\n");
        type("wetter");
        await("[Console] usage");
    }
}

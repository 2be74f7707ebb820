/*
 * Tests the /wetter gui menu: who may open it and in which worlds, what its slots hold, what each
 * button does, and that click cancelling stays within the menu. Before each test the plug-in is
 * re-enabled, Gina is placed in world, and any menu left open on the shared server is closed.
 */
package dev.viper.weathertime;

import static dev.viper.weathertime.StandInServer.await;
import static dev.viper.weathertime.StandInServer.type;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuTest {
    @BeforeEach
    void start() throws Exception {
        StandInServer.start(EnableAndDisableTest.END_DISABLED, null);
        type("join Gina");
        type("goto Gina world");
        // Closes a menu that a previous test may have left open, since Gina stays online between
        // tests.
        type("close Gina");
    }

    @Test
    void menuOpensForPlayersInEnabledWorldsOnly() {
        type("wetter gui");
        await("[Console] Nur Spieler können diesen Befehl nutzen.");
        type("goto Gina world_the_end");
        type("Gina: /wetter gui");
        await("[Gina] Das Plugin ist in der Welt world_the_end deaktiviert.");
        type("goto Gina world");
        type("Gina: /wetter gui");
        // await returns the whole printed menu, one slot per following line.
        String menu = await("[Gina menu \"Wettermenü\"]");
        for (String item : new String[] {
                "\n  2: BOOK \"Standort setzen\" [Wähle deinen eigenen Standort]",
                "\n  3: REDSTONE_TORCH \"Anzeige umschalten\" [Schaltet die Aktionsleiste an oder aus]",
                "\n  4: PAPER \"Vorhersage\" [Zeigt die Vorhersage]",
                "\n  5: OAK_SIGN \"Info\" [Über das Plugin]"}) {
            assertTrue(menu.contains(item), menu);
        }
    }

    @Test
    void everyClickIsCancelledAndEachButtonDoesItsJob() {
        type("Gina: /wetter gui");
        // Slot 0 holds no listed button, yet the click is still cancelled.
        type("click Gina 0");
        await("[Gina click 0] cancelled");
        type("click Gina 3");
        await("[Gina] Wetteranzeige in world deaktiviert.");
        await("[Gina click 3] cancelled");
        // The location button closes the menu and only prompts for the command.
        type("click Gina 2");
        await("[Gina menu closed]");
        await("[Gina] Gib /wetter setlocation <Stadt,Land> ein");
        type("Gina: /wetter gui");
        type("click Gina 5");
        await("[Gina menu closed]");
        await("[Gina] RealTimeWeather Plugin");
    }

    @Test
    void clicksInOtherInventoriesAreLeftAlone() {
        type("Gina: /wetter gui");
        // Opening another inventory on the main thread replaces the menu, which the server reports
        // as closed.
        StandInServer.server.runOnMainThread(() -> Bukkit.getOnlinePlayers().stream().filter(player -> player.getName().equals("Gina"))
                .forEach(player -> player.openInventory(Bukkit.createInventory(null, 9, "Chest"))));
        await("[Gina menu closed]");
        type("click Gina 0");
        // A click in that other inventory is not cancelled.
        await("[Gina click 0] not cancelled");
    }
}

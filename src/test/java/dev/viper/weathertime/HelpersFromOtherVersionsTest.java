/*
 * Pins the range edges of the static helpers WindDirection, WeatherColors, DisplayMode and
 * MoonPhase with fixed inputs. Only the moon test needs the server and a world.
 */
package dev.viper.weathertime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class HelpersFromOtherVersionsTest {

    @Test
    void windDirectionSectorsWrapAndStayInStep() {
        // The sectors are 45° wide and centred on the eight directions, so N runs from 337.5 up
        // to, but not including, 22.5.
        assertEquals("N", WindDirection.getDirection(337.5));
        assertEquals("NW", WindDirection.getDirection(337.4));
        assertEquals("N", WindDirection.getDirection(22.4));
        assertEquals("NO", WindDirection.getDirection(22.5));
        // Angles wrap: 360 is 0, -45 is 315 (NW), -135 is 225 (SW) and 450 is 90 (O).
        assertEquals("N", WindDirection.getDirection(360));
        assertEquals("NW", WindDirection.getDirection(-45));
        assertEquals("SW", WindDirection.getDirection(-135));
        assertEquals("O", WindDirection.getDirection(450));
        // Arrow and name use the same sectors: the wind from the west blows east.
        assertEquals("→", WindDirection.getArrow(-90));
        assertEquals("West", WindDirection.getFullName(-90));
        // 359 lies in the N sector, and wind from the north blows down the arrow.
        assertEquals("↓", WindDirection.getArrow(359));
        assertEquals("Nord", WindDirection.getFullName(359));
        // 157.4 is still in the sector before S, giving ↖, while 157.5 already starts Süd.
        assertEquals("↖", WindDirection.getArrow(157.4));
        assertEquals("Süd", WindDirection.getFullName(157.5));
    }

    @Test
    void weatherColorsUseExclusiveLimitsButInclusiveUvLimits() {
        // Temperature, humidity and wind limits belong to the upper band: -0.1 gives AQUA but 0
        // gives BLUE.
        assertEquals(ChatColor.AQUA, WeatherColors.getTemperatureColor(-0.1));
        assertEquals(ChatColor.BLUE, WeatherColors.getTemperatureColor(0));
        assertEquals(ChatColor.RED, WeatherColors.getTemperatureColor(30));
        assertEquals(ChatColor.GREEN, WeatherColors.getHumidityColor(30));
        assertEquals(ChatColor.AQUA, WeatherColors.getHumidityColor(80));
        assertEquals(ChatColor.YELLOW, WeatherColors.getWindSpeedColor(5.0));
        assertEquals(ChatColor.DARK_RED, WeatherColors.getWindSpeedColor(20.0));
        // UV limits belong to the lower band: 2 is GREEN, 3 is YELLOW, 10 is RED and 11 is
        // DARK_RED.
        assertEquals(ChatColor.GREEN, WeatherColors.getUVIndexColor(2));
        assertEquals(ChatColor.YELLOW, WeatherColors.getUVIndexColor(3));
        assertEquals(ChatColor.RED, WeatherColors.getUVIndexColor(10));
        assertEquals(ChatColor.DARK_RED, WeatherColors.getUVIndexColor(11));
        assertEquals(ChatColor.BLUE, WeatherColors.getWeatherColor("Drizzle"));
        // An unlisted condition such as Tornado gives WHITE.
        assertEquals(ChatColor.WHITE, WeatherColors.getWeatherColor("Tornado"));
    }

    @Test
    void displayModeMatchesNamesCaseInsensitivelyAndFallsBack() {
        // Names match regardless of case. Unknown text and null both give STANDARD.
        assertEquals(DisplayMode.DETAILED, DisplayMode.fromString("detailed"));
        assertEquals(DisplayMode.COMPACT, DisplayMode.fromString("CoMpAcT"));
        assertEquals(DisplayMode.STANDARD, DisplayMode.fromString("Kompakt"));
        assertEquals(DisplayMode.STANDARD, DisplayMode.fromString(null));
    }

    @Test
    void moonPhaseFollowsTheDaysOfAStandInWorld() throws Exception {
        StandInServer.start(EnableAndDisableTest.END_DISABLED, null);
        World world = Bukkit.getWorlds().get(0);
        // The game's moon is full on day 0.
        String[] names = {"Vollmond", "Abnehmender Mond", "Letztes Viertel", "Abnehmende Sichel",
                "Neumond", "Zunehmende Sichel", "Erstes Viertel", "Zunehmender Mond"};
        // The plug-in has stopped this world's clock; setting the time moves it on to the next day.
        for (int day = 0; day < 9; day++) {
            world.setTime(12000);
            world.setTime(0);
            // The phase index is whole days modulo 8; for example, a full time of 48000 is day 2,
            // which gives Letztes Viertel. Nine days cover every phase and one wrap.
            String name = names[(int) (world.getFullTime() / 24000 % 8)];
            assertEquals(name, MoonPhase.getName(world));
            // getPhase is the emoji, one space and the name.
            assertEquals(MoonPhase.getEmoji(world) + " " + name, MoonPhase.getPhase(world));
        }
    }
}

/*
 * Maps weather readings to chat colors: temperature, humidity, wind speed and UV index each fall
 * through ascending bounds, and the weather condition string is matched by name.
 */
package dev.viper.weathertime;

import org.bukkit.ChatColor;

/**
 * ChatColor-Helfer für weathertime-Anzeigen
 */
public class WeatherColors {

    /**
     * Bounds are exclusive, so exactly 0 is BLUE and exactly 30 is RED; e.g. 15.5 fails the 0 and
     * 10 checks and returns GREEN.
     */
    public static ChatColor getTemperatureColor(double tempCelsius) {
        if (tempCelsius < 0) return ChatColor.AQUA;      // Frost
        if (tempCelsius < 10) return ChatColor.BLUE;     // Kalt
        if (tempCelsius < 20) return ChatColor.GREEN;    // Angenehm
        if (tempCelsius < 30) return ChatColor.YELLOW;   // Warm
        return ChatColor.RED;                             // Heiß
    }

    /**
     * Lowercases before matching so "Rain" and "RAIN" both give BLUE; any unlisted name gives
     * WHITE, the same as snow. A null argument throws on toLowerCase.
     */
    public static ChatColor getWeatherColor(String weatherMain) {
        switch (weatherMain.toLowerCase()) {
            case "clear": return ChatColor.GOLD;          // Sonnig
            case "clouds": return ChatColor.GRAY;         // Bewölkt
            case "rain":
            case "drizzle": return ChatColor.BLUE;        // Regen
            case "thunderstorm": return ChatColor.DARK_PURPLE; // Gewitter
            case "snow": return ChatColor.WHITE;          // Schnee
            case "mist":
            case "fog":
            case "haze": return ChatColor.DARK_GRAY;      // Nebel/Diesig
            default: return ChatColor.WHITE;
        }
    }

    public static ChatColor getHumidityColor(int humidity) {
        if (humidity < 30) return ChatColor.RED;         // Trocken
        if (humidity < 60) return ChatColor.GREEN;       // Angenehm
        if (humidity < 80) return ChatColor.YELLOW;      // Feucht
        return ChatColor.AQUA;                            // Sehr feucht
    }

    /**
     * No unit is assumed here; e.g. 12.0 fails the 5 and 10 checks and returns GOLD, while 20 or
     * more returns DARK_RED.
     */
    public static ChatColor getWindSpeedColor(double windSpeed) {
        if (windSpeed < 5) return ChatColor.GREEN;       // Leichte Brise
        if (windSpeed < 10) return ChatColor.YELLOW;     // Mäßiger Wind
        if (windSpeed < 15) return ChatColor.GOLD;       // Starker Wind
        if (windSpeed < 20) return ChatColor.RED;        // Sturm
        return ChatColor.DARK_RED;                        // Orkan
    }

    /**
     * Unlike the other scales these bounds are inclusive: 2 is still GREEN and 11 is the first
     * DARK_RED.
     */
    public static ChatColor getUVIndexColor(int uvIndex) {
        if (uvIndex <= 2) return ChatColor.GREEN;        // Niedrig
        if (uvIndex <= 5) return ChatColor.YELLOW;       // Mittel
        if (uvIndex <= 7) return ChatColor.GOLD;         // Hoch
        if (uvIndex <= 10) return ChatColor.RED;         // Sehr hoch
        return ChatColor.DARK_RED;                        // Extrem
    }
}

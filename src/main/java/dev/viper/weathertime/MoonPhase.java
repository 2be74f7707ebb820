package dev.viper.weathertime;

import org.bukkit.World;

/**
 * Mondphasen-Berechnung für Minecraft
 */
public class MoonPhase {

    public static String getPhase(World world) {
        long fullTime = world.getFullTime();
        // Zyklus: 8 Mondphasen über 8 Tage (24,000 ticks pro Tag)
        long daysPassed = fullTime / 24000L;
        // The game's day 0 is a full moon, so four is added to the day to put day 0 on "Vollmond".
        // Example: fullTime 50,000 gives day 2, phase 6, "Letztes Viertel". A fullTime of five
        // days or more below zero yields a negative remainder and lands in default.
        int phase = (int)((daysPassed + 4) % 8);

        // All three methods repeat this arithmetic and order; change them together so emoji and
        // name stay in step.
        switch (phase) {
            case 0: return "🌑 Neumond";
            case 1: return "🌒 Zunehmende Sichel";
            case 2: return "🌓 Erstes Viertel";
            case 3: return "🌔 Zunehmender Mond";
            case 4: return "🌕 Vollmond";
            case 5: return "🌖 Abnehmender Mond";
            case 6: return "🌗 Letztes Viertel";
            case 7: return "🌘 Abnehmende Sichel";
            default: return "🌑 Neumond";
        }
    }

    public static String getEmoji(World world) {
        long fullTime = world.getFullTime();
        long daysPassed = fullTime / 24000L;
        int phase = (int)((daysPassed + 4) % 8);

        switch (phase) {
            case 0: return "🌑";
            case 1: return "🌒";
            case 2: return "🌓";
            case 3: return "🌔";
            case 4: return "🌕";
            case 5: return "🌖";
            case 6: return "🌗";
            case 7: return "🌘";
            default: return "🌑";
        }
    }

    public static String getName(World world) {
        long fullTime = world.getFullTime();
        long daysPassed = fullTime / 24000L;
        int phase = (int)((daysPassed + 4) % 8);

        switch (phase) {
            case 0: return "Neumond";
            case 1: return "Zunehmende Sichel";
            case 2: return "Erstes Viertel";
            case 3: return "Zunehmender Mond";
            case 4: return "Vollmond";
            case 5: return "Abnehmender Mond";
            case 6: return "Letztes Viertel";
            case 7: return "Abnehmende Sichel";
            default: return "Neumond";
        }
    }
}

/*
 * Three display modes, each pairing a German label with a line count, plus a lenient lookup by
 * constant name.
 */
package dev.viper.weathertime;

/**
 * Enum für die verschiedenen Anzeigemodi
 */
public enum DisplayMode {
    COMPACT("Kompakt", 5),
    STANDARD("Standard", 10),
    DETAILED("Detailliert", 15);

    private final String displayName;
    private final int lineCount;

    DisplayMode(String displayName, int lineCount) {
        this.displayName = displayName;
        this.lineCount = lineCount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getLineCount() {
        return lineCount;
    }

    /**
     * Matches the constant name, not the German label, ignoring case; e.g. "detailed" gives
     * DETAILED, but "Detailliert", null or any unknown text falls back to STANDARD.
     */
    public static DisplayMode fromString(String mode) {
        for (DisplayMode dm : values()) {
            if (dm.name().equalsIgnoreCase(mode)) {
                return dm;
            }
        }
        return STANDARD; // Default
    }
}

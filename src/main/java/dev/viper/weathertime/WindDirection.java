package dev.viper.weathertime;

/**
 * Wind-Richtungs-Hilfsklasse für Windanzeige
 */
public class WindDirection {

    public static String getDirection(double degrees) {
        // Normalisiere Gradzahl auf 0-360 (behandle negative Werte korrekt)
        degrees = degrees % 360;
        // Java's % keeps the dividend's sign: -45 % 360 is -45, shifted here to 315 (NW).
        if (degrees < 0) degrees += 360;

        // Eight 45° sectors centred on the points; only N wraps past 0, hence the OR. 360
        // normalises to 0, reading N. NaN fails every test and ends as NW.
        if (degrees >= 337.5 || degrees < 22.5) return "N";
        if (degrees >= 22.5 && degrees < 67.5) return "NO";
        if (degrees >= 67.5 && degrees < 112.5) return "O";
        if (degrees >= 112.5 && degrees < 157.5) return "SO";
        if (degrees >= 157.5 && degrees < 202.5) return "S";
        if (degrees >= 202.5 && degrees < 247.5) return "SW";
        if (degrees >= 247.5 && degrees < 292.5) return "W";
        return "NW";
    }

    /**
     * Arrow points where the wind goes, opposite its source; sectors must stay identical to
     * getDirection.
     */
    public static String getArrow(double degrees) {
        degrees = degrees % 360;
        if (degrees < 0) degrees += 360;

        if (degrees >= 337.5 || degrees < 22.5) return "↓";        // N: North to South
        if (degrees >= 22.5 && degrees < 67.5) return "↙";         // NO: Northeast to Southwest
        if (degrees >= 67.5 && degrees < 112.5) return "←";        // O: East to West
        if (degrees >= 112.5 && degrees < 157.5) return "↖";       // SO: Southeast to Northwest
        if (degrees >= 157.5 && degrees < 202.5) return "↑";       // S: South to North
        if (degrees >= 202.5 && degrees < 247.5) return "↗";       // SW: Southwest to Northeast
        if (degrees >= 247.5 && degrees < 292.5) return "→";       // W: West to East
        return "↘";                                                 // NW: Northwest to Southeast
    }

    /**
     * Same sectors and normalisation as getDirection, with full German names.
     */
    public static String getFullName(double degrees) {
        degrees = degrees % 360;
        if (degrees < 0) degrees += 360;

        if (degrees >= 337.5 || degrees < 22.5) return "Nord";
        if (degrees >= 22.5 && degrees < 67.5) return "Nordost";
        if (degrees >= 67.5 && degrees < 112.5) return "Ost";
        if (degrees >= 112.5 && degrees < 157.5) return "Südost";
        if (degrees >= 157.5 && degrees < 202.5) return "Süd";
        if (degrees >= 202.5 && degrees < 247.5) return "Südwest";
        if (degrees >= 247.5 && degrees < 292.5) return "West";
        return "Nordwest";
    }
}

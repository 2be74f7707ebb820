package dev.viper.shaded.net.kyori.adventure;

/**
 * Globally used constants.
 */
public final class Adventure {
    /**
     * The key namespace/domain. Also used for translation keys.
     */
    public static final String NAMESPACE = "adventure";

    /**
     * Holds constants only; the private constructor blocks instantiation.
     */
    private Adventure() {
    }
}

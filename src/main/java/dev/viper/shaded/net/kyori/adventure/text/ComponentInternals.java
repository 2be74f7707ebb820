package dev.viper.shaded.net.kyori.adventure.text;

/**
 * Commonly-used constants.
 */
final class ComponentInternals {
    /**
     * Holds constants only; the private constructor blocks instantiation.
     */
    private ComponentInternals() {
    }

    // json property names

    static final String CHILDREN_PROPERTY = "children";
}

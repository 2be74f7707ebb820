package dev.viper.shaded.net.kyori.adventure.text.serializer.legacy;

import dev.viper.shaded.net.kyori.adventure.text.format.TextFormat;

/**
 * A text format that is used to reset the current style when partially parsing a legacy
 * {@link String}.
 *
 * <p>This should never be applied to a {@code TextDecoration} or {@code Style}. You should
 * filter this out of applicable text formats.</p>
 */
public enum Reset implements TextFormat {
  /**
   * Sole constant, so a reset marker can be spotted by identity while parsing legacy text.
   */
  INSTANCE
}

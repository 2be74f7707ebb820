package dev.viper.shaded.net.kyori.examination;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Examines inputs.
 *
 * <p>Implementations should override each method {@code R examine(<type>)}
 * and return a new value for each input.</p>
 *
 * @param <R> result type
 */
public interface Examiner<R> {
  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  default @NotNull R examine(final @NotNull Examinable input) {
    // Unpacks the examinable into name and property stream, so implementations handle Examinable
    // inputs just by supplying the two-argument overload.
    return this.examine(input.examinableName(), input.examinableProperties());
  }

  /**
   * Examines the {@code input}.
   *
   * <p>Implementations should flatten the iterable of properties.</p>
   *
   * <pre>{@code
   *   <name>,
   *   <property_count> [:
   *     <property_name>=<property_value> [,
   *     <property_name>=<property_value>]...
   *   ]
   * }</pre>
   *
   * @param name       the input name
   * @param properties the input properties
   * @return the result
   */
  @NotNull R examine(final @NotNull String name, final @NotNull Stream<? extends ExaminableProperty> properties);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final @Nullable Object input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final boolean input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final boolean @Nullable [] input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final byte input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final byte @Nullable [] input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final char input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final char @Nullable [] input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final double input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final double @Nullable [] input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final float input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final float @Nullable [] input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final int input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final int @Nullable [] input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final long input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final long @Nullable [] input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final short input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final short @Nullable [] input);

  /**
   * Examines the {@code input}.
   *
   * @param input the input
   * @return the result
   */
  @NotNull R examine(final @Nullable String input);
}

package dev.viper.shaded.net.kyori.adventure.text;

import org.jetbrains.annotations.NotNull;

/**
 * A component-applicable performs an action on a component and returns the result as a new
 * component.
 */
@FunctionalInterface
public interface ComponentApplicable {

  /**
   * Applies to a component.
   *
   * @param component the component
   * @return a new component
   */
  @NotNull Component componentApply(final @NotNull Component component);

}

package dev.viper.shaded.net.kyori.adventure.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * A listenable type.
 *
 * @param <L> the listener type
 */
public abstract class Listenable<L> {
  /**
   * Copy-on-write: iteration sees a snapshot, so listeners may add or remove during
   * forEachListener without ConcurrentModificationException. Duplicates are kept.
   */
  private final List<L> listeners = new CopyOnWriteArrayList<>();

  /**
   * Iterates through all registered listeners.
   *
   * @param action the action to perform
   */
  protected final void forEachListener(final @NotNull Consumer<L> action) {
    for(final L listener : this.listeners) {
      action.accept(listener);
    }
  }

  /**
   * Adds the {@code listener}.
   *
   * @param listener the listener
   */
  protected final void addListener0(final @NotNull L listener) {
    this.listeners.add(listener);
  }

  /**
   * Removes the {@code listener}.
   *
   * @param listener the listener
   */
  protected final void removeListener0(final @NotNull L listener) {
    // Removes only the first equal entry; a listener added twice stays registered once.
    this.listeners.remove(listener);
  }
}

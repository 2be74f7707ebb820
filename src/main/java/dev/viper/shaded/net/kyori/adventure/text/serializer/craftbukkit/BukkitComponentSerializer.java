package dev.viper.shaded.net.kyori.adventure.text.serializer.craftbukkit;

import dev.viper.shaded.net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import dev.viper.shaded.net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * A factory for Bukkit-based component serializers.
 *
 * @deprecated moved to {@link dev.viper.shaded.net.kyori.adventure.platform.bukkit.BukkitComponentSerializer}
 */
@Deprecated
public final class BukkitComponentSerializer {
  /**
   * Static facade only; no instances are ever created.
   */
  private BukkitComponentSerializer() {
  }

  /**
   * Gets a serializer that will handle a legacy {@link String} representation of a component.
   *
   * <p>Delegates to {@link dev.viper.shaded.net.kyori.adventure.platform.bukkit.BukkitComponentSerializer#legacy()}.</p>
   *
   * @return a serializer backed by a String
   */
  public static @NotNull LegacyComponentSerializer legacy() {
    // Returns whatever the platform.bukkit factory returns; this class adds no configuration of
    // its own.
    return dev.viper.shaded.net.kyori.adventure.platform.bukkit.BukkitComponentSerializer.legacy();
  }

  /**
   * Gets a serializer that will handle a JSON {@link String} or {@code JsonObject}
   * representation of a component.
   *
   * <p>Delegates to {@link dev.viper.shaded.net.kyori.adventure.platform.bukkit.BukkitComponentSerializer#gson()}.</p>
   *
   * @return a serializer backed by a JSON String or JsonObject
   */
  public static @NotNull GsonComponentSerializer gson() {
    // Forwards unchanged, so behaviour follows the platform.bukkit serializer, not this deprecated
    // class.
    return dev.viper.shaded.net.kyori.adventure.platform.bukkit.BukkitComponentSerializer.gson();
  }
}

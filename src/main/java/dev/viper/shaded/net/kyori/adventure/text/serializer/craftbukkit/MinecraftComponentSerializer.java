package dev.viper.shaded.net.kyori.adventure.text.serializer.craftbukkit;

import dev.viper.shaded.net.kyori.adventure.text.Component;
import dev.viper.shaded.net.kyori.adventure.text.serializer.ComponentSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * A serializer between adventure components and Minecraft NMS components.
 *
 * @deprecated moved to {@link dev.viper.shaded.net.kyori.adventure.platform.bukkit.MinecraftComponentSerializer}
 */
@Deprecated
public final class MinecraftComponentSerializer implements ComponentSerializer<Component, Component, Object> {
  /**
   * One shared instance; its delegate is captured once, when this class initializes.
   */
  private static final MinecraftComponentSerializer INSTANCE = new MinecraftComponentSerializer();

  /**
   * Gets if this serializer is supported.
   *
   * @return if the serializer is supported
   */
  public static boolean isSupported() {
    // Reports support of the platform.bukkit delegate, since every conversion here goes through
    // it.
    return dev.viper.shaded.net.kyori.adventure.platform.bukkit.MinecraftComponentSerializer.isSupported();
  }

  /**
   * Gets the serializer instance.
   *
   * @return the serializer
   */
  public static @NotNull MinecraftComponentSerializer get() {
    return MinecraftComponentSerializer.INSTANCE;
  }

  /**
   * Fetched once at construction; both methods below forward to it with no extra handling.
   */
  private final dev.viper.shaded.net.kyori.adventure.platform.bukkit.MinecraftComponentSerializer realSerial
      = dev.viper.shaded.net.kyori.adventure.platform.bukkit.MinecraftComponentSerializer.get();

  @Override
  public @NotNull Component deserialize(final @NotNull Object input) {
    return this.realSerial.deserialize(input);
  }

  @Override
  public @NotNull Object serialize(final @NotNull Component component) {
    return this.realSerial.serialize(component);
  }
}

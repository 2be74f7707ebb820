package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Stand-in for the Minecraft server's action bar packet. */
public record ClientboundSetActionBarTextPacket(Component text) implements Packet {
}

package net.minecraft.network.protocol;

/** Stand-in for the Minecraft server's packet type, which adventure looks up to send action bars. */
public interface Packet {
}

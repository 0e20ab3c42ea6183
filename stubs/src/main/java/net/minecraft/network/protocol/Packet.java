// Stand-in for Minecraft's Packet: marker for a message sent between server and client.
package net.minecraft.network.protocol;

public interface Packet<T> {
}

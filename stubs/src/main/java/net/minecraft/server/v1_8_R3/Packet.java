// Stand-in for the Minecraft server, written for this project: a packet sent to a player.
package net.minecraft.server.v1_8_R3;

public interface Packet {
}

// Stand-in for the Minecraft server, written for this project: a player's connection, which prints the
// chat packets sent through it.
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class PlayerConnection {

	final CraftPlayer player;

	public PlayerConnection(CraftPlayer player) {
		this.player = player;
	}

	public void sendPacket(Packet packet) {
		PacketPlayOutChat chat = (PacketPlayOutChat) packet;
		player.sendMessage((chat.position == 2 ? "action bar: " : "") + chat.component.getText());
	}
}

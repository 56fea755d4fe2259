// Stand-in for the Minecraft server, written for this project: chat text.
package net.minecraft.server.v1_8_R3;

public interface IChatBaseComponent {

	String getText();
}

// Stand-in for the Bukkit server API, written for this project: an online player.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public interface Player extends CommandSender {

	Spigot spigot();

	void kickPlayer(String message);

	void openInventory(Inventory inventory);

	void closeInventory();

	interface Spigot {
		void sendMessage(BaseComponent component);
	}
}

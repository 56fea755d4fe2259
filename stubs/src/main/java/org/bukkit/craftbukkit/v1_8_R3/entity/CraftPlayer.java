// Stand-in for the Minecraft server, written for this project: an online player, who sees what reaches
// them as printed lines.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class CraftPlayer implements Player {

	final CraftServer server;
	final String name;
	final EntityPlayer handle = new EntityPlayer(this);
	Inventory openInventory;
	/** The player's own 36 slots, empty at join. */
	public final Inventory inventory = new Inventory(36, "inventory");

	public CraftPlayer(CraftServer server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		server.print(name, message);
	}

	/**
	 * The name is ignored and only ops pass, unlike Bukkit, which checks each permission.
	 */
	public boolean hasPermission(String permission) {
		return server.ops.contains(name.toLowerCase());
	}

	public Spigot spigot() {
		return new Spigot() {
			public void sendMessage(BaseComponent component) {
				server.print(name, "[click: " + component.getClickEvent().getValue() + "] " + component.toPlainText());
			}
		};
	}

	public void kickPlayer(String message) {
		server.players.remove(name.toLowerCase());
		server.print(name, "kicked: " + message);
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		server.print(name, "opens " + inventory);
	}

	public void closeInventory() {
		if (openInventory != null) {
			openInventory = null;
			server.callEvent(new InventoryCloseEvent(this));
		}
	}

	/**
	 * Null when no menu is open, while Bukkit then returns the player's default view.
	 */
	public Inventory getOpenInventory() {
		return openInventory;
	}

	public EntityPlayer getHandle() {
		return handle;
	}
}

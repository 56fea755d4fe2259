// Stand-in for the Bukkit server API, written for this project: a player's click on a slot of an open inventory.
// Raw slots count the top inventory first, then the player's own.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {

	final Player whoClicked;
	final Inventory inventory;
	final int rawSlot;
	final ItemStack currentItem;
	boolean cancelled;

	public InventoryClickEvent(Player whoClicked, Inventory inventory, int rawSlot, ItemStack currentItem) {
		this.whoClicked = whoClicked;
		this.inventory = inventory;
		this.rawSlot = rawSlot;
		this.currentItem = currentItem;
	}

	/** The top inventory of the view. */
	public Inventory getInventory() {
		return inventory;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	public ItemStack getCurrentItem() {
		return currentItem;
	}
}

// Stand-in for the Bukkit server API, written for this project: a player's click on a slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {

	final Player whoClicked;
	final ItemStack currentItem;
	boolean cancelled;

	public InventoryClickEvent(Player whoClicked, ItemStack currentItem) {
		this.whoClicked = whoClicked;
		this.currentItem = currentItem;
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

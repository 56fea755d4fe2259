package me.VelnoBex.CallVote;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Holds at most one pending click handler per player. selected is shared by all players and is
 * read by the handler right after it is set.
 */
public class GUIListener implements Listener {

	HashMap<Player, Runnable> guis = new HashMap<Player, Runnable>();
	ItemStack selected;
	
	public void addGUI(Player p, Runnable runnable) {
		guis.put(p, runnable);
	}
	
	public void removeGUI(Player p) {
		guis.remove(p);
	}
	
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		Runnable run = guis.get(e.getWhoClicked());
		if (run != null) {
			// Cancelling keeps the clicked item from being moved out of the menu.
			e.setCancelled(true);
			// Raw slots past the menu are the player's own inventory, which holds no choice.
			if (e.getRawSlot() >= e.getInventory().getSize())
				return;
			selected = e.getCurrentItem();
			run.run();
		}
	}
	
	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		// A menu closed without a click ends its step.
		removeGUI((Player)e.getPlayer());
	}
	
	public ItemStack getSelected() {
		return selected;
	}
	
}

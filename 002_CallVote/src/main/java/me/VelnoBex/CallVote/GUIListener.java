package me.VelnoBex.CallVote;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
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
		Runnable run = guis.get((Player)e.getWhoClicked());
		if (run != null) {
			// Cancelling keeps the clicked item from being moved out of the menu.
			e.setCancelled(true);
			selected = e.getCurrentItem();
			run.run();
		}
	}
	
	public ItemStack getSelected() {
		return selected;
	}
	
}

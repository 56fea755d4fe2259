/*
 * Builds chest menus step by step: chained setters record a title, a size and a slot-to-item map.
 * create() then turns them into an inventory with no holder, placing each stored item at its slot.
 * A later setItem on the same slot replaces the earlier item.
 */
package me.VelnoBex.CallVote;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class GUIMaker {

	/**
	 * Only slots given to setItem are filled; the rest of the inventory stays empty.
	 */
	HashMap<Integer, ItemStack> invloc = new HashMap<Integer, ItemStack>();
	/**
	 * Stays 0 unless setSize is called before create(); callers pass multiples of nine from
	 * round().
	 */
	int size = 0;
	String name = "";

	public GUIMaker setSize(int size) {
		this.size = size;
		return this;
	}

	public Inventory create() {
		Inventory gui = Bukkit.createInventory(null, size, name);

		for (int i : invloc.keySet()) {
			gui.setItem(i, invloc.get(i));
		}
		return gui;
	}

	public GUIMaker setItem(ItemStack is, int loc) {
		invloc.put(loc, is);
		return this;
	}

	public GUIMaker setItem(Material m, String displayname, int data, int loc) {
		invloc.put(loc, getItem(m, displayname, data));
		return this;
	}

	public GUIMaker setName(String s) {
		name = ChatColor.translateAlternateColorCodes('&', s);
		return this;
	}

	public ItemStack getItem(Material m, String displayname, int data) {
		ItemStack is = new ItemStack(m);
		ItemMeta im = is.getItemMeta();
		im.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayname));
		is.setItemMeta(im);
		is.setDurability((short) data);
		return is;
	}

	public ItemStack getHead(Player p) {
		ItemStack is = new ItemStack(Material.SKULL_ITEM);
		is.setDurability((short) 3);
		SkullMeta sm = (SkullMeta) is.getItemMeta();
		sm.setOwner(p.getName());
		is.setItemMeta(sm);
		return is;
	}
}

// Stand-in for the Bukkit server API, written for this project: a chest menu of titled slots.
package org.bukkit.inventory;

public class Inventory {

	final ItemStack[] items;
	final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public String toString() {
		StringBuilder s = new StringBuilder(title);
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				s.append(" [").append(i).append("] ").append(items[i]);
			}
		}
		return s.toString();
	}
}

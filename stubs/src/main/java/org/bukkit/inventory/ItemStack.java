// Stand-in for the Bukkit server API, written for this project: an item of a type, with its data value and meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {

	final Material type;
	short durability;
	ItemMeta meta;

	public ItemStack(Material type) {
		this.type = type;
		this.meta = type == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
	}

	public ItemMeta getItemMeta() {
		return meta;
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public String toString() {
		return type + ":" + durability + " " + (meta instanceof SkullMeta ? ((SkullMeta) meta).getOwner() : meta.getDisplayName());
	}
}

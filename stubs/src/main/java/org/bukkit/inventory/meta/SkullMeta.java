// Stand-in for the Bukkit server API, written for this project: a player head's owner.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {

	String owner;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}

// Stand-in for the Bukkit server API, written for this project: the item types that the plug-in names.
package org.bukkit;

public enum Material {

	SKULL_ITEM, LEATHER_BOOTS, DIAMOND, DIRT;

	public static Material matchMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equalsIgnoreCase(name)) {
				return material;
			}
		}
		return null;
	}
}

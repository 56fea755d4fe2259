// Stand-in for the Bukkit server API, written for this project: a class whose @EventHandler methods get events.
package org.bukkit.event;

public interface Listener {
}

// Stand-in for the Bukkit server API, written for this project: a command declared in plugin.yml.
package org.bukkit.command;

public class Command {
}

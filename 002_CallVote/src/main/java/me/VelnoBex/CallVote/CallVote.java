/*
 * Runs the plugin's vote-calling commands. onEnable writes config defaults, stores the singleton,
 * and builds the shared VoteCheck and GUIListener, which the other methods reach through fields. A
 * vote starts in one of two ways. The first is /callvote with type, player and reason typed out,
 * which goes through startVote. The second is /callvote with no arguments, which walks the host
 * through three chest menus (player, type, reason) chained by callbacks handed to GUIListener.
 * Players cast ballots through /callvotepluginvote yes or no, which VoteCheck tallies.
 */
package me.VelnoBex.CallVote;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class CallVote extends JavaPlugin {

	/**
	 * Loaded plugin config; VoteCheck and the menu callbacks read Percentage and the Custom
	 * section from it.
	 */
	FileConfiguration config;
	String prefix = "§0[§aCallVote§0]§f ";
	private static CallVote cv;
	VoteCheck vc;
	GUIListener gl;

	public void onEnable() {
		config = getConfig();
		config.addDefault("Percentage", 50);
		config.addDefault("Custom.Example.Command", "tempban %player% 1h Example custom vote");
		config.addDefault("Custom.Example.PunishmentName", "Tempban");
		config.addDefault("Custom.Example.PunishmentBroadcast", "%player% has been banned for 1 hour!");
		config.addDefault("Custom.Example.ItemInGUI", "DIRT:0");
		// Each key under Custom is one vote type; its ItemInGUI holds a material and a data value
		// separated by a colon, split apart in callVote.
		config.addDefault("Custom.Example.Reasons", new String[] {"Reason1", "Reason2"});
		// copyDefaults plus saveConfig writes any missing defaults to disk while keeping values
		// already in the file.
		config.options().copyDefaults(true);
		saveConfig();
		// Must come before new VoteCheck(), whose constructor calls getInstance() for the prefix
		// and config.
		cv = this;
		vc = new VoteCheck();
		gl = new GUIListener();
		getServer().getPluginManager().registerEvents(gl, this);
	}
	
	public static CallVote getInstance() {
		return cv;
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (label.equalsIgnoreCase("callvote")) {
			if (!sender.hasPermission("callvote.call")) {
				sender.sendMessage(prefix + "§4You don't have the permissions to use this command!");
				// Returning false makes Bukkit also show the command's usage text.
				return false;
			}
			if (args.length == 0) {
				callVote((Player) sender);
				return true;
			}
			// Argument layout is type, player, then reason words; one or two arguments fall
			// through to the usage message.
			if (args.length >= 3) {
				// The resolved player is also compared, catching a typed name that differs in text
				// but resolves to the sender.
				if (args[1].equalsIgnoreCase(sender.getName()) || Bukkit.getPlayer(args[1]) == sender) {
					sender.sendMessage(prefix + "§4You cannot vote yourself!");
					return false;
				}
				// Any first word other than kick is taken as a custom type name, checked against
				// the config in startVote.
				if (args[0].equalsIgnoreCase("kick"))
					this.startVote(args, (Player) sender, args[1], VoteType.KICK, "");
				else
					this.startVote(args, (Player) sender, args[1], VoteType.CUSTOM, args[0]);
			} else {
				sender.sendMessage(prefix + "§4Invalid amount of arguments");
				sender.sendMessage(prefix + "§4Usage: /callvote [Type] [Player] [Reason]");
			}
		} else if (label.equalsIgnoreCase("callvotepluginvote")) {
			if (args.length == 1) {
				String result = args[0];
				Player p = (Player)sender;
				
				// One ballot per player per vote; VoteCheck clears the list whenever a vote
				// resets.
				if (vc.hasVoted(p)) {
					sender.sendMessage(prefix + "§4You have voted once already!");
					return false;
				}
				
				// Words other than yes or no are ignored without counting a ballot.
				if (result.equalsIgnoreCase("no")) {
					vc.addVoteNo(p);
					p.sendMessage(prefix + "You have voted for no");
				} else if (result.equalsIgnoreCase("yes")) {
					vc.addVoteYes(p);
					p.sendMessage(prefix + "You have voted for yes");
				}
				return true;
			}
		}
		return true;
	}

	public void callVote(Player host) {
		if (vc.hasRunningVote()) {
			host.sendMessage(prefix + "§4There is already a running vote right now!");
			return;
		}
		// One slot per online player for their head, rounded up to whole rows of nine.
		GUIMaker gm = new GUIMaker().setName("&aPlayer Selector").setSize(round(Bukkit.getOnlinePlayers().size()));
		int i = 0;
		if (Bukkit.getOnlinePlayers().size() < 3) {
			host.sendMessage(prefix + "§4You cannot start a vote with less than 3 players online!");
			return;
		}
		for (final Player p : Bukkit.getOnlinePlayers()) {
			gm = gm.setItem(gm.getHead(p), i);
			i++;
		}
		host.openInventory(gm.create());
		// Runs on the host's next click in this menu while it is open. If the clicked slot was empty,
		// getSelected() is null and the vote is cancelled.
		gl.addGUI(host, new Runnable() {
			public void run() {
				gl.removeGUI(host);
				host.closeInventory();
				ItemStack is = gl.getSelected();
				if (is == null) {
					host.sendMessage(prefix + "§4The vote has been cancelled.");
					return;
				}
				// The head's owner name is looked up again, since the player may have left while
				// the menu was open.
				final Player target = Bukkit.getPlayer(((SkullMeta)is.getItemMeta()).getOwner());
				if (target == null) {
					host.sendMessage(prefix + "§4That player is not online!");
					return;
				}
				if (target.getName().equalsIgnoreCase(host.getName())) {
					host.sendMessage(prefix + "§4You cannot select yourself!");
					return;
				}
				
				List<String> custom = new ArrayList<String>();
				// Only the direct child keys, the custom type names, are taken.
				custom.addAll(config.getConfigurationSection("Custom").getKeys(false));
				GUIMaker gm = new GUIMaker().setName("&aType").setSize(round(custom.size() + 1));
				// Slot 0 is always Kick, so custom types fill from slot 1 and the size counts one
				// extra.
				gm.setItem(Material.LEATHER_BOOTS, "Kick", 0, 0);
				int i = 1;
				for (String s : custom) {
					String item = config.getString("Custom." + s + ".ItemInGUI");
					// ItemInGUI "DIRT:0" gives Material DIRT with data 0; the type name becomes
					// the item's display name, which the next menu step reads back.
					gm = gm.setItem(Material.matchMaterial(item.split(":")[0]), s, Integer.parseInt(item.split(":")[1]), i);
					i++;
				}
				host.openInventory(gm.create());
				gl.addGUI(host, new Runnable() {
					public void run() {
						host.closeInventory();
						gl.removeGUI(host);
						ItemStack is = gl.getSelected();
						if (is == null) {
							host.sendMessage(prefix + "§4The vote has been cancelled.");
							return;
						}
						// Display name is the type key chosen in the previous menu, or Kick.
						String name = is.getItemMeta().getDisplayName();
						final VoteType vt;
						if (name.equalsIgnoreCase("kick"))
							vt = VoteType.KICK;
						else
							vt = VoteType.CUSTOM;
						
						// Kick ignores the config and uses a fixed list of four reasons.
						List<String> reasons = CallVote.getInstance().config.getStringList("Custom." + name + ".Reasons");
						if (vt == VoteType.KICK) {
							reasons = new ArrayList<String>();
							reasons.add("Cheating");
							reasons.add("AFKing");
							reasons.add("Hacking");
							reasons.add("Others");
						}
						GUIMaker gm = new GUIMaker().setName("&aReason").setSize(CallVote.getInstance().round(reasons.size()));
						int i = 0;
						for (String s : reasons) {
							gm.setItem(Material.DIAMOND, s, 0, i);
							i++;
						}
						host.openInventory(gm.create());
						gl.addGUI(host , new Runnable() {
							public void run() {
								host.closeInventory();
								gl.removeGUI(host);
								ItemStack is = gl.getSelected();
								if (is == null) {
									host.sendMessage(prefix + "§4The vote has been cancelled.");
									return;
								}
								String reason = is.getItemMeta().getDisplayName();
								
								// For a kick, name holds the display text Kick rather than the
								// empty custom name startVote passes.
								Vote v = new Vote(reason, host, target, vt, name);
								v.startVote();
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Rounds up to a multiple of nine, the width of a chest row: 10 gives 10 + (9 - 1) = 18, while
	 * 9 stays 9.
	 */
	public int round(int i) {
		if (i % 9 == 0) {
			return i;
		} else
			return i + (9 - (i % 9));
	}

	public void startVote(String[] args, Player host, String targetname, VoteType type, String customtype) {
		if (vc.hasRunningVote()) {
			host.sendMessage(prefix + "§4There is already a running vote right now!");
			return;
		}
		Player target = Bukkit.getPlayer(targetname);
		if (target == null) {
			host.sendMessage(prefix + "That player is not online!");
			return;
		}
		if (type == VoteType.CUSTOM) {
			// A custom type counts as existing when its PunishmentName key is set; Command and
			// PunishmentBroadcast are not checked here.
			if (typeExists(customtype) == false) {
				host.sendMessage(prefix + ChatColor.RED + "That type does not exist!");
				return;
			}
		}
		Vote v = new Vote(getReason(args), host, target, type, customtype);
		v.startVote();
	}
	
	public boolean typeExists(String customname) {
		return config.contains("Custom." + customname + ".PunishmentName");
	}

	/**
	 * Joins every argument after the first two, each followed by a space: [kick, target, flying,
	 * fast] gives "flying fast " with a trailing space.
	 */
	public String getReason(String[] args) {
		int i = 0;
		String reason = "";
		for (String s : args) {
			if (i < 2) {
				i++;
				continue;
			}
			reason += s + " ";
		}
		return reason;
	}

}

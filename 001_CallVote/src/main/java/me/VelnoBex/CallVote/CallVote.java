package me.VelnoBex.CallVote;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. It holds the config and the one VoteCheck, and keeps a static instance so
 * Vote and VoteCheck can read the prefix and config.
 */
public class CallVote extends JavaPlugin {
	
	FileConfiguration config;
	String prefix = "§0[§aCallVote§0]§f ";
	private static CallVote cv;
	VoteCheck vc;
	
	public void onEnable() {
		// Creating a config file if one does not exist
		config = this.getConfig(); // Config Initializer
		config.addDefault("Percentage", 50); // Sets the default percentage
		config.addDefault("Custom.Example.Command", "tempban %player% 1h Example custom vote"); // Example of a custom vote type
		config.addDefault("Custom.Example.PunishmentName", "Tempban"); // Custom Punishment name
		config.addDefault("Custom.Example.PunishmentBroadcast", "%player% has been banned for 1 hour!"); // The custom punishment's broadcast message
		// copyDefaults makes saveConfig write missing defaults, so the Example custom type appears
		// in the file on first start.
		config.options().copyDefaults(true);
		saveConfig();
		// This must be set before VoteCheck is built, because VoteCheck's constructor reads the
		// prefix and config through getInstance().
		cv = this;
		vc = new VoteCheck();
	} 
	
	public static CallVote getInstance() {
		return cv;
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		// Callvote command sender
		if (label.equalsIgnoreCase("callvote")) {
			
			// Has permission
			if (!sender.hasPermission("callvote.call")) {
				sender.sendMessage(prefix + "§4You don't have the permissions to use this command!");
				return false;
			}
			
			// If statements checking if the command arguments are valid!
			if (args.length >= 3) {
				
				// Checks that the name of the victim, or the player it finds, is not the player who called the vote
				if (args[1].equalsIgnoreCase(sender.getName()) || Bukkit.getPlayer(args[1]) == sender) {
					sender.sendMessage(prefix + "§4You cannot vote yourself!");
					return false;
				}
				
				// If voting for a kick, it defaults to KICK and not Custom
				if (args[0].equalsIgnoreCase("kick")) {
					// Only "kick" (any case) is a built-in type. Any other first argument is taken
					// as a custom type name under Custom.<name>.
					startVote(args, (Player)sender, args[1], VoteType.KICK, "");	// VoteType = KICK here
				} else {
					startVote(args, (Player)sender, args[1], VoteType.CUSTOM, args[0]);	// VoteType = CUSTOM here with a custom name
				}  
			} else {
				sender.sendMessage(prefix + "§4Invalid amount of arguments");
				sender.sendMessage(prefix + "§4Usage: /callvote [Type] [Player] [Reason]");
			}  
		} 
		
		// The vote subcommand
		else if (label.equalsIgnoreCase("callvotepluginvote")) {
			
			// Makes sure it uses the correct command and that it has the correct amount of arguments
			if (args.length == 1) {
				
				// Any value other than yes or no is ignored and is not recorded as a vote.
				String result = args[0]; // yes or no
				Player p = (Player)sender;	// Finds the player who sent the command
				
				// If the player has already voted, then they can not vote again
				if (vc.hasVoted(p)) {
					sender.sendMessage(prefix + "§4You have voted once already!");
					return false;
				}
				
				// Check if the player voted no
				if (result.equalsIgnoreCase("no")) {
					vc.addVoteNo(p);
					p.sendMessage(prefix + "You have voted for no");
				} 
				
				// Check if the player voted yes
				else if (result.equalsIgnoreCase("yes")) {
					vc.addVoteYes(p);
					p.sendMessage(prefix + "You have voted for yes");
				}
			}  
		} 
		
		// The refusals above return false, which Bukkit takes as a failed command; every other path ends here.
		return true;
	}
	
	// The method that setup the vote
	public void startVote(String[] args, Player host, String targetname, VoteType type, String customtype) {
		
		// Checks if there is a running vote first
		if (vc.hasRunningVote()) {
			host.sendMessage(prefix + "§4There is already a running vote right now!");
			return;
		}
		
		// This is null when no online player matches the name, so offline players cannot be voted
		// on.
		Player target = Bukkit.getPlayer(targetname);	// Finds the player that the vote is for
		
		// Checks if the target is online
		if (target == null) {
			host.sendMessage(prefix + "That player is not online!");
			return;
		}
		
		// Checks if the custom name exists
		if (type == VoteType.CUSTOM) {
			// The type is checked before the Vote is built, because Vote's constructor reads this
			// type's PunishmentName.
			if (!typeExists(customtype)) {
				host.sendMessage(prefix + ChatColor.RED + "That type does not exist!");
				return;
			}
		}
		
		// Creates a new Vote Object
		Vote v = new Vote(getReason(args), host, target, type, customtype);
		v.startVote();

	}
	
	// A method that checks if a custom type exists or not
	public boolean typeExists(String customname) {
		
		// A custom type counts as present if its PunishmentName key exists. Command and
		// PunishmentBroadcast are not looked at here.
		if (config.contains("Custom." + customname + ".PunishmentName")) {
			return true;
		} else {
			return false;
		}
	}
	
	// A method that gets the reason for the vote
	public String getReason(String[] args) {
		
		int count = 0;	// The current argument of iteration
		String reason = "";	// The reason of the vote
		
		// Arguments from index 2 on form the reason, each followed by a space: "kick Steve spam
		// bot" gives "spam bot ".
		for (String arg : args) {
			
			// Only adds data after the second argument
			if (count >= 2) {
				reason += arg + " ";
			}
			
			count++;
		}
		
		return reason;
	}

}

package me.VelnoBex.CallVote;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A single vote against one target. It becomes VoteCheck's current vote when started, and the host
 * and target get no voting prompt.
 */
public class Vote {
	
	// Variables
	String reason;
	Player host;
	Player target;
	String prefix;
	VoteType type;
	String customname;
	String msg;
	boolean running = true;
	
	// Constructor
	public Vote(String reason, Player host, Player target, VoteType type, String customname) {
		
		this.reason = reason;	// Sets the reason of the vote by passing in the parameter
		this.host = host;	// Sets the host the vote by passing in the parameter
		this.target = target;	// Sets the target the vote by passing in the parameter
		this.prefix = CallVote.getInstance().prefix;
		this.type = type;	// Sets the vote type by passing in the parameter
		this.customname = customname;	// Sets the custom name of the vote if there needs to be one
		// Checks if the type if custom or not to execute the right message for the punishment
		if (type == VoteType.CUSTOM) {
			// For custom types msg is the configured PunishmentName, e.g. "Voting to Tempban Steve
			// ...". For KICK it is the enum name "KICK".
			this.msg = CallVote.getInstance().config.getString("Custom." + customname + ".PunishmentName");	// Gets the custom name message
		} else {
			this.msg = type.toString();	// Gets the type as a name string (KICK)
		}
	}
	
	// Checks if there is a running vote
	public boolean isRunning() {
		return running;
	}
	
	// The method that starts the vote
	public void startVote() {
		
		// Starts the vote and sets the current vote in VoteCheck as this vote
		VoteCheck.getInstance().setCurrentVote(this);

		host.sendMessage(prefix + "Vote is running...");

		// Looks for every player in the server and sends them a message to vote on this given vote
		for (Player p : Bukkit.getOnlinePlayers()) {
			
			// Host and Target can't vote here
			if (!p.getName().equalsIgnoreCase(target.getName()) && !p.getName().equalsIgnoreCase(host.getName())) {
				
				p.sendMessage("§6Voting to " + msg + " " + target.getName() + " because of " + reason);
				p.spigot().sendMessage(getTextComponent("yes"));
				p.spigot().sendMessage(getTextComponent("no"));
			}
		}
		
		// Starts the countdown
		VoteCheck.getInstance().startCountdown();

	}
	
	// Gets you a vote message in a textcomponent (clickable)
	public TextComponent getTextComponent(String yesorno) {
		
		TextComponent tc = new TextComponent("§6Vote for " + yesorno + "!");
		
		tc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new BaseComponent[]{new TextComponent("§6Click to vote " + yesorno)}));
		// A click makes the player run /callvotepluginvote yes or no, which CallVote.onCommand
		// counts.
		tc.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, ("/callvotepluginvote " + yesorno)));
		
		return tc;
	}

}

/*
 * Holds the state of the one running vote: the Vote, the yes and no tallies, the players who voted
 * and a seconds counter. hasRunningVote clears that state once the Vote is no longer running, and
 * setCurrentVote resets it before storing a new one. startCountdown schedules a once-per-second
 * task that shows the time left and calls endVote when time runs out or enough ballots are in.
 * endVote compares the yes share with the configured percentage, applies the punishment and
 * resets. Countdown messages reach the action bar by reflection into the server's internal
 * classes.
 */
package me.VelnoBex.CallVote;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class VoteCheck implements Listener {

	private static VoteCheck vc;
	CallVote cv;
	Vote v;
	int yes = 0;
	int secondsLeft = 60;
	int no = 0;
	List<Player> voted = new ArrayList<Player>();
	int percentage;
	public String nmsver;
	String prefix;
	int taskid;

	/**
	 * Needs CallVote.getInstance() set already; prefix and Percentage are copied once here, so
	 * later config edits leave percentage unchanged.
	 */
	public VoteCheck() {
		vc = this;
		nmsver = Bukkit.getServer().getClass().getPackage().getName();
		// Keeps the last dot-separated segment of the server class's package name, used to build
		// internal class names in sendActionBar.
		nmsver = nmsver.substring(nmsver.lastIndexOf(".") + 1);
		prefix = CallVote.getInstance().prefix;
		cv = CallVote.getInstance();
		percentage = cv.config.getInt("Percentage", 50);
	}

	public static VoteCheck getInstance() {
		return vc;
	}

	public void setCurrentVote(Vote v) {
		this.resetVote();
		this.v = v;
	}

	public boolean hasRunningVote() {
		if (v == null)
			return false;
		else {
			// A finished Vote is cleared here lazily, so the next check sees no running vote.
			if (!v.running) {
				this.resetVote();
				return false;
			} else
				return true;
		}
	}

	public void resetVote() {
		v = null;
		yes = 0;
		no = 0;
		secondsLeft = 60;
		voted = new ArrayList<Player>();
	}

	public boolean hasVoted(Player p) {
		return voted.contains(p);
	}

	public void addVoteNo(Player p) {
		voted.add(p);
		no++;
	}

	public void addVoteYes(Player p) {
		voted.add(p);
		yes++;
	}

	public void startCountdown() {
		// Runs on the main thread every 20 ticks, about once a second, starting at once.
		taskid = Bukkit.getScheduler().scheduleSyncRepeatingTask(CallVote.getInstance(), new Runnable() {
			public void run() {
				for (Player p : Bukkit.getOnlinePlayers()) {
					// Ends when ballots equal online players minus two: with 5 online, 3 ballots
					// end it.
					if (yes + no == Bukkit.getOnlinePlayers().size() - 2) {
						sendActionBar(p, prefix + "All players have voted! Ending vote...");
						endVote();
						return;
					}
					// secondsLeft goes below 0 while no player is online, and the vote ends on the next run with one.
					if (secondsLeft <= 0) {
						sendActionBar(p, prefix + "Ending vote...");
						endVote();
						return;
					}
					// The target is not shown the countdown.
					if (p.getName().equalsIgnoreCase(v.target.getName())) {
						continue;
					}
					sendActionBar(p, prefix + secondsLeft + " seconds left!");
				}
				// Decremented once per run, after every player was handled.
				secondsLeft--;
			}
		}, 0, 20);
	}
	
	public void endVote() {
		Bukkit.getScheduler().cancelTask(taskid);
		Bukkit.broadcastMessage(prefix + "Vote ended with " + yes + " yes and " + no + " no");
		// Integer percent: 3 yes and 2 no give 300 / 5 = 60, which meets a Percentage of 50; 1 yes
		// and 2 no give 33, which does not.
		int total = yes + no;
		// share of yes votes in percent, no punishment without votes
		if (total > 0 && (yes * 100 / total) >= percentage) {
			this.givePunishment();
		} else
			Bukkit.broadcastMessage(prefix + "No punishment has been given to " + v.target.getName());
		this.resetVote();
	}
	
	public void givePunishment() {
		switch (v.type) {
		case KICK:
			Bukkit.broadcastMessage(prefix + v.target.getName() + " has been kicked from the server!");
			v.target.kickPlayer("You have been kicked due to call vote!");
			break;
		case CUSTOM:
			// %player% in both the broadcast and the console command is replaced by the target's
			// name.
			Bukkit.broadcastMessage(prefix + ChatColor.translateAlternateColorCodes('&', cv.config.getString("Custom." + v.customname + ".PunishmentBroadcast")).replaceAll("%player%", v.target.getName()));
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cv.config.getString("Custom." + v.customname + ".Command").replaceAll("%player%", v.target.getName()));
			break;
		}
	}

	public void sendActionBar(Player player, String message) {
		try {
			Class<?> craftPlayerClass = Class.forName("org.bukkit.craftbukkit." + nmsver + ".entity.CraftPlayer");
			Object craftPlayer = craftPlayerClass.cast(player);
			Object ppoc = null;
			Class<?> packetChatClass = Class.forName("net.minecraft.server." + nmsver + ".PacketPlayOutChat");
			Class<?> packetClass = Class.forName("net.minecraft.server." + nmsver + ".Packet");

			// Server packages starting v1_8_ other than v1_8_R1 build the text with
			// ChatComponentText; every other version goes through ChatSerializer with a JSON text
			// object.
			if (!nmsver.equalsIgnoreCase("v1_8_R1") && nmsver.startsWith("v1_8_")) {
				Class<?> textComponentClass = Class.forName("net.minecraft.server." + nmsver + ".ChatComponentText");
				Class<?> chatBaseComponentClass = Class.forName("net.minecraft.server." + nmsver + ".IChatBaseComponent");

				Object component = textComponentClass.getConstructor(new Class<?>[] { String.class }).newInstance(message);
				ppoc = packetChatClass.getConstructor(new Class<?>[] { chatBaseComponentClass, Byte.TYPE }).newInstance(component, (byte) 2);

			} else {
				Class<?> serializerClass = Class.forName("net.minecraft.server." + nmsver + ".ChatSerializer");
				Class<?> chatBaseComponentClass = Class.forName("net.minecraft.server." + nmsver + ".IChatBaseComponent");

				Method serializeMethod = serializerClass.getDeclaredMethod("a", new Class<?>[] { String.class });
				Object chatComponent = chatBaseComponentClass.cast(serializeMethod.invoke(serializerClass, "{\"text\": \"" + message + "\"}"));
				ppoc = packetChatClass.getConstructor(new Class<?>[] { chatBaseComponentClass, Byte.TYPE }).newInstance(chatComponent, (byte) 2);
			}

			// The packet is sent through the player's connection, reached through getHandle and
			// its playerConnection field.
			Method getHandleMethod = craftPlayerClass.getDeclaredMethod("getHandle");
			Object handle = getHandleMethod.invoke(craftPlayer);
			Field connectionField = handle.getClass().getDeclaredField("playerConnection");
			Object playerConnection = connectionField.get(handle);
			Method sendPacketMethod = playerConnection.getClass().getDeclaredMethod("sendPacket", packetClass);
			sendPacketMethod.invoke(playerConnection, ppoc);

		} catch (Exception ex) {
			// Failures in any lookup are printed and otherwise ignored, so the countdown task
			// keeps running.
			ex.printStackTrace();
		}
	}
}

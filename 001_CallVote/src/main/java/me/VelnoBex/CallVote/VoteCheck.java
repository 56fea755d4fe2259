package me.VelnoBex.CallVote;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Holds the one current vote, its yes/no tallies, the players who voted and the countdown task.
 * The constructor sets the static instance.
 */
public class VoteCheck implements Listener {
	
	// Private voteobject for singleton pattern
	private static VoteCheck vc;
	
	// Variables
	CallVote cv;
	Vote v;
	int yes = 0; // Count for yes votes
	/**
	 * Seconds left in the countdown. resetVote sets it back to 60.
	 */
	int secondsLeft = 60; // 60 seconds
	int no = 0; // Count for no votes
	List<Player> voted = new ArrayList<>();
	int percentage;
	public String nmsver; // String for nms version
	String prefix;
	int taskid;
	
	public VoteCheck() {
		
		vc = this;
		
		// The last package segment is the server version, e.g. "org.bukkit.craftbukkit.v1_8_R3"
		// gives "v1_8_R3". sendActionBar uses it to build class names.
		nmsver = Bukkit.getServer().getClass().getPackage().getName(); // Gets the NMS version
		nmsver = nmsver.substring(nmsver.lastIndexOf(".") + 1);

		this.prefix = CallVote.getInstance().prefix;
		this.cv = CallVote.getInstance();
		// This is read once here, so a changed Percentage applies only after the plugin is enabled
		// again.
		this.percentage = cv.config.getInt("Percentage"); // Required share of yes votes in percent
		
	}
	
	public static VoteCheck getInstance() {
		return vc;
	}
	
	// Sets the current vote for example if someone starts a vote and the current vote isnt set yet
	public void setCurrentVote(Vote v) {
		resetVote();
		this.v = v;
	}
	
	// Checks if there is a running vote
	public boolean hasRunningVote() {
		
		// A vote that is no longer running is cleared here, so a new one can start.
		if (this.v == null) {
			return false;
		} 
		
		if (v.running == false) {
			resetVote();
			return false;
		} else {
			return true;
		}
		
	}
	
	// Resets the objects info
	public void resetVote() {
		this.v = null;
		this.yes = 0;
		this.no = 0;
		this.secondsLeft = 60;
		this.voted = new ArrayList<Player>();
	}
	
	// Self explanatory methods below
	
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
	
	// Starts the countdown and sends action bar messages to everyone in the server except for the target
	public void startCountdown() {
		
		// Timer
		taskid = Bukkit.getScheduler().scheduleSyncRepeatingTask(CallVote.getInstance(), new Runnable() {
            @Override
            
            // Runs the method below every 1 second for 60 seconds
            public void run() {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    
                    // If everyone has voted in the server then we can just end the vote because it will produce the same results if it waiting for 60 seconds
                    if (yes + no == Bukkit.getOnlinePlayers().size() - 2) {
                    	sendActionBar(p, prefix + "All players have voted! Ending vote...");
                    	endVote();
                    	return;
                    }
                    
                    // If the time left is 0 or less (it goes on counting while no player is online) then the vote has ended and it will end the vote
                    if (secondsLeft <= 0) {
                    	sendActionBar(p, prefix + "Ending vote...");
                    	endVote();
                    	return;
                    } else {
                    	// sends all players in the server except for the target a bar message.
                    	if (!p.getName().equalsIgnoreCase(v.target.getName())) {
                    		sendActionBar(p, prefix + secondsLeft + " seconds left!");
                    	}
                    }
                }
                // Decremented once per run, after the loop, not once per player.
                secondsLeft--;
            }
        }, 0L, 20L);
		
	}
	
	
	// Ends the vote
	public void endVote() {
		
		// The task is cancelled first so no later run fires while results are worked out.
		Bukkit.getScheduler().cancelTask(taskid);
		
		// Broadcasts the end vote results
		Bukkit.broadcastMessage(prefix + "Vote ended with " + yes + " yes and " + no + " no");
		
		int total = yes + no;	// Total votes
		
		// Gives actual punishment here
		if (total > 0 && (yes * 100 / total) >= percentage) {
			givePunishment();
		} else {
			Bukkit.broadcastMessage(prefix + "No punishment has been given to " + v.target.getName());
		}
		
		// Resets the vote here
		resetVote();
	}
	
	// The method that gives the punishment
	public void givePunishment() {
		
		switch (v.type) {
		
		case KICK:
			Bukkit.broadcastMessage(prefix + v.target.getName() + " has been kicked from the server!");
			v.target.kickPlayer("You have been kicked due to call vote!");
			break;
			
		case CUSTOM:
			// '&' colour codes are translated and %player% becomes the target's name.
			Bukkit.broadcastMessage(prefix + ChatColor.translateAlternateColorCodes('&', cv.config.getString("Custom." + v.customname + ".PunishmentBroadcast")).replaceAll("%player%", v.target.getName()));
			// The console runs the command, so it is written without a leading slash, as in the
			// default "tempban %player% 1h ...".
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cv.config.getString("Custom." + v.customname + ".Command").replaceAll("%player%", v.target.getName()));
			break;
		
		}
		
	}
	
	/**
	 * Sends an action bar message to the targeted player.
	 *
	 * @param player the player to send the action bar message to.
	 * @param message the message to send as the action bar message.
	 */
	public void sendActionBar(Player player, String message) {
	    try {
	        // Get CraftPlayer class
	        Class<?> craftPlayerClass = Class.forName("org.bukkit.craftbukkit." + nmsver + ".entity.CraftPlayer");
	        Object craftPlayer = craftPlayerClass.cast(player);
	 
	        // Create packet and it's required components
	        Object ppoc = null;
	        Class<?> packetChatClass = Class.forName("net.minecraft.server." + nmsver + ".PacketPlayOutChat");
	        Class<?> packetClass = Class.forName("net.minecraft.server." + nmsver + ".Packet");
	         
	        // 1.8 R2 and R3 build the text with ChatComponentText. Other versions parse JSON
	        // through ChatSerializer.a. Position byte 2 puts the text on the action bar.
	        if (!nmsver.equalsIgnoreCase("v1_8_R1") && nmsver.startsWith("v1_8_")) {
	            Class<?> textComponentClass = Class.forName("net.minecraft.server." + nmsver + ".ChatComponentText");
	            Class<?> chatBaseComponentClass = Class.forName("net.minecraft.server." + nmsver + ".IChatBaseComponent");
	            Object component = textComponentClass.getConstructor(new Class<?>[] {String.class}).newInstance(message);
	            ppoc = packetChatClass.getConstructor(new Class<?>[] {chatBaseComponentClass, byte.class}).newInstance(component, (byte)2);
	        } 
	        else {
	            Class<?> serializerClass = Class.forName("net.minecraft.server." + nmsver + ".ChatSerializer");
	            Class<?> chatBaseComponentClass = Class.forName("net.minecraft.server." + nmsver + ".IChatBaseComponent");
	            Method serializeMethod = serializerClass.getDeclaredMethod("a", String.class);
	            Object chatComponent = chatBaseComponentClass.cast(serializeMethod.invoke(serializerClass, "{\"text\": \"" + message + "\"}"));
	            ppoc = packetChatClass.getConstructor(new Class<?>[] {chatBaseComponentClass, byte.class}).newInstance(chatComponent, (byte)2);
	        }
	         
	        // Get player connection and send the packet
	        Method getHandleMethod = craftPlayerClass.getDeclaredMethod("getHandle");
	        Object handle = getHandleMethod.invoke(craftPlayer);
	        Field connectionField = handle.getClass().getDeclaredField("playerConnection");
	        Object playerConnection = connectionField.get(handle);
	        Method sendPacketMethod = playerConnection.getClass().getDeclaredMethod("sendPacket", packetClass);
	        sendPacketMethod.invoke(playerConnection, ppoc);
	    } catch (Exception ex) {
	        // Any reflection failure only prints the stack trace. The player sees no bar, and the
	        // countdown carries on.
	        ex.printStackTrace();
	    }
	}
}

// Stand-in for the Minecraft server, written for this project. It loads the plug-in that plugin.yml names,
// takes console lines from standard input, runs the scheduler at 20 ticks a second and prints a line for
// each thing that reaches a player or the console.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer {

	/** Every line printed, for a test to read. */
	public final List<String> log = new ArrayList<String>();
	public final Set<String> ops = new HashSet<String>();
	public final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
	final File folder;
	final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
	final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	Set<String> commands;
	JavaPlugin plugin;
	long tick;
	int lastTask;

	public final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			print(getName(), message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	static class Task {
		final Runnable task;
		final long period;
		long next;

		Task(Runnable task, long next, long period) {
			this.task = task;
			this.next = next;
			this.period = period;
		}
	}

	/** The server's folder, which holds plugins/&lt;name&gt;/. */
	public CraftServer(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer(new File("."));
		server.load();
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
					for (String line; (line = in.readLine()) != null;) {
						lines.add(line);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				lines.add("stop");
			}
		});
		reader.setDaemon(true);
		reader.start();
		for (long next = System.currentTimeMillis();; next += 50) {
			try {
				for (String line; (line = lines.poll()) != null;) {
					if (!server.console(line)) {
						return;
					}
				}
				server.tick();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Thread.sleep(Math.max(0, next + 50 - System.currentTimeMillis()));
		}
	}

	/** Reads plugin.yml from the classpath, creates its main class and enables it. */
	@SuppressWarnings("unchecked")
	public void load() throws Exception {
		Map<String, Object> yml = new Yaml().load(CraftServer.class.getResourceAsStream("/plugin.yml"));
		commands = ((Map<String, Object>) yml.get("commands")).keySet();
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + yml.get("name")));
		plugin.onEnable();
	}

	/**
	 * Acts on one console line: join NAME, quit NAME, op NAME, NAME /LABEL ARGS..., click NAME SLOT, close NAME or stop.
	 * Returns false on stop.
	 */
	public boolean console(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("stop")) {
			return false;
		} else if (words[0].equals("join")) {
			players.put(words[1].toLowerCase(), new CraftPlayer(this, words[1]));
			print(words[1], "joined the game");
		} else if (words[0].equals("quit")) {
			players.remove(words[1].toLowerCase());
		} else if (words[0].equals("op")) {
			ops.add(words[1].toLowerCase());
		} else {
			boolean click = words[0].equals("click"), close = words[0].equals("close");
			CraftPlayer player = getPlayer(words[click || close ? 1 : 0]);
			if (player == null) {
				print("console", "That player is not online: " + line);
			} else if (close) {
				player.closeInventory();
			} else if (click) {
				click(player, Integer.parseInt(words[2]));
			} else {
				dispatchCommand(player, line.substring(line.indexOf('/') + 1));
			}
		}
		return true;
	}

	/**
	 * Hands an InventoryClickEvent to every registered @EventHandler. Raw slots past the open menu, or every slot
	 * when none is open, are the player's own inventory.
	 */
	void click(CraftPlayer player, int slot) {
		Inventory top = player.getOpenInventory() == null ? player.inventory : player.getOpenInventory();
		ItemStack item = slot < top.getSize() ? top.getItem(slot) : player.inventory.getItem(slot - top.getSize());
		callEvent(new InventoryClickEvent(player, top, slot, item));
	}

	public void callEvent(Object event) {
		try {
			for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
				if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
					handler.getKey().invoke(handler.getValue(), event);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs one tick: each task that is due runs, and runs again after its period. */
	public void tick() {
		tick++;
		for (Task task : new ArrayList<Task>(tasks.values())) {
			if (task.next == tick) {
				task.next += task.period;
				task.task.run();
			}
		}
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(++lastTask, new Task(task, tick + Math.max(1, delay), period));
		return lastTask;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public CraftServer getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.put(method, listener);
			}
		}
	}

	public CraftPlayer getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public Collection<CraftPlayer> getOnlinePlayers() {
		return new ArrayList<CraftPlayer>(players.values());
	}

	/** Runs a command line, without its slash, as the sender; a label that plugin.yml lacks is unknown. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		print(sender.getName(), "issued server command: /" + commandLine);
		String[] words = commandLine.trim().split("\\s+");
		String label = words[0].toLowerCase();
		if (!commands.contains(label)) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		boolean done = plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 1, words.length));
		if (!done) {
			// A failed command shows its usage, which is /LABEL when plugin.yml sets none.
			sender.sendMessage("/" + label);
		}
		return done;
	}

	public void print(String who, String text) {
		String line = "[" + who + "] " + ChatColor.stripColor(text);
		log.add(line);
		System.out.println(line);
	}
}

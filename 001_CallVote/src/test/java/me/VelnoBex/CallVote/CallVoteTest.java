/*
 * Each test builds a new CraftServer over its own temporary folder through start, then drives the
 * plug-in with console lines and scheduler ticks. Whatever reaches a player, the console or a
 * broadcast becomes one line of server.log. saw matches a whole line, so an expected text must
 * agree to the last space, as the trailing space of the kick prompt shows. A second start in one
 * test reuses the same folder and its config.yml.
 */
package me.VelnoBex.CallVote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in on the stand-in server as its start does: plugin.yml, onEnable, console lines, ticks. */
class CallVoteTest {

	@TempDir
	File dir;
	CraftServer server;

	/** Starts with this config.yml, or none, and the players Alice (op), Bob and Carol. */
	void start(String config) throws Exception {
		File file = new File(dir, "plugins/CallVote/config.yml");
		// With null nothing is written, so a config.yml left by an earlier start in the same test
		// stays in place.
		if (config != null) {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), config.getBytes("UTF-8"));
		}
		// The new server starts with an empty log and no players and becomes Bukkit's static
		// server, so a second start drops everything the first one held.
		server = new CraftServer(dir);
		server.load();
		run("join Alice", "join Bob", "join Carol", "op Alice");
	}

	void run(String... lines) throws Exception {
		for (String line : lines) {
			server.console(line);
		}
	}

	void ticks(int count) {
		for (int tick = 0; tick < count; tick++) {
			server.tick();
		}
	}

	boolean saw(String line) {
		return server.log.contains(line);
	}

	@Test
	void startWritesDefaultsAndKeepsUserValues() throws Exception {
		start(null);
		String config = new String(Files.readAllBytes(dir.toPath().resolve("plugins/CallVote/config.yml")), "UTF-8");
		assertTrue(config.startsWith("Percentage: 50\nCustom:\n  Example:\n    Command: tempban %player% 1h Example custom vote\n"
				+ "    PunishmentName: Tempban\n    PunishmentBroadcast: '%player% has been banned for 1 hour!'"), config);
		// This file replaces the first run's file. Percentage 75 and the Mute section stay first,
		// and the missing Example default is added after them.
		start("Percentage: 75\nCustom:\n  Mute:\n    PunishmentName: Mute\n");
		config = new String(Files.readAllBytes(dir.toPath().resolve("plugins/CallVote/config.yml")), "UTF-8");
		assertTrue(config.startsWith("Percentage: 75\nCustom:\n  Mute:\n    PunishmentName: Mute\n  Example:\n"), config);
	}

	@Test
	void kickVoteByCommandPromptsAllButHostAndTarget() throws Exception {
		start(null);
		run("Alice /callvote kick Bob spamming chat");
		assertTrue(saw("[Alice] [CallVote] Vote is running..."));
		assertTrue(saw("[Carol] Voting to KICK Bob because of spamming chat "));
		assertTrue(saw("[Carol] [click: /callvotepluginvote yes] Vote for yes!"));
		assertTrue(saw("[Carol] [click: /callvotepluginvote no] Vote for no!"));
		// Alice as host and Bob as target get neither the prompt nor the buttons.
		assertFalse(server.log.stream().anyMatch(l -> l.matches("\\[(Alice|Bob)\\] .*Vote for.*|\\[(Alice|Bob)\\] Voting.*")));
	}

	@Test
	void customVoteByCommandNamesItsPunishment() throws Exception {
		start(null);
		run("Alice /callvote Example Bob griefing");
		assertTrue(saw("[Carol] Voting to Tempban Bob because of griefing "));
	}

	@Test
	void votingCountsYesOrNoOncePerPlayerAndEndsWhenAllHaveVoted() throws Exception {
		start(null);
		// maybe counts for neither side. Had it counted, Carol, the only voter, would be done and
		// the vote would end, so the 60-second countdown after one tick shows that it was refused.
		run("Alice /callvote kick Bob x", "Carol /callvotepluginvote maybe");
		server.tick();
		assertTrue(saw("[Carol] action bar: [CallVote] 60 seconds left!"));
		run("Carol /callvotepluginvote yes", "Carol /callvotepluginvote no");
		assertTrue(saw("[Carol] [CallVote] You have voted for yes"));
		assertTrue(saw("[Carol] [CallVote] You have voted once already!"));
		assertFalse(saw("[Carol] [CallVote] You have voted for no"));
		// Within 20 more ticks the vote notices that its only voter is done, long before the 60
		// seconds run out.
		ticks(20);
		assertTrue(saw("[Alice] action bar: [CallVote] All players have voted! Ending vote..."));
		assertTrue(saw("[broadcast] [CallVote] Vote ended with 1 yes and 0 no"));
	}

	@Test
	void countdownShowsToAllButTargetAndEndsAfter60Seconds() throws Exception {
		start(null);
		run("Alice /callvote kick Bob x");
		// At 20 ticks a second, 1200 ticks cover the countdown from 60 down to 1 with no end yet,
		// and the next tick ends the vote. Bob, the target, never sees the countdown.
		ticks(1200);
		assertTrue(saw("[Alice] action bar: [CallVote] 60 seconds left!"));
		assertTrue(saw("[Carol] action bar: [CallVote] 1 seconds left!"));
		assertFalse(server.log.stream().anyMatch(l -> l.startsWith("[Bob] action bar") || l.startsWith("[broadcast]")));
		server.tick();
		assertTrue(saw("[broadcast] [CallVote] Vote ended with 0 yes and 0 no"));
		assertTrue(saw("[broadcast] [CallVote] No punishment has been given to Bob"));
		// Everyone leaves during the vote on Carol. After the empty ticks and the rejoin, that
		// vote still ends with no punishment.
		run("Alice /callvote kick Carol x", "quit Alice", "quit Bob", "quit Carol");
		ticks(1300);
		run("join Alice", "join Bob", "join Carol");
		server.tick();
		assertTrue(saw("[broadcast] [CallVote] No punishment has been given to Carol"));
	}

	@Test
	void punishmentFollowsTheYesShare() throws Exception {
		start(null);
		// With Dave there are two voters. 1 yes of 2 is 50 percent, which reaches the default
		// Percentage of 50, so Bob is kicked and leaves the player list.
		run("join Dave", "Alice /callvote kick Bob x", "Carol /callvotepluginvote yes", "Dave /callvotepluginvote no");
		server.tick();
		assertTrue(saw("[broadcast] [CallVote] Bob has been kicked from the server!"));
		assertTrue(saw("[Bob] kicked: You have been kicked due to call vote!"));
		assertNull(server.getPlayer("Bob"));

		// On a new server with Percentage 75, 2 yes of 3 is about 67 percent and falls short,
		// while 3 of 3 then passes. %player% becomes Bob in both the broadcast and the console
		// command, and the &c and &l colours are stripped in the log.
		start("Percentage: 75\nCustom:\n  Ban:\n    Command: ban %player% 1d\n    PunishmentName: Ban\n"
				+ "    PunishmentBroadcast: '&c%player% is &lbanned'\n");
		run("join Dave", "join Eve", "Alice /callvote Ban Bob x", "Carol /callvotepluginvote yes", "Dave /callvotepluginvote yes",
				"Eve /callvotepluginvote no");
		server.tick();
		assertTrue(saw("[broadcast] [CallVote] No punishment has been given to Bob"));
		run("Alice /callvote Ban Bob x", "Carol /callvotepluginvote yes", "Dave /callvotepluginvote yes", "Eve /callvotepluginvote yes");
		server.tick();
		assertTrue(saw("[broadcast] [CallVote] Bob is banned"));
		assertTrue(saw("[CONSOLE] issued server command: /ban Bob 1d"));
	}

	@Test
	void callvoteRefusals() throws Exception {
		start(null);
		// In order: Bob is no op, a reason is missing, alice is the host whatever the case, Dave
		// is offline and Nope is no type. Then one vote starts, and the last line meets it
		// running.
		run("Bob /callvote kick Alice x", "Alice /callvote kick Bob", "Alice /callvote kick alice x", "Alice /callvote kick Dave x",
				"Alice /callvote Nope Bob x", "Alice /callvote kick Bob x", "Alice /callvote kick Carol x");
		assertTrue(saw("[Bob] [CallVote] You don't have the permissions to use this command!"));
		assertTrue(saw("[Alice] [CallVote] Invalid amount of arguments"));
		assertTrue(saw("[Alice] [CallVote] Usage: /callvote [Type] [Player] [Reason]"));
		assertTrue(saw("[Alice] [CallVote] You cannot vote yourself!"));
		assertTrue(saw("[Alice] [CallVote] That player is not online!"));
		assertTrue(saw("[Alice] [CallVote] That type does not exist!"));
		assertTrue(saw("[Alice] [CallVote] There is already a running vote right now!"));
		assertEquals(1, server.log.stream().filter(l -> l.endsWith("Vote is running...")).count());
	}
}

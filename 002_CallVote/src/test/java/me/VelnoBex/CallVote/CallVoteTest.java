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

/** Runs the plug-in on the stand-in server as its start does: plugin.yml, onEnable, console lines, ticks, clicks. */
class CallVoteTest {

	@TempDir
	File dir;
	CraftServer server;

	/** Starts with this config.yml, or none, and the players Alice (op), Bob and Carol. */
	void start(String config) throws Exception {
		File file = new File(dir, "plugins/CallVote/config.yml");
		if (config != null) {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), config.getBytes("UTF-8"));
		}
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
		start("Percentage: 75\nCustom:\n  Mute:\n    PunishmentName: Mute\n");
		String config = new String(Files.readAllBytes(dir.toPath().resolve("plugins/CallVote/config.yml")), "UTF-8");
		assertTrue(config.startsWith("Percentage: 75\nCustom:\n  Mute:\n    PunishmentName: Mute\n  Example:\n"
				+ "    Command: tempban %player% 1h Example custom vote\n    PunishmentName: Tempban\n"
				+ "    PunishmentBroadcast: '%player% has been banned for 1 hour!'\n    ItemInGUI: DIRT:0\n"
				+ "    Reasons:\n    - Reason1\n    - Reason2\n"), config);
	}

	@Test
	void kickVoteByCommandPromptsAllButHostAndTarget() throws Exception {
		start(null);
		run("Alice /callvote kick Bob spamming chat");
		assertTrue(saw("[Alice] [CallVote] Vote is running..."));
		assertTrue(saw("[Carol] Voting to KICK Bob because of spamming chat "));
		assertTrue(saw("[Carol] [click: /callvotepluginvote yes] Vote for yes!"));
		assertTrue(saw("[Carol] [click: /callvotepluginvote no] Vote for no!"));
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
		run("Alice /callvote kick Bob x", "Carol /callvotepluginvote maybe");
		server.tick();
		assertTrue(saw("[Carol] action bar: [CallVote] 60 seconds left!"));
		run("Carol /callvotepluginvote no", "Carol /callvotepluginvote yes");
		assertTrue(saw("[Carol] [CallVote] You have voted for no"));
		assertTrue(saw("[Carol] [CallVote] You have voted once already!"));
		ticks(20);
		assertTrue(saw("[Alice] action bar: [CallVote] All players have voted! Ending vote..."));
		assertTrue(saw("[broadcast] [CallVote] Vote ended with 0 yes and 1 no"));
		assertTrue(saw("[broadcast] [CallVote] No punishment has been given to Bob"));
	}

	@Test
	void countdownShowsToAllButTargetAndEndsAfter60Seconds() throws Exception {
		start(null);
		run("Alice /callvote kick Bob x");
		ticks(1200);
		assertTrue(saw("[Alice] action bar: [CallVote] 60 seconds left!"));
		assertTrue(saw("[Carol] action bar: [CallVote] 1 seconds left!"));
		assertFalse(server.log.stream().anyMatch(l -> l.startsWith("[Bob] action bar") || l.startsWith("[broadcast]")));
		server.tick();
		assertTrue(saw("[broadcast] [CallVote] Vote ended with 0 yes and 0 no"));
	}

	@Test
	void punishmentFollowsTheYesShare() throws Exception {
		start("Percentage: 75\n");
		run("join Dave", "join Eve", "Alice /callvote kick Bob x", "Carol /callvotepluginvote yes", "Dave /callvotepluginvote yes",
				"Eve /callvotepluginvote no");
		server.tick();
		assertTrue(saw("[broadcast] [CallVote] No punishment has been given to Bob"));
		run("Alice /callvote kick Bob x", "Carol /callvotepluginvote yes", "Dave /callvotepluginvote yes", "Eve /callvotepluginvote yes");
		server.tick();
		assertTrue(saw("[broadcast] [CallVote] Bob has been kicked from the server!"));
		assertTrue(saw("[Bob] kicked: You have been kicked due to call vote!"));
		assertNull(server.getPlayer("Bob"));
	}

	@Test
	void menusChoosePlayerTypeAndReasonThenStartTheVote() throws Exception {
		start(null);
		run("Alice /callvote", "click Alice 1");
		assertTrue(saw("[Alice] opens Player Selector [0] SKULL_ITEM:3 Alice [1] SKULL_ITEM:3 Bob [2] SKULL_ITEM:3 Carol"));
		assertTrue(saw("[Alice] opens Type [0] LEATHER_BOOTS:0 Kick [1] DIRT:0 Example"));
		run("click Alice 0", "click Alice 2");
		assertTrue(saw("[Alice] opens Reason [0] DIAMOND:0 Cheating [1] DIAMOND:0 AFKing [2] DIAMOND:0 Hacking [3] DIAMOND:0 Others"));
		assertTrue(saw("[Carol] Voting to KICK Bob because of Hacking"));
	}

	@Test
	void customTypeFromTheMenusPunishesWithItsBroadcastAndCommand() throws Exception {
		start(null);
		run("Alice /callvote", "click Alice 1", "click Alice 1");
		assertTrue(saw("[Alice] opens Reason [0] DIAMOND:0 Reason1 [1] DIAMOND:0 Reason2"));
		run("click Alice 1", "Carol /callvotepluginvote yes");
		assertTrue(saw("[Carol] Voting to Tempban Bob because of Reason2"));
		server.tick();
		assertTrue(saw("[broadcast] [CallVote] Bob has been banned for 1 hour!"));
		assertTrue(saw("[CONSOLE] issued server command: /tempban Bob 1h Example custom vote"));
	}

	@Test
	void typeMenuHoldsKickAndNineCustomTypes() throws Exception {
		StringBuilder config = new StringBuilder("Custom:\n");
		for (int type = 1; type <= 8; type++) {
			config.append("  Type" + type + ":\n    ItemInGUI: DIAMOND:" + type + "\n");
		}
		start(config.toString());
		run("Alice /callvote", "click Alice 1");
		assertTrue(server.log.stream().anyMatch(l -> l.startsWith("[Alice] opens Type [0] LEATHER_BOOTS:0 Kick [1] DIAMOND:1 Type1")
				&& l.endsWith("[8] DIAMOND:8 Type8 [9] DIRT:0 Example")));
	}

	@Test
	void callvoteRefusals() throws Exception {
		start(null);
		run("Bob /callvote kick Alice x", "Alice /callvote kick Bob", "Alice /callvote kick alice x", "Alice /callvote kick Dave x",
				"Alice /callvote Nope Bob x", "Alice /callvote kick Bob x", "Alice /callvote kick Carol x", "Alice /callvote");
		assertTrue(saw("[Bob] [CallVote] You don't have the permissions to use this command!"));
		assertTrue(saw("[Alice] [CallVote] Invalid amount of arguments"));
		assertTrue(saw("[Alice] [CallVote] Usage: /callvote [Type] [Player] [Reason]"));
		assertTrue(saw("[Alice] [CallVote] You cannot vote yourself!"));
		assertTrue(saw("[Alice] [CallVote] That player is not online!"));
		assertTrue(saw("[Alice] [CallVote] That type does not exist!"));
		assertEquals(2, server.log.stream().filter(l -> l.equals("[Alice] [CallVote] There is already a running vote right now!")).count());
		assertEquals(1, server.log.stream().filter(l -> l.endsWith("Vote is running...")).count());
	}

	@Test
	void menuRefusals() throws Exception {
		start(null);
		run("Alice /callvote", "click Alice 5", "Alice /callvote", "click Alice 0", "quit Carol", "Alice /callvote");
		assertTrue(saw("[Alice] [CallVote] The vote has been cancelled."));
		assertTrue(saw("[Alice] [CallVote] You cannot select yourself!"));
		assertTrue(saw("[Alice] [CallVote] You cannot start a vote with less than 3 players online!"));
		assertEquals(2, server.log.stream().filter(l -> l.startsWith("[Alice] opens")).count());
	}
}

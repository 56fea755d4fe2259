/*
 * Adds tests that steer the menus with click and close console lines. Each menu is read from the
 * line printed when it opens, which lists every filled slot as [slot] TYPE:data name.
 */
package me.VelnoBex.CallVote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * 002's jobs: the typed ones through 001's tests, which this class inherits and runs against 002's own
 * CallVote and VoteCheck, then the menus.
 */
class MenuTest extends CallVoteTest {

	@Test
	void menusChoosePlayerTypeAndReasonThenStartTheVote() throws Exception {
		start(null);
		server.getPlayer("Alice").inventory.setItem(0, new ItemStack(Material.DIRT));
		// Heads follow join order, so slot 1 picks Bob.
		run("Alice /callvote", "click Alice 9", "click Alice 1");
		assertTrue(saw("[Alice] opens Player Selector [0] SKULL_ITEM:3 Alice [1] SKULL_ITEM:3 Bob [2] SKULL_ITEM:3 Carol"));
		assertTrue(saw("[Alice] opens Type [0] LEATHER_BOOTS:0 Kick [1] DIRT:0 Example"));
		// Kick sits at slot 0 of the type menu, and slot 2 of the reason menu is Hacking, which
		// becomes the vote's reason.
		run("click Alice 0", "click Alice 2");
		assertTrue(saw("[Alice] opens Reason [0] DIAMOND:0 Cheating [1] DIAMOND:0 AFKing [2] DIAMOND:0 Hacking [3] DIAMOND:0 Others"));
		assertTrue(saw("[Carol] Voting to KICK Bob because of Hacking"));
	}

	@Test
	void customTypeFromTheMenusPunishesWithItsBroadcastAndCommand() throws Exception {
		start(null);
		// Slot 1 picks Bob, then the Example type, whose menu offers its own two reasons instead
		// of the kick reasons. Carol, the only voter, passes it with one yes.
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
		// Eight user types with DIAMOND data 1 to 8, then the default Example, fill slots 1 to 9
		// after Kick, with the user types first.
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
	void menuRefusals() throws Exception {
		start(null);
		// Only the close line cancels, since opening a menu over another sends no close event
		// here. The first three /callvote lines open selectors, and slot 0 of the third is Alice
		// herself. After Carol quits only two players are online, and the last line meets the
		// running vote.
		run("Alice /callvote", "close Alice", "click Alice 0", "Alice /callvote", "click Alice 5", "Alice /callvote", "click Alice 0", "quit Carol", "Alice /callvote", "join Carol",
				"Alice /callvote kick Bob x", "Alice /callvote");
		assertEquals(1, server.log.stream().filter(l -> l.endsWith("The vote has been cancelled.")).count());
		assertTrue(saw("[Alice] [CallVote] You cannot select yourself!"));
		assertTrue(saw("[Alice] [CallVote] You cannot start a vote with less than 3 players online!"));
		assertTrue(saw("[Alice] [CallVote] There is already a running vote right now!"));
		assertEquals(3, server.log.stream().filter(l -> l.startsWith("[Alice] opens")).count());
	}
}

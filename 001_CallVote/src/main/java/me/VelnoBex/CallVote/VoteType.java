package me.VelnoBex.CallVote;

/**
 * KICK kicks the target. CUSTOM runs the console command configured under its Custom name.
 */
public enum VoteType {
	
	KICK,	// Voting for kick (KICK VOTE TYPE)
	CUSTOM; // For the custom vote types from the config

}

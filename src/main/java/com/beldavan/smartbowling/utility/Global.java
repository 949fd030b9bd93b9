/*
 * Holds mutable static defaults for the player names and the game level, seen and changed in
 * common by every class that uses them.
 */
package com.beldavan.smartbowling.utility;

public class Global {
	
	public static String player1Name = "player_1";
	public static String player2Name = "player_2";
	public static String playerNameDefault = "bowler";
	public static String gameLevelDefault = "1";
	
}

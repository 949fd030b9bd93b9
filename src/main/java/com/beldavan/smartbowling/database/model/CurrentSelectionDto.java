/*
 * Holds one set of game selections (ball type, player count, sound status, game level, difficulty,
 * two player names, a lane id and three temp values) as plain mutable fields. They are filled all
 * at once through the full constructor or one at a time through setters. Nothing is validated;
 * with the no-argument constructor, numbers start at 0 and strings at null.
 */
package com.beldavan.smartbowling.database.model;

public class CurrentSelectionDto {
	   private int ball_type;
	   private int player_count;
	   private int sound_status;
	   private int game_level;
	   private int difficulty_level;
	   private String player1_name;
	   private String player2_name;
	   private String lane_id;
	   private int temp1;
	   private int temp2;
	   private String temp3;
	
	public CurrentSelectionDto() {
		super();
	}
	
	
	
	/**
	 * Arguments fill the fields in declaration order, with pl1Name and pl2Name going to
	 * player1_name and player2_name. Neighbouring parameters share a type, so swapping two names
	 * or two ints compiles without error.
	 */
	public CurrentSelectionDto(int ball_type, int player_count,
			int sound_status, int game_level, int difficulty_level,
			String pl1Name,String pl2Name,String lane_id,int temp1,int temp2,String temp3) {
		super();
		this.ball_type = ball_type;
		this.player_count = player_count;
		this.sound_status = sound_status;
		this.game_level = game_level;
		this.difficulty_level = difficulty_level;
		this.player1_name=pl1Name;
		this.player2_name=pl2Name;
		this.lane_id =lane_id;
		
		this.temp1=temp1;
		this.temp2=temp2;
		this.temp3=temp3;
	}
	
	
	
	/**
	 * The player-name accessors keep the field's underscore form while the others use camel case,
	 * so callers ask for getPlayer1_name, not getPlayer1Name.
	 */
	public String getPlayer1_name() {
		return player1_name;
	}



	public void setPlayer1_name(String player1_name) {
		this.player1_name = player1_name;
	}



	public String getPlayer2_name() {
		return player2_name;
	}



	public void setPlayer2_name(String player2_name) {
		this.player2_name = player2_name;
	}



	public int getBallType() {
		return ball_type;
	}
	public void setBallType(int ball_type) {
		this.ball_type = ball_type;
	}
	
	
	public int getPlayerCount() {
		return player_count;
	}
	public void setPlayerCount(int player_count) {
		this.player_count = player_count;
	}
	
	
	public int getSoundStatus() {
		return sound_status;
	}
	public void setSoundStatus(int sound_status) {
		this.sound_status = sound_status;
	}
	
	
	public int getGameLevel() {
		return game_level;
	}
	public void setGameLevel(int game_level) {
		this.game_level = game_level;
	}
	
	
	public int getDifficultyLevel() {
		return difficulty_level;
	}
	public void setDifficultyLevel(int difficulty_level) {
		this.difficulty_level = difficulty_level;
	}



	public String getLaneId() {
		return lane_id;
	}



	public void setLaneId(String lane_id) {
		this.lane_id = lane_id;
	}



	/**
	 * temp1, temp2 and temp3 are stored and returned exactly as given; no other member reads them.
	 */
	public int getTemp1() {
		return temp1;
	}



	public void setTemp1(int temp1) {
		this.temp1 = temp1;
	}



	public int getTemp2() {
		return temp2;
	}



	public void setTemp2(int temp2) {
		this.temp2 = temp2;
	}



	public String getTemp3() {
		return temp3;
	}



	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}

	
	
	
}

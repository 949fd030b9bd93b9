/*
 * Names the bundled database file, its three tables and their columns, which DatabaseAdapter uses
 * to build its SQL and ContentValues. The adapter never creates a table, so every name here must
 * match the schema inside the asset file.
 */
package com.beldavan.smartbowling.database;

public class DatabaseConstants {
	
	/**
	 * The same name serves as the asset that is opened and as the file created in the data folder.
	 */
	public static final String DATABASE_NAME = "db_smartbowling_sqlite_2.db";

	public static final String TBL_CURRENT_SELECTION = "tbl_current_selection";
	public static final String TBL_LANE_LOCK_STATUS = "tbl_lane_lock_status";
	public static final String TBL_SCORE = "tbl_score";
	
	//common field
	public static final String COL_ID = "id";
	
	//tbl_current_selection
	public static final String COL_BALL_TYPE = "ball_type";
	public static final String COL_PLAYER_COUNT = "player_count";
	public static final String COL_SOUND_STATUS = "sound_status";
	public static final String COL_GAME_LEVEL = "game_level";
	public static final String COL_DIFFICULTY_LEVEL = "difficulty_level";
	public static final String COL_PLAYER1_NAME = "player1_name";
	public static final String COL_PLAYER2_NAME = "player2_name";
	/**
	 * Has the same column name as COL_LANE_ID_STATUS, but belongs to the settings table.
	 */
	public static final String COL_LANE_ID_SELECTION = "lane_id";
	public static final String COL_TEMP1 = "temp1";
	public static final String COL_TEMP2 = "temp2";
	public static final String COL_TEMP3 = "temp3";
	
	//tbl_lane_lock_status
	public static final String COL_LANE_ID_STATUS = "lane_id";
	public static final String COL_STATUS = "status";
	
	//tbl_score
	public static final String COL_PLAY_DATE = "play_date";
	public static final String COL_PLAYER_NAME = "player_name";
	/**
	 * The score reads sort on this column in descending order.
	 */
	public static final String COL_PLAYER_SCORE = "player_score";
	public static final String COL_PLAYER_COUNTRY = "player_country";
}

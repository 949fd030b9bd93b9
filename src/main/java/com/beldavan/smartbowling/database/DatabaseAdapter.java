/*
 * Keeps one SQLite file with three tables: the current game settings, a lock status per lane or
 * pack id, and saved scores. On the first open, tracked by a shared-preferences flag, the file is
 * replaced with a copy of the bundled asset and seeded with one settings row and eight status
 * rows. After that the flag is cleared and the existing file is reused. Every read goes through
 * rawQuery, which closes the cursor held in the shared cur field before it runs a new query. open
 * must run before any other method, because all of them use the handle that open sets.
 */
package com.beldavan.smartbowling.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldavan.smartbowling.database.model.CurrentSelectionDto;
import com.beldavan.smartbowling.database.model.ScoreDto;
import com.beldavan.smartbowling.utility.BillingProductConstants;
import com.beldavan.smartbowling.utility.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseAdapter {
	/**
	 * Used only to reach the shared preferences that hold the fresh-install flag.
	 */
	private Context context = null;

	/**
	 * Null until open succeeds, and open resets it to null before it tries again.
	 */
	private SQLiteDatabase sqlitedb;

	public DatabaseAdapter(Context ctx) {
		this.context = ctx;
	}

	/**
	 * The order of steps matters: delete, copy, open, seed, then clear the flag. The flag is
	 * committed only after seeding, so a crash before that point repeats the whole fresh install
	 * at the next open. Returns this so a caller can chain calls.
	 */
	public DatabaseAdapter open(Resources resources, String dataFolderPath) throws SQLException {	
		
		SharedPreferences pref = context.getSharedPreferences(Constants.APPLI_SETTINGS_PREFERENCE, Context.MODE_PRIVATE);
		// A missing key reads as true, so a first run always starts from the asset.
		boolean shouldInitDb = pref.getBoolean(Constants.PREF_KEY_SHOULD_INIT_FRESH_DB, true);
		
		sqlitedb = null;
		
		if (shouldInitDb) {
			
			//replace with current db
			File currDB = new File(dataFolderPath + "/" + DatabaseConstants.DATABASE_NAME);
			// Deleting the old file first means a fresh install also discards any scores and
			// settings it held.
			if (currDB.exists()) {
				currDB.delete();
			}
			
			try{
				CopyDB(resources,DatabaseConstants.DATABASE_NAME,dataFolderPath + "/" + DatabaseConstants.DATABASE_NAME);
			}catch (IOException e) {
				// A failed copy fails the open, so no empty database is created and the flag stays
				// set for the next try.
				Log.e("Error", "SQL database could not be copied to app's data folder.");
				throw new SQLException("SQL database could not be copied to app's data folder.", e);
			}			
		}
		
		// When the flag is false, this opens the file a previous run left behind.
		sqlitedb = SQLiteDatabase.openOrCreateDatabase(dataFolderPath + "/" + DatabaseConstants.DATABASE_NAME,null);
		
		if (shouldInitDb) {
			initDBValues();
			// commit writes the flag synchronously, so it is stored before open returns.
			pref.edit().putBoolean(Constants.PREF_KEY_SHOULD_INIT_FRESH_DB, false).commit();
		}
		
		return this;
	}

	public void close() {
		// Each query closes the cursor before it, so only the most recent one is left to close here.
		if(cur != null){
			cur.close();
		}
		sqlitedb.close();
	}
	
	/**
	 * The only caller is open, and only on a fresh install. The two packs and the first lane get
	 * status 1, and the other five lanes get 0.
	 */
	private void initDBValues() {	
		
		// This row is the single settings row that every update method below rewrites.
		CurrentSelectionDto dto = new CurrentSelectionDto(3, 1, 1, 1, 1, "BOWLER1", "BOWLER2", BillingProductConstants.FIRST_LANE_ID, 0, 0, "");
		insertDefaultCurrentSelection(dto);
		
		insertLaneStatusData(BillingProductConstants.BALL_PACK1_ID, 1);
		insertLaneStatusData(BillingProductConstants.ALL_LANE_PACK1_ID, 1);
		
		insertLaneStatusData(BillingProductConstants.FIRST_LANE_ID, 1);
		insertLaneStatusData(BillingProductConstants.SECOND_LANE_ID, 0);
		insertLaneStatusData(BillingProductConstants.THIRD_LANE_ID, 0);
		insertLaneStatusData(BillingProductConstants.FOURTH_LANE_ID, 0);
		insertLaneStatusData(BillingProductConstants.FIFTH_LANE_ID, 0);
		insertLaneStatusData(BillingProductConstants.SIXTH_LANE_ID, 0);
	}
	
	
	/**
	 * This and the other update methods pass no where clause, so they change every row of the
	 * settings table. If that table is empty, they write nothing.
	 */
	public void updateBallSelection(int ballIndexNo) {
		ContentValues cv = new ContentValues();
		cv.put(DatabaseConstants.COL_BALL_TYPE, ballIndexNo);
		sqlitedb.update(DatabaseConstants.TBL_CURRENT_SELECTION, cv, null, null);
	}
	
	public void updatePlayerCountSelection(int playerCount) {
		ContentValues cv = new ContentValues();
		cv.put(DatabaseConstants.COL_PLAYER_COUNT, playerCount);
		sqlitedb.update(DatabaseConstants.TBL_CURRENT_SELECTION, cv, null, null);
	}
	
	public void updateSoundStatusSelection(int soundStatus) {
		ContentValues cv = new ContentValues();
		cv.put(DatabaseConstants.COL_SOUND_STATUS, soundStatus);
		sqlitedb.update(DatabaseConstants.TBL_CURRENT_SELECTION, cv, null, null);
	}
	
	public void updatePlayer1Name(String player1) {
		ContentValues cv = new ContentValues();
		cv.put(DatabaseConstants.COL_PLAYER1_NAME, player1);
		sqlitedb.update(DatabaseConstants.TBL_CURRENT_SELECTION, cv, null, null);
	}
	
	public void updatePlayer2Name(String player2) {
		ContentValues cv = new ContentValues();
		cv.put(DatabaseConstants.COL_PLAYER2_NAME, player2);
		sqlitedb.update(DatabaseConstants.TBL_CURRENT_SELECTION, cv, null, null);
	}
	
	public void updateLaneSelection(String laneId) {
		ContentValues cv = new ContentValues();
		cv.put(DatabaseConstants.COL_LANE_ID_SELECTION, laneId);
		sqlitedb.update(DatabaseConstants.TBL_CURRENT_SELECTION, cv, null, null);
	}
	
	public void updateTemp1(int temp1) {
		ContentValues cv = new ContentValues();
		cv.put(DatabaseConstants.COL_TEMP1, temp1);
		sqlitedb.update(DatabaseConstants.TBL_CURRENT_SELECTION, cv, null, null);
	}
	
	public void updateTemp2(int temp2) {
		ContentValues cv = new ContentValues();
		cv.put(DatabaseConstants.COL_TEMP2, temp2);
		sqlitedb.update(DatabaseConstants.TBL_CURRENT_SELECTION, cv, null, null);
	}
	
	public void updateTemp3(String temp3) {
		ContentValues cv = new ContentValues();
		cv.put(DatabaseConstants.COL_TEMP3, temp3);
		sqlitedb.update(DatabaseConstants.TBL_CURRENT_SELECTION, cv, null, null);
	}
	
	
	/**
	 * Holds the most recent query's cursor, so that rawQuery and close can release it.
	 */
	Cursor cur;

	// Each query closes the cursor of the one before it.
	private Cursor rawQuery(String sql, String[] selectionArgs) {
		if (cur != null) {
			cur.close();
		}
		return sqlitedb.rawQuery(sql, selectionArgs);
	}

	/**
	 * Columns are read by position, 0 to 10, so this depends on the column order of the table in
	 * the bundled file. When the table has no row, a default object is built and returned without
	 * being stored.
	 */
	public CurrentSelectionDto getCurrentSelectionDto() {
		CurrentSelectionDto dto = null;

		String sql = "SELECT * FROM " + DatabaseConstants.TBL_CURRENT_SELECTION;
		cur = rawQuery(sql, null);

		if (cur.getCount() < 1) {
			dto = new CurrentSelectionDto(2, 1, 1, 1, 1, "Bowler1", "Bowler2", BillingProductConstants.FIRST_LANE_ID, 0, 0, "");
			
		} else {			
			cur.moveToFirst();
			dto = new CurrentSelectionDto();
			
			dto.setBallType(cur.getInt(0));
			dto.setPlayerCount(cur.getInt(1));
			dto.setSoundStatus(cur.getInt(2));
			dto.setGameLevel(cur.getInt(3));
			dto.setDifficultyLevel(cur.getInt(4));
			dto.setPlayer1_name(cur.getString(5));
			dto.setPlayer2_name(cur.getString(6));
			dto.setLaneId(cur.getString(7));
			dto.setTemp1(cur.getInt(8));
			dto.setTemp2(cur.getInt(9));
			dto.setTemp3(cur.getString(10));
		}
		return dto;
	}
	
	/**
	 * Adds a row without removing any existing one. Returns the new row id, or -1 if the insert
	 * fails.
	 */
	public  long insertDefaultCurrentSelection(CurrentSelectionDto dto) {
		ContentValues values = new ContentValues();       
		values.put(DatabaseConstants.COL_BALL_TYPE, dto.getBallType());     
		values.put(DatabaseConstants.COL_PLAYER_COUNT, dto.getPlayerCount());  
		values.put(DatabaseConstants.COL_SOUND_STATUS, dto.getSoundStatus());    
		values.put(DatabaseConstants.COL_GAME_LEVEL, dto.getGameLevel());    
		values.put(DatabaseConstants.COL_DIFFICULTY_LEVEL, dto.getDifficultyLevel());    
		values.put(DatabaseConstants.COL_PLAYER1_NAME, dto.getPlayer1_name());    
		values.put(DatabaseConstants.COL_PLAYER2_NAME, dto.getPlayer2_name()); 
		values.put(DatabaseConstants.COL_LANE_ID_SELECTION, dto.getLaneId()); 
		values.put(DatabaseConstants.COL_TEMP1, dto.getTemp1()); 
		values.put(DatabaseConstants.COL_TEMP2, dto.getTemp2());
		values.put(DatabaseConstants.COL_TEMP3, dto.getTemp3());
		return sqlitedb.insert(DatabaseConstants.TBL_CURRENT_SELECTION, null, values);
	}
	
	/**
	 * Returns the new row id, or -1 if the insert fails. Repeating a lane id adds another row.
	 */
	public long insertLaneStatusData(String laneID, int lockStatus) {
		ContentValues values = new ContentValues();        	 
		values.put(DatabaseConstants.COL_LANE_ID_STATUS, laneID);     
		values.put(DatabaseConstants.COL_STATUS, lockStatus); 
		return sqlitedb.insert(DatabaseConstants.TBL_LANE_LOCK_STATUS, null, values);
	}
	
	/**
	 * Returns the number of rows changed, which is 0 when no row has this id.
	 */
	public long updateLaneStatusData(String laneID, int lockStatus) {
		String where = DatabaseConstants.COL_LANE_ID_STATUS + "=?";
		String[] whereArgs = {laneID};
		
		ContentValues values = new ContentValues();       
		values.put(DatabaseConstants.COL_STATUS, lockStatus); 
		return sqlitedb.update(DatabaseConstants.TBL_LANE_LOCK_STATUS, values, where, whereArgs);
	}
	
	/**
	 * Reads only the first matching row and returns 0 when none matches, so an unknown id looks
	 * the same as a stored 0.
	 */
	public int getStatusByProductId(String laneID) {
		String[] whereArgs = {laneID};
		cur = rawQuery( " select " + DatabaseConstants.COL_STATUS + " from " + DatabaseConstants.TBL_LANE_LOCK_STATUS
				+ " where " + DatabaseConstants.COL_LANE_ID_STATUS + " = ? " , whereArgs );
		
		int productStatus = 0;
		// The cursor starts before the first row, so one moveToNext lands on the first match.
		if (cur.moveToNext()) {
			productStatus = cur.getInt(0);
		}
		return productStatus;
	}
	
	/**
	 * Once this runs, getCurrentSelectionDto falls back to its default and the update methods
	 * write nothing, until insertDefaultCurrentSelection adds a row again.
	 */
	public void deleteCurrentSelection() {
		sqlitedb.delete(DatabaseConstants.TBL_CURRENT_SELECTION, null, null);
	}

	/**
	 * Returns every score, highest first, or an empty list when the table is empty. A row whose
	 * date fails to parse is still added, just without a play date.
	 */
	public List<ScoreDto> getAllPrivateScoreList() {
		cur = rawQuery("SELECT " +  DatabaseConstants.COL_ID + "," + DatabaseConstants.COL_PLAY_DATE + "," + DatabaseConstants.COL_PLAYER_NAME + "," 
				+ DatabaseConstants.COL_PLAYER_SCORE + "," + DatabaseConstants.COL_PLAYER_COUNTRY
				+ " FROM " + DatabaseConstants.TBL_SCORE + " ORDER BY " + DatabaseConstants.COL_PLAYER_SCORE + " desc ", null);
		
		ArrayList<ScoreDto> resultList = new ArrayList<ScoreDto>();
		// This pattern must match the text that insertScore stored, because that text is kept
		// unchanged.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		while (cur.moveToNext()) {
			ScoreDto dto = new ScoreDto();
			
			dto.setId(cur.getInt(0));
			
			try {
				Date tmpDate = df.parse(cur.getString(1));
				String localDate = df.format(tmpDate);
				dto.setPlayDate(localDate);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			dto.setPlayerName(cur.getString(2));
			dto.setPlayerScore(cur.getInt(3));
			dto.setPlayerCountry(cur.getString(4));
			resultList.add(dto);
		}
		
		return resultList;
	}
	
	/**
	 * Scores are sorted descending, so the first row is the top score. The loop returns on its
	 * first pass and yields 0 when there are no rows.
	 */
	public int getHighestScore() {
		cur = rawQuery("SELECT  " + DatabaseConstants.COL_PLAYER_SCORE + 
				" FROM " + DatabaseConstants.TBL_SCORE + " ORDER BY " + DatabaseConstants.COL_PLAYER_SCORE + " desc ", null);
		
		while (cur.moveToNext()) {
			return cur.getInt(0);
		}
		return 0;
	}
	
	/**
	 * Runs the same query as the full list but keeps only the first row, or returns null when
	 * there are no scores. The query does not fix the order among equal top scores.
	 */
	public ScoreDto getTillNowBestScoreDto() {
		ScoreDto dto = null;
		
		cur = rawQuery("SELECT " +  DatabaseConstants.COL_ID + "," + DatabaseConstants.COL_PLAY_DATE + "," + DatabaseConstants.COL_PLAYER_NAME + "," 
				+ DatabaseConstants.COL_PLAYER_SCORE + "," + DatabaseConstants.COL_PLAYER_COUNTRY
				+ " FROM " + DatabaseConstants.TBL_SCORE + " ORDER BY " + DatabaseConstants.COL_PLAYER_SCORE + " desc ", null);
		
		
		if (cur.getCount() != 0) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			cur.moveToFirst();
			dto = new ScoreDto();
			
			dto.setId(cur.getInt(0));
			
			try {
				Date tmpDate = df.parse(cur.getString(1));
				String localDate = df.format(tmpDate);
				dto.setPlayDate(localDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			dto.setPlayerName(cur.getString(2));
			dto.setPlayerScore(cur.getInt(3));
			dto.setPlayerCountry(cur.getString(4));
		}
		
		return dto;
	}
	
	/**
	 * SQLite date() turns the stored text into a day and compares it with today's local date, so
	 * play_date must be in a form date() accepts. Equal scores go to the later play_date. For
	 * example, two 150s today at 10:00:00 and 18:00:00 return the 18:00:00 row. Returns null when
	 * no score was saved today.
	 */
	public ScoreDto getTodaysMostRecentBestScoreDto() {
		ScoreDto dto = null;
		
		cur = rawQuery("SELECT " +  DatabaseConstants.COL_ID + "," + DatabaseConstants.COL_PLAY_DATE + "," + DatabaseConstants.COL_PLAYER_NAME + "," 
				+ DatabaseConstants.COL_PLAYER_SCORE + "," + DatabaseConstants.COL_PLAYER_COUNTRY
				+ " FROM " + DatabaseConstants.TBL_SCORE + " where date(" + DatabaseConstants.COL_PLAY_DATE + ") = date(datetime('now','localtime')) ORDER BY " + DatabaseConstants.COL_PLAYER_SCORE + " desc, " + DatabaseConstants.COL_PLAY_DATE + " desc ", null);
		
		
		if (cur.getCount() != 0) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			cur.moveToFirst();
			dto = new ScoreDto();
			
			dto.setId(cur.getInt(0));
			
			try {
				Date tmpDate = df.parse(cur.getString(1));
				String localDate = df.format(tmpDate);
				dto.setPlayDate(localDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			dto.setPlayerName(cur.getString(2));
			dto.setPlayerScore(cur.getInt(3));
			dto.setPlayerCountry(cur.getString(4));
		}
		
		return dto;
	}
	
	/**
	 * The playdate is stored as given. Readers parse it with yyyy-MM-dd HH:mm:ss and filter it
	 * with SQLite date(), so callers should pass that format.
	 */
	public  long insertScore(String playdate, String playerName, int playerScore, String plyerCountry) {
		ContentValues values = new ContentValues();        
		values.put(DatabaseConstants.COL_PLAY_DATE, playdate);     
		values.put(DatabaseConstants.COL_PLAYER_NAME, playerName);  
		values.put(DatabaseConstants.COL_PLAYER_SCORE, playerScore);    
		values.put(DatabaseConstants.COL_PLAYER_COUNTRY, plyerCountry);    
		return sqlitedb.insert(DatabaseConstants.TBL_SCORE, null, values);
	}
	
	/**
	 * The destination is overwritten.
	 */
	private void CopyDB(Resources resources, String databaseFileName, String databaseFilePath) throws IOException {
		// Copies in 1024-byte chunks until read reports the end of the asset stream.
		InputStream assetsFolderDatabase = resources.getAssets().open(databaseFileName);
		OutputStream dataFolderDatabase = new FileOutputStream(databaseFilePath);

		byte[] mybyteArray = new byte[1024];
		int length;
		while ((length = assetsFolderDatabase.read(mybyteArray)) > 0) {
			dataFolderDatabase.write(mybyteArray, 0, length);
		}

		dataFolderDatabase.close();
		assetsFolderDatabase.close();
	}
}

/*
 * Groups string constants: the names of three SharedPreferences files, keys stored in them, server
 * endpoint URLs, leaderboard category and country filters, and share text. A preference value is
 * found only when the writer and reader use the same file name and key, so both sides should refer
 * to these fields rather than repeat the literals.
 */
package com.beldavan.smartbowling.utility;

public class Constants {
	

	
	
	/**
	 * Each of the three file names opens its own preference store, so a key written under one name
	 * cannot be read through another.
	 */
	public static final String USERS_SELECTION_PREFERENCE = "users_selection_pref"; 
	
	
	public static final String SHARE_COMMON_PREFERENCE = "share_common_pref"; 
	
	public static final String APPLI_SETTINGS_PREFERENCE = "appli_settings_pref"; 
	

	//Constants for appli_settings_preference Key Start
	
	public static final String PREF_KEY_CHOSEN_PLAYER1_NAME="pref_key_chosen_player1_name";
	public static final String PREF_KEY_CHOSEN_PLAYER2_NAME="pref_key_chosen_player2_name";
	public static final String PREF_KEY_SHOULD_INIT_FRESH_DB="pref_key_should_init_fresh_db";
	
	public static final String PREF_KEY_CHOSEN_LANE_LAST_TIME = "pref_key_chosen_lane_last_time";
	public static final String PREF_KEY_CHOSEN_PLAYER_COUNT="pref_key_chosen_player_count";
	public static final String PREF_KEY_BASKETBALL_PLAY_LAST_SHOW_TIMESTAMP="pref_key_basketball_play_last_show_timestamp";
	
	public static final String PREF_KEY_CHOSEN_SOUND_STATUS="pref_key_chosen_sound_status";

	//Constants for appli_settings_preference Key End
	
	//Constants for Share to Social network takover Switcher Start
	
	public static final String PREF_KEY_SHARE_MSG = "pref_key_share_msg";
	public static final String PREF_KEY_SHARE_DEFAULT_ACTION = "pref_key_share_default_action";
	
	public static final String PREF_KEY_TWITTER_CONSUMER_KEY="pref_key_twitter_consumer_key";
	public static final String PREF_KEY_TWITTER_CONSUMER_SECRET="pref_key_twitter_consumer_secret";
	
	public static final String PREF_KEY_FACEBOOK_APP_ID="pref_key_facebook_app_id";

	
	//Constants for Share to Social Network takover Switcher End
	
	
	//Constants for Server URL Start
	
	//URLs
	public static final String IP=System.getProperty("smartbowling.server.ip", "203.0.113.10");
	/**
	 * IP is read from the JVM system property smartbowling.server.ip, with a built-in default when
	 * it is unset. Each URL is built once, when Constants is initialized, as plain HTTP to IP on
	 * port 8080 under the smartbowlingweb path, so setting the property after this class loads
	 * changes no URL.
	 */
	public static final String URL_PK_INITIAL_PART = "http://"+Constants.IP+":8080/smartbowlingweb/get_pk_initial_part.rs";
	public static final String URL_INSER_POINT = "http://"+Constants.IP+":8080/smartbowlingweb/submit_point.rs";
	public static final String URL_GET_RANKING = "http://"+Constants.IP+":8080/smartbowlingweb/get_ranking.rs";
	public static final String URL_EDIT_NAME = "http://"+Constants.IP+":8080/smartbowlingweb/edit_user_name.rs";
	public static final String URL_GET_LEADERBOARD = "http://"+Constants.IP+":8080/smartbowlingweb/get_leaderboard.rs";
	public static final String URL_GET_INTERRESTIAL_ADS_PERCENTAGE = "http://"+Constants.IP+":8080/smartbowlingweb/loadAdStatusById.rs";
	public static final String URL_GET_PERFECTGAME_COUNT = "http://"+Constants.IP+":8080/smartbowlingweb/get_perfectgame_count.rs";
	public static final String URL_PURCHASE_INSERT = "http://"+Constants.IP+":8080/smartbowlingweb/purchase_insert.rs";
	public static final String URL_PURCHASE_DELETE = "http://"+Constants.IP+":8080/smartbowlingweb/purchase_delete.rs";
	public static final String URL_LANE_STATUS = "http://"+Constants.IP+":8080/smartbowlingweb/lane_status.rs";
	public static final String URL_PURCHASED_PRD_LIST = "http://"+Constants.IP+":8080/smartbowlingweb/purchased_product_list.rs";


	//Constants for Server URL End
	
	//Constants for Leaderboard Type Start
	
	public static final String RANKING_LEADERBOARD="leaderboard";
	/**
	 * The category values today, yesterday, weekly, monthly and all are lowercase literals, so any
	 * comparison against them must match case exactly.
	 */
	public static final String RANKING_CATEGORY_TODAY="today";
	public static final String RANKING_CATEGORY_YESTERDAY="yesterday";
	public static final String RANKING_CATEGORY_WEEKLY="weekly";
	public static final String RANKING_CATEGORY_MONTHLY="monthly";
	public static final String RANKING_CATEGORY_ALL="all";
	/**
	 * RANKING_COUNTRY_DOMESTIC and RANKING_COUNTRY_LOCAL hold the same value, so equals cannot
	 * tell them apart.
	 */
	public static final String RANKING_COUNTRY_DOMESTIC="JP";
	public static final String RANKING_COUNTRY_WORLD="world";
	public static final String RANKING_COUNTRY_LOCAL="JP";


	//Constants for Leaderboard Type End
	
	//share text for Gmail
	public static final String GMAIL_SUBJECT = "Playing SmartBowling";
	/**
	 * GMAIL_TEXT contains a newline, so plain-text display shows the greeting and the store line
	 * on separate lines.
	 */
	public static final String GMAIL_TEXT = "Hello I am now playing SmartBowling!\nmarket://details?id=com.torsaria.smartbowling";
	
	
	
	
}

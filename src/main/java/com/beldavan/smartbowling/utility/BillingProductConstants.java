/*
 * Defines ids, display labels, drawable icons and unlock thresholds for two content packs and six
 * lane themes. For the packs and lanes 101 to 105, the in-app product id is the internal id with
 * smartbowling_ in front; for example, ball_pack_01 becomes smartbowling_ball_pack_01.
 * FIRST_LANE_IN_APP_PRODUCT_ID does not follow this pattern.
 */
package com.beldavan.smartbowling.utility;

import com.torsaria.smartbowling.R;

public class BillingProductConstants {
	
	public static final String ALL_LANE_PACK1_ID="all_themes";
	public static final String ALL_LANE_PACK1_IN_APP_PRODUCT_ID="smartbowling_all_themes";
	public static final String ALL_LANE_PACK1_LABEL="All Theme Pack";


	/**
	 * Icon ids are generated drawable resource ids taken from the app's R class, so renaming or
	 * removing a drawable breaks compilation here.
	 */
	public static final int ALL_LANE_PACK1_ICON_ID = R.drawable.lane_pack;
	
	
	public static final String BALL_PACK1_ID="ball_pack_01";
	public static final String BALL_PACK1_IN_APP_PRODUCT_ID="smartbowling_ball_pack_01";
	public static final String BALL_PACK1_LABEL="Special Ball Pack";


	public static final int BALL_PACK1_ICON_ID = R.drawable.balls_pack;
	
	
	/**
	 * Lane ids run in order from lane_100 to lane_105, one for each theme.
	 */
	public static final String FIRST_LANE_ID="lane_100";
	public static final String FIRST_LANE_IN_APP_PRODUCT_ID="";
	public static final String FIRST_LANE_LABEL="Default Theme";


	public static final int FIRST_LANE_RESOURCE_ICON_ID = R.drawable.lane100theme;
	
	/**
	 * Unlock thresholds rise across the six lanes as 0, 1, 3, 5, 10 and 20 perfect games; a lane
	 * inserted between two others needs a value between its neighbours to keep the sequence
	 * ascending.
	 */
	public static final int FIRST_LANE_TOT_PERFECT_GAME_TO_UNLOCK = 0;

	
	
	public static final String SECOND_LANE_ID="lane_101";
	public static final String SECOND_LANE_IN_APP_PRODUCT_ID="smartbowling_lane_101";
	public static final String SECOND_LANE_LABEL="Fireworks Theme";


	public static final int SECOND_LANE_RESOURCE_ICON_ID = R.drawable.lane101theme;
	
	public static final int SECOND_LANE_TOT_PERFECT_GAME_TO_UNLOCK = 1;
	
	
	public static final String THIRD_LANE_ID="lane_102";
	public static final String THIRD_LANE_IN_APP_PRODUCT_ID="smartbowling_lane_102";
	public static final String THIRD_LANE_LABEL="Matrix Theme";


	public static final int THIRD_LANE_RESOURCE_ICON_ID = R.drawable.lane102theme;
	
	public static final int THIRD_LANE_TOT_PERFECT_GAME_TO_UNLOCK = 3;

	
	
	public static final String FOURTH_LANE_ID="lane_103";
	public static final String FOURTH_LANE_IN_APP_PRODUCT_ID="smartbowling_lane_103";
	public static final String FOURTH_LANE_LABEL="Sweet Home Theme";


	public static final int FOURTH_LANE_RESOURCE_ICON_ID = R.drawable.lane103theme;
	
	public static final int FOURTH_LANE_TOT_PERFECT_GAME_TO_UNLOCK = 5;

	public static final String FIFTH_LANE_ID="lane_104";
	public static final String FIFTH_LANE_IN_APP_PRODUCT_ID="smartbowling_lane_104";
	public static final String FIFTH_LANE_LABEL="Rosy Red Theme";


	public static final int FIFTH_LANE_RESOURCE_ICON_ID = R.drawable.lane104theme;
	
	public static final int FIFTH_LANE_TOT_PERFECT_GAME_TO_UNLOCK = 10;

	public static final String SIXTH_LANE_ID="lane_105";
	public static final String SIXTH_LANE_IN_APP_PRODUCT_ID="smartbowling_lane_105";
	public static final String SIXTH_LANE_LABEL="Blue Space Theme";


	public static final int SIXTH_LANE_RESOURCE_ICON_ID = R.drawable.lane105theme;
	
	/**
	 * At 20, this is the largest threshold, so SIXTH_LANE has the highest perfect-game requirement
	 * of the six.
	 */
	public static final int SIXTH_LANE_TOT_PERFECT_GAME_TO_UNLOCK = 20;

	
}

/*
 * Integration tests of the app against the local game server from AppTestSupport. They cover the
 * product sync at start-up and what the app keeps when the server is down, the stored ad
 * percentages, the best score sent on play, ranking and closing, lane unlocks earned by perfect
 * games, and purchase states reported through the billing handler. Helpers post form data and read
 * the server's lane, leaderboard and purchase lists with RestWebServiceClient. All tests share one
 * server and keep their records apart by using a different device id in each.
 */
package com.torsaria.smartbowling;

import static com.torsaria.smartbowling.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.beldavan.billing.BillingConsts;
import com.beldavan.billing.ResponseHandler;
import com.beldavan.smartbowling.database.DatabaseAdapter;
import com.beldavan.smartbowling.database.model.CurrentSelectionDto;
import com.beldavan.smartbowling.utility.Constants;
import com.beldavan.smartbowling.utility.RestWebServiceClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameServerJobsTest {

    @Before
    public void setUp() throws Exception {
        // A no-op once the server is up, so every test but the first reuses it.
        startServer();
    }

    /**
     * Pairs come flat as name, value, name, value; an odd count runs past the end of the array.
     */
    private static String post(String url, String... pairs) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return new RestWebServiceClient(url).webPost("", params);
    }

    private static String lanesOnServer(String deviceId) throws Exception {
        return new RestWebServiceClient(Constants.URL_LANE_STATUS)
                .webGet("", Collections.singletonMap("device_id", deviceId));
    }

    private static void sendPerfectGames(String deviceId, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each score of 300 counts as one perfect game on the server; the day digit is i+1
            // appended after a fixed prefix, so only counts up to 9 keep the time in the expected
            // format.
            post(Constants.URL_INSER_POINT, "user_name", "ACE", "user_point", "300", "country_code", "US",
                    "device_id", deviceId, "user_level", "1", "insert_time", "2026-01-0" + (i + 1) + " 10:00:00");
        }
    }

    private static JSONObject leaderboardEntry(String deviceName) throws Exception {
        // Scans the whole list by user name and returns null when the name is absent, so a
        // caller's getInt then fails the test.
        JSONArray list = new JSONArray(new RestWebServiceClient(Constants.URL_GET_LEADERBOARD)
                .webGet("", Collections.<String, String>emptyMap()));
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("userName").equals(deviceName)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void startSyncsOwnedProductsAndKeepsThemWithoutServer() throws Exception {
        // Records two owned products for this device on the server before the menu opens, giving
        // the start-up sync something to pull.
        post(Constants.URL_LANE_STATUS, "lane_id", "lane_102", "device_id", "device-sync");
        post(Constants.URL_LANE_STATUS, "lane_id", "ball_pack_01", "device_id", "device-sync");
        setDeviceId("device-sync");
        openMenu();
        DatabaseAdapter db = openDatabase();
        assertEquals(1, db.getStatusByProductId("lane_102"));
        assertEquals(1, db.getStatusByProductId("ball_pack_01"));
        // Products not posted for this device stay locked after the sync.
        for (String locked : new String[] { "all_themes", "lane_101", "lane_103", "lane_104", "lane_105" }) {
            assertEquals(locked, 0, db.getStatusByProductId(locked));
        }

        // With the server down and another device id, the app keeps the locally stored unlocks
        // instead of clearing them.
        stopServer();
        try {
            setDeviceId("device-unknown");
            MainMenuActivity menu = openMenu().get();
            assertEquals(1, db.getStatusByProductId("lane_102"));
            assertEquals(1, db.getStatusByProductId("ball_pack_01"));
            click(menu, R.id.img_btn_ranking);
            RankActivity rank = next(menu, RankActivity.class);
            // The rank screen's failed fetch leaves the list empty and shows its toast.
            assertEquals(0, ((ListView) rank.findViewById(R.id.rank_list)).getAdapter().getCount());
            assertEquals("The ranking server could not be reached.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarted in finally, so later tests in this JVM still find a server even when an
            // assert above fails.
            startServer();
        }
    }

    @Test
    public void startStoresTheAdPercentages() throws Exception {
        setDeviceId("device-ads");
        openMenu();
        CurrentSelectionDto dto = openDatabase().getCurrentSelectionDto();
        // temp1 and temp2 of the stored selection hold the two ad percentages the server sent at
        // start-up.
        assertEquals(AD_COMMON, dto.getTemp1());
        assertEquals(AD_RESULT, dto.getTemp2());
    }

    @Test
    public void playRankingAndClosingSendTodaysBestScoreAndRankingListsIt() throws Exception {
        setDeviceId("device-rank");
        ActivityController<MainMenuActivity> controller = openMenu();
        MainMenuActivity menu = controller.get();
        DatabaseAdapter db = openDatabase();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Each insert gets its own time a second apart, so the newest best score is always the one
        // just inserted; for example, RANKER at now-2000 is newer than PLAYER at now-3000.
        long now = System.currentTimeMillis();

        db.insertScore(format.format(new Date(now - 3000)), "PLAYER", 300, "US");
        click(menu, R.id.img_btn_play);
        // Play sends today's newest best score, PLAYER's 300, so the server lists one perfect game
        // for that name.
        assertEquals(1, leaderboardEntry("PLAYER").getInt("perfectGameCount"));

        db.insertScore(format.format(new Date(now - 2000)), "RANKER", 300, "US");
        click(menu, R.id.img_btn_ranking);
        RankActivity rank = next(menu, RankActivity.class);
        ListView list = (ListView) rank.findViewById(R.id.rank_list);
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.rank_name)).getText().toString().equals("RANKER")) {
                listed = true;
                // The count keeps growing across the names sent from this one device: 1 for
                // PLAYER, 2 here for RANKER, then 3 for CLOSER.
                assertEquals("2", ((TextView) row.findViewById(R.id.rank_perfect_games)).getText().toString());
                // The rank text must equal the row position plus one, the way RankActivity numbers
                // entries.
                assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.rank_no)).getText().toString());
            }
        }
        assertTrue(listed);

        db.insertScore(format.format(new Date(now - 1000)), "CLOSER", 300, "US");
        // Destroying the menu sends the newest best score, CLOSER's; settle waits for that send
        // before the check.
        settle(() -> controller.pause().stop().destroy());
        assertEquals(3, leaderboardEntry("CLOSER").getInt("perfectGameCount"));
    }

    @Test
    public void perfectGamesOnTheServerUnlockLanesFromTheLaneListAndShop() throws Exception {
        // Three perfect games: opening the lane list unlocks lane_101 and lane_102 locally and on
        // the server, but not lane_103.
        sendPerfectGames("device-three", 3);
        setDeviceId("device-three");
        MainMenuActivity menu = openMenu().get();
        click(menu, R.id.img_selected_lane);
        DatabaseAdapter db = openDatabase();
        assertEquals(1, db.getStatusByProductId("lane_101"));
        assertEquals(1, db.getStatusByProductId("lane_102"));
        assertEquals(0, db.getStatusByProductId("lane_103"));
        assertTrue(lanesOnServer("device-three").contains("lane_101"));
        assertTrue(lanesOnServer("device-three").contains("lane_102"));

        // Two perfect games unlock only lane_101, this time through the shop; lane_102, unlocked
        // for device-three in this same database, now reads 0, so local statuses follow the
        // current device.
        sendPerfectGames("device-two", 2);
        setDeviceId("device-two");
        menu = openMenu().get();
        click(menu, R.id.img_btn_shop);
        assertEquals(1, db.getStatusByProductId("lane_101"));
        assertEquals(0, db.getStatusByProductId("lane_102"));
        assertTrue(lanesOnServer("device-two").contains("lane_101"));
        assertFalse(lanesOnServer("device-two").contains("lane_102"));
    }

    private static void deliver(BillingConsts.PurchaseState state) throws Exception {
        // Makes the billing handler report a purchase state for smartbowling_lane_104 at the
        // current time; settle waits for the server update it starts.
        settle(() -> ResponseHandler.purchaseResponse(state, "smartbowling_lane_104", System.currentTimeMillis(), null));
    }

    private static boolean purchasedOnServer() throws Exception {
        // Reads the purchased list for the device that requestLanePurchase used.
        return post(Constants.URL_PURCHASED_PRD_LIST, "device_id", "device-purchase").contains("smartbowling_lane_104");
    }

    @Test
    public void purchaseStatesAreRecordedOnTheServer() throws Exception {
        // Row 4 is the lane whose product id is smartbowling_lane_104, the same id deliver
        // reports.
        requestLanePurchase("device-purchase", 4);
        deliver(BillingConsts.PurchaseState.PURCHASED);
        assertTrue(purchasedOnServer());
        assertTrue(lanesOnServer("device-purchase").contains("lane_104"));
        // A cancel removes the purchase from the server's list.
        deliver(BillingConsts.PurchaseState.CANCELED);
        assertFalse(purchasedOnServer());
        deliver(BillingConsts.PurchaseState.PURCHASED);
        // A refund after a new purchase removes it as well, so the list follows the latest state
        // reported.
        deliver(BillingConsts.PurchaseState.REFUNDED);
        assertFalse(purchasedOnServer());
    }
}

/*
 * Drives the main menu under Robolectric and checks what its choices leave behind: the selection
 * row read back through DatabaseAdapter, the preferences file, the activity it starts and the
 * toasts it shows. Most tests open a fresh menu through the shared support helpers, act on it with
 * clicks, typed text and gallery or list selections, then read the stored state back. Several open
 * a second menu, or pause and resume the first, to show that earlier choices come back from
 * storage rather than from the old views. The lane, shop and billing tests follow the menu into
 * the screens it starts.
 */
package com.torsaria.smartbowling;

import static com.torsaria.smartbowling.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.SQLException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.beldavan.billing.BillingConsts;
import com.beldavan.billing.ResponseHandler;
import com.beldavan.smartbowling.database.DatabaseAdapter;
import com.beldavan.smartbowling.database.model.CurrentSelectionDto;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    private static EditText field(MainMenuActivity menu, int id) {
        return (EditText) menu.findViewById(id);
    }

    /**
     * Moves the gallery to the given position, then runs the main looper until idle so that
     * anything the selection posted to the main thread has run before the test plays or reads the
     * selection.
     */
    private static void chooseBall(MainMenuActivity menu, int index) {
        Gallery gallery = (Gallery) menu.findViewById(R.id.gallery);
        gallery.setSelection(index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        gallery.requestFocus();
    }

    /**
     * Mode 0 is MODE_PRIVATE; play writes the chosen count, names and sound here as well as to the
     * database, and the tests read it back from this file.
     */
    private static SharedPreferences selectionPreference() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("users_selection_pref", 0);
    }

    @Test
    public void opensOnTheMenuAndBringsBackTheLastChoices() throws Exception {
        MainMenuActivity menu = openMenu().get();
        DatabaseAdapter db = openDatabase();
        CurrentSelectionDto seeded = db.getCurrentSelectionDto();
        // A fresh database starts with lane_100 as the selected lane and with ball_pack_01 and
        // lane_100 at status 1; the paid-ball test sets the pack to 0 to lock balls.
        assertEquals("lane_100", seeded.getLaneId());
        assertEquals(1, db.getStatusByProductId("ball_pack_01"));
        assertEquals(1, db.getStatusByProductId("lane_100"));
        // The layout's ad slot has to inflate to the ad library's view class.
        assertTrue(menu.findViewById(R.id.ad) instanceof AdView);

        // Every choice moves off its default before play, so the second menu can only show these
        // values if play saved them.
        click(menu, R.id.radioButton_double);
        field(menu, R.id.editText_name1).setText("ann");
        field(menu, R.id.editText_name2).setText("bob");
        click(menu, R.id.imageView_sound);
        chooseBall(menu, 2);
        click(menu, R.id.img_btn_play);

        // A separate activity instance, so whatever it shows has to come from stored state.
        MainMenuActivity again = openMenu().get();
        assertEquals(R.id.radioButton_double, ((RadioGroup) again.findViewById(R.id.radioGroupPlayer)).getCheckedRadioButtonId());
        assertEquals("ann", field(again, R.id.editText_name1).getText().toString());
        assertEquals("bob", field(again, R.id.editText_name2).getText().toString());
        // The second field must be visible, not just filled, which shows that the two-player
        // choice itself was restored.
        assertEquals(View.VISIBLE, field(again, R.id.editText_name2).getVisibility());
        assertEquals(R.drawable.bt_sound_off, imageOf(again, R.id.imageView_sound));
        // Position 2 is the index passed to chooseBall above.
        assertEquals(2, ((Gallery) again.findViewById(R.id.gallery)).getSelectedItemPosition());
        // No lane was picked, so the seeded lane_100 gives the lane100theme preview.
        assertEquals(R.drawable.lane100theme, imageOf(again, R.id.img_selected_lane));
    }

    @Test
    public void aFailedDatabaseCopyFailsTheOpenAndIsDoneAgainNextTime() throws Exception {
        // Resources.getSystem() holds only framework resources, so open is expected to find no
        // database to copy and to throw SQLException.
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        try {
            db.open(Resources.getSystem(), RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath());
            fail("the copy found no database asset");
        } catch (SQLException expected) {
        }
        // A later open with the app's own resources still gets the seeded data, so the failed
        // attempt left nothing behind that stops the copy from running again.
        assertEquals(1, openDatabase().getStatusByProductId("lane_100"));
    }

    @Test
    public void playerCountShowsOrHidesTheSecondName() throws Exception {
        MainMenuActivity menu = openMenu().get();
        click(menu, R.id.radioButton_double);
        assertEquals(View.VISIBLE, field(menu, R.id.editText_name2).getVisibility());
        // Switching the count replaces the names with defaults: BOWLER1 and BOWLER2 for two
        // players, BOWLER for one.
        assertEquals("BOWLER1", field(menu, R.id.editText_name1).getText().toString());
        assertEquals("BOWLER2", field(menu, R.id.editText_name2).getText().toString());

        click(menu, R.id.radioButton_single);
        // INVISIBLE rather than GONE, so the hidden field still keeps its space in the layout.
        assertEquals(View.INVISIBLE, field(menu, R.id.editText_name2).getVisibility());
        assertEquals("BOWLER", field(menu, R.id.editText_name1).getText().toString());
    }

    @Test
    public void playStoresTheChoicesAndOpensTheGame() throws Exception {
        MainMenuActivity menu = openMenu().get();
        click(menu, R.id.radioButton_double);
        // " ann " is stored as ANN in the database but as ann in the preferences: trimmed in both,
        // upper-cased only in the database. The eleven-letter "elevenchars" comes back as the
        // default BOWLER2, so the menu refuses a name of that length.
        field(menu, R.id.editText_name1).setText(" ann ");
        field(menu, R.id.editText_name2).setText("elevenchars");
        chooseBall(menu, 1);
        click(menu, R.id.img_btn_play);

        CurrentSelectionDto dto = openDatabase().getCurrentSelectionDto();
        assertEquals(2, dto.getPlayerCount());
        assertEquals("ANN", dto.getPlayer1_name());
        assertEquals("BOWLER2", dto.getPlayer2_name());
        assertEquals(1, dto.getBallType());
        // Sound was never toggled, so play stores 1, the on state that the sound test turns to 0.
        assertEquals(1, dto.getSoundStatus());
        assertEquals(2, selectionPreference().getInt("pref_key_chosen_player_count", 0));
        assertEquals("ann", selectionPreference().getString("pref_key_chosen_player1_name", ""));
        // Play starts TempGameActivity.
        assertEquals(TempGameActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidBallsFollowTheBallPack() throws Exception {
        DatabaseAdapter db = openDatabase();
        // With all_themes at 0 and the seeded ball_pack_01 still at 1, ball 6 can be played and is
        // stored as chosen.
        db.updateLaneStatusData("all_themes", 0);
        MainMenuActivity menu = openMenu().get();
        chooseBall(menu, 6);
        click(menu, R.id.img_btn_play);
        assertEquals(6, db.getCurrentSelectionDto().getBallType());

        // Now only the pack is 0. GameActivity maps ball type 6 to ball_icon_703 (697 + 6), so the
        // gallery shows that ball's locked image, and play stores ball type 3 instead.
        db.updateLaneStatusData("ball_pack_01", 0);
        db.updateLaneStatusData("all_themes", 1);
        menu = openMenu().get();
        chooseBall(menu, 6);
        Gallery gallery = (Gallery) menu.findViewById(R.id.gallery);
        assertEquals(R.drawable.ball_icon_703_locked,
                shadowOf(((android.widget.ImageView) gallery.getSelectedView().findViewById(R.id.item_img)).getDrawable()).getCreatedFromResId());
        click(menu, R.id.img_btn_play);
        assertEquals(3, db.getCurrentSelectionDto().getBallType());
    }

    @Test
    public void soundControlSwitchesAndPlayStoresIt() throws Exception {
        MainMenuActivity menu = openMenu().get();
        // The getBoolean default of true makes the later check fail if play never wrote the key.
        assertEquals(R.drawable.bt_sound_on, imageOf(menu, R.id.imageView_sound));
        click(menu, R.id.imageView_sound);
        assertEquals(R.drawable.bt_sound_off, imageOf(menu, R.id.imageView_sound));
        click(menu, R.id.img_btn_play);
        assertEquals(0, openDatabase().getCurrentSelectionDto().getSoundStatus());
        assertFalse(selectionPreference().getBoolean("pref_key_chosen_sound_status", true));
        // Switching back after play shows the control still works in both directions.
        click(menu, R.id.imageView_sound);
        assertEquals(R.drawable.bt_sound_on, imageOf(menu, R.id.imageView_sound));
    }

    @Test
    public void infoOpensAndCloses() throws Exception {
        MainMenuActivity menu = openMenu().get();
        click(menu, R.id.btn_info);
        InfoActivity info = next(menu, InfoActivity.class);
        click(info, R.id.close);
        assertTrue(info.isFinishing());
    }

    /**
     * getChildAt counts only the rows on screen, so this reads the right row only while the list
     * shows position 0 at its top.
     */
    private static boolean checkedRow(Activity screen, int row) {
        ListView list = (ListView) screen.findViewById(R.id.lane_list);
        return ((CheckedTextView) list.getChildAt(row).findViewById(R.id.ctv_checktext)).isChecked();
    }

    /**
     * Clicks through the shadow, lets posted work run, then checks that the list acts as single
     * choice: the tapped row is checked and a second row is not, which is row 1 when row 0 was
     * tapped and row 0 otherwise.
     */
    private static void tapRow(Activity screen, int row) {
        shadowOf((ListView) screen.findViewById(R.id.lane_list)).performItemClick(row);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(checkedRow(screen, row));
        assertFalse(checkedRow(screen, row == 0 ? 1 : 0));
    }

    @Test
    public void chosenLaneIsPreviewedAndCheckedAgainAfterRestart() throws Exception {
        ActivityController<MainMenuActivity> controller = openMenu();
        MainMenuActivity menu = controller.get();
        click(menu, R.id.img_selected_lane);
        LaneSelectActivity lanes = next(menu, LaneSelectActivity.class);
        tapRow(lanes, 2);
        click(lanes, R.id.btnSelect);
        assertTrue(lanes.isFinishing());
        // The selection keeps LaneSelectActivity's full id; GameActivity cuts it after the last
        // dot to reach the short lane name.
        assertEquals(LaneSelectActivity.LANE_ID_102_FULL, openDatabase().getCurrentSelectionDto().getLaneId());

        // The same menu instance, never recreated, has to show the new preview after pause and
        // resume, and the lane screen it reopens must check row 2 again.
        controller.pause().resume();
        assertEquals(R.drawable.lane102theme, imageOf(menu, R.id.img_selected_lane));
        click(menu, R.id.img_selected_lane);
        assertTrue(checkedRow(next(menu, LaneSelectActivity.class), 2));

        // A new menu reads the full id back and gives the same preview and checked row.
        MainMenuActivity restarted = openMenu().get();
        assertEquals(R.drawable.lane102theme, imageOf(restarted, R.id.img_selected_lane));
        click(restarted, R.id.img_selected_lane);
        assertTrue(checkedRow(next(restarted, LaneSelectActivity.class), 2));
    }

    @Test
    public void buyingALockedLaneAsksBillingWhichAnswersUnpaid() throws Exception {
        // The billing client answers RESULT_USER_CANCELED to every purchase request, so lane_103
        // stays at 0 and the menu shows no toast.
        requestLanePurchase("device-lane-unpaid", 3);
        assertEquals(0, openDatabase().getStatusByProductId("lane_103"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchasedStateUnlocksTheBoughtLane() throws Exception {
        requestLanePurchase("device-lane-bought", 3);
        // ResponseHandler posts the state to the registered observer's handler. The product id
        // carries a smartbowling_ prefix that the database key lane_103 does not.
        settle(() -> ResponseHandler.purchaseResponse(BillingConsts.PurchaseState.PURCHASED, "smartbowling_lane_103",
                System.currentTimeMillis(), null));
        assertEquals(1, openDatabase().getStatusByProductId("lane_103"));
    }

    @Test
    public void shopBuysWhatIsNotOwnedAndDisablesBuyOnWhatIs() throws Exception {
        startServer();
        setDeviceId("device-shop");
        MainMenuActivity menu = openMenu().get();
        click(menu, R.id.img_btn_shop);
        ShopActivity shop = next(menu, ShopActivity.class);
        Button buy = (Button) shop.findViewById(R.id.btnShopBuy);
        // Row 2 disables buy and row 0 enables it again, with the same single-choice check as in
        // the lane list.
        tapRow(shop, 2);
        assertFalse(buy.isEnabled());
        tapRow(shop, 0);
        assertTrue(buy.isEnabled());
        click(shop, R.id.btnShopBuy);
        Intent result = shadowOf(shop).getResultIntent();
        // The shop ends with result code 502 and the product id to buy as an extra; the menu gets
        // both.
        assertEquals(502, shadowOf(shop).getResultCode());
        assertEquals("smartbowling_ball_pack_01", result.getStringExtra("inAppProductIdToBuy"));
        // receiveResult hands the shop's result to the menu as if the shop had been started for a
        // result. The billing answer is unpaid, so ball_pack_01 ends at 0.
        settle(() -> shadowOf(menu).receiveResult(shop.getIntent(), 502, result));
        assertEquals(0, openDatabase().getStatusByProductId("ball_pack_01"));
    }

    @Test
    public void backOnTheMenuLeavesTheApp() throws Exception {
        MainMenuActivity menu = openMenu().get();
        // A full press, down then up, is sent, and the menu finishes itself.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(menu.isFinishing());
    }
}

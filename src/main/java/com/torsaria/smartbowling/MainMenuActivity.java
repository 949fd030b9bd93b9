/*
 * Runs the main menu: it gathers player count, names, sound setting and ball choice, saves them to
 * the local database through DatabaseAdapter and to shared preferences, then opens the game,
 * ranking, shop or lane screens. Network calls go through RestWebServiceClient on worker threads:
 * syncing this device's unlocked lanes, posting today's best score, fetching ad percentages and
 * counting perfect games that unlock lanes. A purchase starts when the shop or lane screen returns
 * a product id, and PurchaseObserverImpl then marks the lane bought locally, refreshes the ball
 * images and records or removes the purchase on the server with retries. onCreate fills the menu
 * from the database, and onResume then overwrites names, player count, sound and lane preview from
 * preferences, so the preference values are what the user sees.
 */
package com.torsaria.smartbowling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavan.billing.BillingConsts;
import com.beldavan.billing.BillingRequestService;
import com.beldavan.billing.PurchaseObserver;
import com.beldavan.billing.ResponseHandler;
import com.beldavan.smartbowling.database.DatabaseAdapter;
import com.beldavan.smartbowling.database.model.CurrentSelectionDto;
import com.beldavan.smartbowling.database.model.ScoreDto;
import com.beldavan.smartbowling.utility.Analytics;
import com.beldavan.smartbowling.utility.BillingProductConstants;
import com.beldavan.smartbowling.utility.Constants;
import com.beldavan.smartbowling.utility.Global;
import com.beldavan.smartbowling.utility.RestWebServiceClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.metaps.Exchanger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainMenuActivity extends Activity {

    public static String TAG = MainMenuActivity.class.getSimpleName();
    private BillingRequestService mBillingService;
    private PurchaseObserverImpl mPurchaseObserver;
    private String mPayloadContents = null;
    /**
     * Created in initBilling on the thread that runs onCreate, so the purchase observer built with
     * it is tied to that thread's looper.
     */
    private Handler mHandler;
    /**
     * Current sound toggle. onResume restores it from preferences, btnSoundControl flips it, and
     * btnPlay saves it to the database as 1 or 0 and to preferences as a boolean.
     */
    private boolean soundOn;
    ImageView soundIcon;
    EditText editPlayer1, editPlayer2;
    /**
     * Gallery positions 0 to 3 are free balls; from position 4 on a ball needs the ball pack,
     * which is why the first four images match in both image arrays.
     */
    private static int NON_FREE_BALL_START_INDEX = 4;
    /**
     * Fallback saved by btnPlay when a paid ball is focused without the ball pack; 3 is the last
     * free position.
     */
    private static int DEFAULT_BALL_INDEX = 3;

    private Context context;
    /**
     * Chance in percent that a loaded interstitial is shown. It starts at 0 and is set by the
     * worker thread in updateInterrestialAdsPercentage; while it is 0 no ad shows, because the
     * random draw is at least 1.
     */
    int titleAdsPercentage = 0;
    Analytics tracker;

    /**
     * 501 is passed to both startActivityForResult calls; a returned result code of 502 from the
     * shop or lane screen means the user asked to buy something.
     */
    int laneActivityReqCode = 501, laneActivityResultCodeToBuy = 502;
    /**
     * Both are filled from the returning intent in onActivityResult; laneIdToBuy is read later by
     * the purchase observer to mark that lane bought and to post it to the server.
     */
    String inAppProductIdToBuy = "", laneIdToBuy = "";

    RadioGroup radioGroup_playerCount;
    ImageView selectedLane;
    Gallery gallery;

    SharedPreferences selectionPreference;
    SharedPreferences shareOperationPreference;

    private DatabaseAdapter dbAdapter;

    /**
     * Position of the ball that last gained focus in the gallery, written by the focus listener in
     * ImageAdapter.getView and read by btnPlay; it stays 0 until a ball takes focus.
     */
    private int selectedBallIndex;
    /**
     * Comes from the database in onCreate and is replaced by the preference value in onResume;
     * btnShop and btnSelectLane write it back to preferences before opening their screens.
     */
    private String lastTimeChosenLaneId;

    /**
     * Two adapters over the same 19 balls; the gallery is switched between them according to
     * whether the ball pack is bought.
     */
    private ImageAdapter imageAdapterBallUnlocked, imageAdapterBallLocked;

    public static final String MARKET_URL = "http://short.example/app";
    public static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    private InterstitialAd interstitial;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_menu);

        AdView adView = (AdView) findViewById(R.id.ad);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        adView.loadAd(adRequestBanner);

        dbAdapter = new DatabaseAdapter(this);
        // The adapter must be open before any database call below; it is closed again in
        // onDestroy.
        dbAdapter.open(this.getResources(), this.getFilesDir().getAbsolutePath());

        selectionPreference = getApplicationContext().getSharedPreferences(Constants.USERS_SELECTION_PREFERENCE, Activity.MODE_PRIVATE);
        shareOperationPreference = getApplicationContext().getSharedPreferences(Constants.SHARE_COMMON_PREFERENCE, Activity.MODE_WORLD_READABLE);

        // Initialize radio group and text boxes
        radioGroup_playerCount = (RadioGroup) findViewById(R.id.radioGroupPlayer);
        // Starts with one player and the second name hidden; onResume may switch this to two
        // players from preferences.
        radioGroup_playerCount.check(R.id.radioButton_single);
        editPlayer1 = (EditText) findViewById(R.id.editText_name1);
        editPlayer2 = (EditText) findViewById(R.id.editText_name2);
        editPlayer2.setVisibility(View.INVISIBLE);
        editPlayer1.setText("BOWLER");

        // Both name fields share the same listeners: Done hides the keyboard, and losing focus
        // hands focus back to the gallery.
        editPlayer1.setOnEditorActionListener(new DoneOnEditorActionListener());
        editPlayer2.setOnEditorActionListener(new DoneOnEditorActionListener());
        editPlayer1.setOnFocusChangeListener(new CustomizedFocusChangeListener());
        editPlayer2.setOnFocusChangeListener(new CustomizedFocusChangeListener());

        // The second argument picks the image set: 0 shows locked icons for paid balls, 1 shows
        // them unlocked.
        imageAdapterBallLocked = new ImageAdapter(this, 0);
        imageAdapterBallUnlocked = new ImageAdapter(this, 1);
        gallery = (Gallery) findViewById(R.id.gallery);

        // A status of 1 means bought. This reads the status before the sync thread below starts,
        // so the adapter reflects the stored state, not the server's.
        if (dbAdapter.getStatusByProductId(BillingProductConstants.BALL_PACK1_ID) == 1) {
            gallery.setAdapter(imageAdapterBallUnlocked);
        } else {
            gallery.setAdapter(imageAdapterBallLocked);
        }
        // The all-lane pack unlocks lanes two to six one by one in the local database.
        if (dbAdapter.getStatusByProductId(BillingProductConstants.ALL_LANE_PACK1_ID) == 1) {
            dbAdapter.updateLaneStatusData(BillingProductConstants.SECOND_LANE_ID, 1);
            dbAdapter.updateLaneStatusData(BillingProductConstants.THIRD_LANE_ID, 1);
            dbAdapter.updateLaneStatusData(BillingProductConstants.FOURTH_LANE_ID, 1);
            dbAdapter.updateLaneStatusData(BillingProductConstants.FIFTH_LANE_ID, 1);
            dbAdapter.updateLaneStatusData(BillingProductConstants.SIXTH_LANE_ID, 1);
        }

        gallery.setSpacing(8);
        gallery.requestFocus();

        selectedLane = (ImageView) findViewById(R.id.img_selected_lane);

        context = getApplicationContext();
        soundOn = true;
        soundIcon = (ImageView) findViewById(R.id.imageView_sound);
        soundIcon.setImageResource(R.drawable.bt_sound_on);

        tracker = new Analytics(this);
        tracker.trackPageView("MainMenu");

        // The stored selection sets ball position, names and lane preview; names and preview are
        // overwritten in onResume from preferences.
        CurrentSelectionDto dto = dbAdapter.getCurrentSelectionDto();
        updateUIBasedOnUsersLastSelectionChoice(dto);
        lastTimeChosenLaneId = dto.getLaneId();

        // Runs the lane sync off the main thread; any exception is dropped so a failed sync leaves
        // the menu usable.
        Thread t = new Thread() {
            public void run() {
                try {
                    syncBoughtProductInfoWithServer();
                } catch (Exception e) {
                }
            }
        };
        t.start();

        initBilling();

        updateInterrestialAdsPercentage();

        // One interstitial is loaded per menu creation; the listener decides whether to show it
        // when loading finishes.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                int random = getRandomNumberInRange(1, 100);
                // With a percentage of 30, draws 1 to 30 show the ad and 31 to 100 do not, roughly
                // a 30 percent chance. The value used is whatever titleAdsPercentage holds when
                // the ad finishes loading.
                if (random <= titleAdsPercentage) {
                    interstitial.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });

        Exchanger.start(this, "YOUR_METAPS_APP_ID", 2, false);
    }

    /**
     * Scales Math.random, which lies in [0, 1), to the inclusive range. For 1 and 100: random
     * times 100 lies in [0, 100), the int cast gives 0 to 99, and adding 1 gives 1 to 100; for
     * example 0.4237 gives 42.37, then 42, then 43.
     */
    private int getRandomNumberInRange(int min, int max) {

        return min + (int) (Math.random() * ((max - min) + 1));
    }

    /**
     * Binds the billing service to this activity and registers the observer with ResponseHandler
     * so purchase callbacks reach PurchaseObserverImpl; onDestroy unbinds the service.
     */
    public void initBilling() {
        mBillingService = new BillingRequestService();
        mBillingService.setContext(this);
        mHandler = new Handler();
        mPurchaseObserver = new PurchaseObserverImpl(mHandler);
        ResponseHandler.register(mPurchaseObserver);
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * The score is sent before the database is closed, because sendScoreToServer reads today's
     * best score from dbAdapter on this thread before starting its worker.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            sendScoreToServer();
        } catch (Exception e) {
        }

        if (dbAdapter != null) {
            dbAdapter.close();
        }
        mBillingService.unbind();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {
        super.onResume();

        // The button handlers switch to pressed images before leaving the screen, so returning
        // here resets them to their normal images.
        setNormalButtonImageBackground();

        // Defaults when nothing was saved yet: sound on, one player, names BOWLER and BOWLER2.
        boolean userSoundSelection = selectionPreference.getBoolean(Constants.PREF_KEY_CHOSEN_SOUND_STATUS, true);
        int userCountSelection = selectionPreference.getInt(Constants.PREF_KEY_CHOSEN_PLAYER_COUNT, 1);
        String player1NameInput = selectionPreference.getString(Constants.PREF_KEY_CHOSEN_PLAYER1_NAME, "BOWLER");
        String player2NameInput = selectionPreference.getString(Constants.PREF_KEY_CHOSEN_PLAYER2_NAME, "BOWLER2");

        if (userCountSelection == 2) {
            radioGroup_playerCount.check(R.id.radioButton_double);
            editPlayer2.setVisibility(View.VISIBLE);
        } else {
            radioGroup_playerCount.check(R.id.radioButton_single);
            editPlayer2.setVisibility(View.INVISIBLE);
        }

        editPlayer1.setText(player1NameInput);
        editPlayer2.setText(player2NameInput);

        if (!userSoundSelection) {
            soundOn = false;
            soundIcon.setImageResource(R.drawable.bt_sound_off);
        } else {
            soundOn = true;
            soundIcon.setImageResource(R.drawable.bt_sound_on);
        }

        // The chained assignment also updates lastTimeChosenLaneId; with no saved value the first
        // lane is used.
        String chosenLaneId = lastTimeChosenLaneId = selectionPreference.getString(Constants.PREF_KEY_CHOSEN_LANE_LAST_TIME, BillingProductConstants.FIRST_LANE_ID);
        selectedLane.setImageResource(getSelectedLanePreviewImgId(chosenLaneId));

        tracker.trackPageView("MainMenu");

        gallery.requestFocus();
    }

    /**
     * The stored ball type is used directly as the gallery position, and the names are trimmed
     * before display.
     */
    private void updateUIBasedOnUsersLastSelectionChoice(CurrentSelectionDto dto) {
        gallery.setSelection(dto.getBallType(), true);
        editPlayer1.setText(dto.getPlayer1_name().trim());
        editPlayer2.setText(dto.getPlayer2_name().trim());
        selectedLane.setImageResource(getSelectedLanePreviewImgId(dto.getLaneId()));
    }

    /**
     * Maps a lane id to its preview image. Any id other than lanes two to six, the first lane
     * included, gives lane100theme; imgId must not be null, since equals is called on it.
     */
    static int getSelectedLanePreviewImgId(String imgId) {

        return imgId.equals(BillingProductConstants.SECOND_LANE_ID) ? R.drawable.lane101theme :
                imgId.equals(BillingProductConstants.THIRD_LANE_ID) ? R.drawable.lane102theme :
                        imgId.equals(BillingProductConstants.FOURTH_LANE_ID) ? R.drawable.lane103theme :
                                imgId.equals(BillingProductConstants.FIFTH_LANE_ID) ? R.drawable.lane104theme :
                                        imgId.equals(BillingProductConstants.SIXTH_LANE_ID) ? R.drawable.lane105theme :
                                                R.drawable.lane100theme;
    }

    private void setNormalButtonImageBackground() {

        final ImageView playBtnImg = (ImageView) findViewById(R.id.img_btn_play);
        final ImageView rankBtnImg = (ImageView) findViewById(R.id.img_btn_ranking);
        final ImageView moreBtnImg = (ImageView) findViewById(R.id.img_btn_more);

        playBtnImg.setImageResource(R.drawable.bt_play);
        rankBtnImg.setImageResource(R.drawable.bt_ranking);
        moreBtnImg.setImageResource(R.drawable.bt_more);

        final ImageView shopBtnImg = (ImageView) findViewById(R.id.img_btn_shop);
        shopBtnImg.setImageResource(R.drawable.bt_shop);
    }

    /**
     * Posts today's most recent best score for this device. Each call posts again, and it is
     * called from onDestroy, btnPlay and btnRanking.
     */
    private void sendScoreToServer() {

        final TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // A score is sent only when the device id is non-null, non-empty and longer than two
        // characters; otherwise nothing happens.
        if (tel.getDeviceId() != null && !tel.getDeviceId().equals("") && tel.getDeviceId().length() > 2) {

            // Read on the calling thread before the worker starts; null means no score today, so
            // nothing is posted.
            final ScoreDto bestScoreDto = dbAdapter.getTodaysMostRecentBestScoreDto();

            if (bestScoreDto != null) {

                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            RestWebServiceClient restClient = new RestWebServiceClient(Constants.URL_INSER_POINT);
                            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                            // An empty name is sent as BOWLER. Otherwise the two-character
                            // sequence backslash-n is removed and the result trimmed, so a stored
                            // name of " AL\nX " is sent as "ALX".
                            if (bestScoreDto.getPlayerName().equalsIgnoreCase("")) {
                                nameValuePairs.add(new BasicNameValuePair("user_name", "BOWLER"));
                            } else {
                                nameValuePairs.add(new BasicNameValuePair("user_name", bestScoreDto.getPlayerName().replace("\\n", "").trim()));
                            }

                            // The score is turned into text by concatenation, so 187 is sent as
                            // "187".
                            nameValuePairs.add(new BasicNameValuePair("user_point", bestScoreDto.getPlayerScore() + ""));
                            nameValuePairs.add(new BasicNameValuePair("country_code", getResources().getConfiguration().locale.getCountry()));
                            nameValuePairs.add(new BasicNameValuePair("device_id", tel.getDeviceId()));
                            nameValuePairs.add(new BasicNameValuePair("user_level", Global.gameLevelDefault));
                            nameValuePairs.add(new BasicNameValuePair("insert_time", bestScoreDto.getPlayDate()));

                            restClient.webPost("", nameValuePairs);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                });
                t.start();
            }
        }
    }

    /**
     * Fetches two ad percentages on a worker thread, stores both in the database and keeps the
     * common one for the interstitial check.
     */
    private void updateInterrestialAdsPercentage() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    RestWebServiceClient restClient = new RestWebServiceClient(Constants.URL_GET_INTERRESTIAL_ADS_PERCENTAGE);

                    Map<String, String> params = new HashMap<String, String>();
                    String responseFromServer = restClient.webGet("", params);
                    // The response must be a JSON object holding both integer keys; if either is
                    // missing, getInt throws before any update, so the database and
                    // titleAdsPercentage stay unchanged.
                    JSONObject object = (JSONObject) new JSONTokener(responseFromServer).nextValue();

                    int adShowPercentageCommon = object.getInt("adShowPercentageCommon");
                    int adShowPercentageResult = object.getInt("adShowPercentageResult");

                    // Both values go into the database's temp slots; only the common value is kept
                    // in this class.
                    dbAdapter.updateTemp1(adShowPercentageCommon);
                    dbAdapter.updateTemp2(adShowPercentageResult);
                    titleAdsPercentage = adShowPercentageCommon;

                    Log.e("##########  PERCENT", "" + titleAdsPercentage);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
        t.start();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish this activity here; control goes to
        // Exchanger.showFinishScreen instead.
        Exchanger.showFinishScreen(MainMenuActivity.this, null, false);
    }

    /**
     * On the keyboard's Done action, hides the keyboard, moves focus back to the gallery and
     * returns true to consume the event; any other action returns false, leaving the default
     * handling in place.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                gallery.requestFocus();
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Marks the lane unlocked in the local database first, so the unlock holds even when the
     * device id check below fails and nothing is posted.
     */
    private void updateLaneUnlockInfo(final String laneId) {
        dbAdapter.updateLaneStatusData(laneId, 1);
        final String deviceId = getTelephonyDeviceId();
        // The same device id rule as for scores: non-null, non-empty and longer than two
        // characters.
        if (deviceId != null && !deviceId.equals("") && deviceId.length() > 2) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        RestWebServiceClient restClient = new RestWebServiceClient(Constants.URL_LANE_STATUS);
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                        nameValuePairs.add(new BasicNameValuePair("lane_id", laneId));
                        nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));

                        restClient.webPost("", nameValuePairs);
                    } catch (Exception e) {
                        Log.e("LaneSelectActivity", e.getMessage());
                    }
                }
            });
            t.start();
        }
    }

    public void btnPlay(View v) {
        try {
            sendScoreToServer();
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }

        ImageView playBtnImg = (ImageView) findViewById(R.id.img_btn_play);
        playBtnImg.setImageResource(R.drawable.bt_play_on);

        String player1Name = editPlayer1.getText().toString();
        String player2Name = editPlayer2.getText().toString();
        int playerCount = 1;

        // Maps the checked radio button to 1 or 2 players; any other id leaves the count at 1.
        RadioButton radioButton = (RadioButton) findViewById(radioGroup_playerCount.getCheckedRadioButtonId());
        switch (radioButton.getId()) {
            case R.id.radioButton_single:
                playerCount = 1;
                break;

            case R.id.radioButton_double:
                playerCount = 2;
                break;
        }

        dbAdapter.updatePlayerCountSelection(playerCount);

        // Positions 0 to 3 are saved as chosen. A paid ball is saved only with the ball pack;
        // without it, position 7 for example is saved as 3.
        if (selectedBallIndex < NON_FREE_BALL_START_INDEX) {
            dbAdapter.updateBallSelection(selectedBallIndex);

        } else {
            if (dbAdapter.getStatusByProductId(BillingProductConstants.BALL_PACK1_ID) == 1) {
                dbAdapter.updateBallSelection(selectedBallIndex);

            } else {
                dbAdapter.updateBallSelection(DEFAULT_BALL_INDEX);
            }
        }

        if (soundOn) {
            dbAdapter.updateSoundStatusSelection(1);
        } else {
            dbAdapter.updateSoundStatusSelection(0);
        }

        // Names of 1 to 10 characters, measured before trimming, are stored trimmed and
        // upper-cased, so " ann" becomes "ANN"; empty or longer names become BOWLER.
        if (player1Name != null && player1Name.length() > 0 && player1Name.length() <= 10) {
            dbAdapter.updatePlayer1Name(player1Name.trim().toUpperCase());
        } else {
            dbAdapter.updatePlayer1Name("BOWLER");
        }

        // The second name is written to the database only for two players; otherwise the stored
        // second name is left as it was.
        if (playerCount == 2) {
            if (player2Name != null && player2Name.length() > 0 && player2Name.length() <= 10) {
                dbAdapter.updatePlayer2Name(player2Name.trim().toUpperCase());
            } else {
                dbAdapter.updatePlayer2Name("BOWLER2");
            }
        }

        // Preferences get the names trimmed but not upper-cased, and the second name is saved
        // whatever the player count; onResume reads these back.
        selectionPreference.edit().putBoolean(Constants.PREF_KEY_CHOSEN_SOUND_STATUS, soundOn).commit();
        selectionPreference.edit().putInt(Constants.PREF_KEY_CHOSEN_PLAYER_COUNT, playerCount).commit();
        selectionPreference.edit().putString(Constants.PREF_KEY_CHOSEN_PLAYER1_NAME, player1Name.trim()).commit();
        selectionPreference.edit().putString(Constants.PREF_KEY_CHOSEN_PLAYER2_NAME, player2Name.trim()).commit();

        startActivity(new Intent(this, TempGameActivity.class));
    }

    public void btnRanking(View v) {
        try {
            sendScoreToServer();
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }

        // Shows the pressed image before leaving; onResume resets it.
        ImageView rankBtnImg = (ImageView) findViewById(R.id.img_btn_ranking);
        rankBtnImg.setImageResource(R.drawable.bt_ranking_on);
        startActivity(new Intent(this, RankActivity.class));
    }

    public void btnMore(View v) {
        ImageView moreBtnImg = (ImageView) findViewById(R.id.img_btn_more);
        moreBtnImg.setImageResource(R.drawable.bt_more_on);
        startActivity(new Intent(this, MoreActivity.class));
    }

    public void btnInfo(View v) {
        startActivity(new Intent(this, InfoActivity.class));
    }

    /**
     * Flips the sound flag and updates the icon to match; the flag is only saved when Play is
     * pressed.
     */
    public void btnSoundControl(View v) {
        toggleSound();
        if (soundOn) {
            soundIcon.setImageResource(R.drawable.bt_sound_on);
        } else {
            soundIcon.setImageResource(R.drawable.bt_sound_off);
        }
    }

    private void toggleSound() {
        if (soundOn) {
            soundOn = false;
        } else {
            soundOn = true;
        }
    }

    /**
     * Gallery adapter for 19 ball images; ballPackBuyStatus 1 shows every ball unlocked, any other
     * value shows locked icons for positions 4 and up.
     */
    class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;
        int ballPackBuyStatus = 0;

        private Integer[] mImageIds = {
                R.drawable.tx_icon1, R.drawable.tx_icon2, R.drawable.tx_icon3, R.drawable.tx_icon4,
                R.drawable.ball_icon_701, R.drawable.ball_icon_702, R.drawable.ball_icon_703, R.drawable.ball_icon_704,
                R.drawable.ball_icon_705, R.drawable.ball_icon_706, R.drawable.ball_icon_707, R.drawable.ball_icon_708,
                R.drawable.ball_icon_709, R.drawable.ball_icon_710, R.drawable.ball_icon_711, R.drawable.ball_icon_712,
                R.drawable.ball_icon_713, R.drawable.ball_icon_714, R.drawable.ball_icon_715
        };

        private Integer[] mImageIdsLocked = {
                R.drawable.tx_icon1, R.drawable.tx_icon2, R.drawable.tx_icon3, R.drawable.tx_icon4,

                R.drawable.ball_icon_701_locked, R.drawable.ball_icon_702_locked, R.drawable.ball_icon_703_locked, R.drawable.ball_icon_704_locked,
                R.drawable.ball_icon_705_locked, R.drawable.ball_icon_706_locked, R.drawable.ball_icon_707_locked, R.drawable.ball_icon_708_locked,
                R.drawable.ball_icon_709_locked, R.drawable.ball_icon_710_locked, R.drawable.ball_icon_711_locked, R.drawable.ball_icon_712_locked,
                R.drawable.ball_icon_713_locked, R.drawable.ball_icon_714_locked, R.drawable.ball_icon_715_locked
        };

        /**
         * Reads the first attribute of the MainMenuActivity styleable, with 0 as the default, and
         * recycles the TypedArray as Android requires after use.
         */
        public ImageAdapter(Context c, int buyStatus) {
            mContext = c;
            ballPackBuyStatus = buyStatus;
            TypedArray attr = mContext.obtainStyledAttributes(R.styleable.MainMenuActivity);
            mGalleryItemBackground = attr.getResourceId(0, 0);
            attr.recycle();
        }

        /**
         * Both image arrays hold 19 entries, so the count from the unlocked array is also valid
         * for the locked one.
         */
        public int getCount() {
            return mImageIds.length;
        }

        /**
         * The position itself serves as item and id; the gallery needs no separate data objects.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh item view gets its image and focus listener only when it is inflated; a recycled
         * view is returned as it is, keeping the image and position it was built with.
         */
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View galleryItem = convertView;
            if (convertView == null) {
                galleryItem = LayoutInflater.from(mContext).inflate(R.layout.bowl_item, parent, false);
                final LinearLayout layout = (LinearLayout) galleryItem.findViewById(R.id.item_img_layout);
                final ImageView imgView = (ImageView) galleryItem.findViewById(R.id.item_img);

                if (ballPackBuyStatus == 1) {
                    imgView.setImageResource(mImageIds[position]);
                } else {
                    imgView.setImageResource(mImageIdsLocked[position]);
                }

                // Highlight the focused ball and remember it as the current choice
                imgView.setOnFocusChangeListener(
                        new View.OnFocusChangeListener() {
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    layout.setBackgroundResource(R.drawable.a_from);
                                    // Records this position as the chosen ball; btnPlay reads it
                                    // when the game starts.
                                    selectedBallIndex = position;
                                } else {
                                    layout.setBackgroundResource(0);
                                }
                            }
                        }
                );
            }
            return galleryItem;
        }
    }

    /**
     * When a name field loses focus, focus returns to the gallery.
     */
    class CustomizedFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                gallery.requestFocus();
            }
        }
    }

    /**
     * Runs on the worker thread started in onCreate. It fetches this device's unlocked lane list,
     * then rewrites the local statuses from it.
     */
    private void syncBoughtProductInfoWithServer() {
        final TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        Map<String, String> params = new HashMap<String, String>();
        RestWebServiceClient restClient = new RestWebServiceClient(Constants.URL_LANE_STATUS);
        params.put("device_id", tel.getDeviceId());

        try {
            String response = restClient.webGet("", params);
            JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
            // A missing list throws here, before the reset below, so a failed request or parse
            // leaves every local status as it was.
            JSONArray arrayJson = json.getJSONArray("unlocked_lane_list");

            // The ball pack, the all-lane pack and lanes two to six are all reset to 0 through the
            // same updateLaneStatusData call used for lanes, then set to 1 only if the server
            // lists them; if an entry fails inside the loop, the resets already made stay.
            dbAdapter.updateLaneStatusData(BillingProductConstants.BALL_PACK1_ID, 0);
            dbAdapter.updateLaneStatusData(BillingProductConstants.ALL_LANE_PACK1_ID, 0);
            dbAdapter.updateLaneStatusData(BillingProductConstants.SECOND_LANE_ID, 0);
            dbAdapter.updateLaneStatusData(BillingProductConstants.THIRD_LANE_ID, 0);
            dbAdapter.updateLaneStatusData(BillingProductConstants.FOURTH_LANE_ID, 0);
            dbAdapter.updateLaneStatusData(BillingProductConstants.FIFTH_LANE_ID, 0);
            dbAdapter.updateLaneStatusData(BillingProductConstants.SIXTH_LANE_ID, 0);

            for (int i = 0; i < arrayJson.length(); i++) {
                JSONObject obj = arrayJson.getJSONObject(i);
                dbAdapter.updateLaneStatusData(obj.getString("laneId"), 1);
            }

        } catch (Exception e) {
            Log.i("DB_ACCESS", e.getMessage());
        }
    }

    /**
     * Refreshes lane unlocks from the perfect-game count, saves the last chosen lane, then opens
     * the shop; the result comes back through onActivityResult.
     */
    public void btnShop(View v) {
        ImageView shopBtnImg = (ImageView) findViewById(R.id.img_btn_shop);
        shopBtnImg.setImageResource(R.drawable.bt_shop_on);

        // Lanes are unlocked by the number of perfect games played
        try {
            // This call blocks the calling thread until the worker finishes; on any failure it
            // returns 0, and then no lane is unlocked here.
            int totalPerfectGame = getTotalPerfectGameFromServer();
            // Each lane has its own threshold, so one count can unlock several lanes in one pass,
            // each through updateLaneUnlockInfo.
            if (totalPerfectGame >= BillingProductConstants.SECOND_LANE_TOT_PERFECT_GAME_TO_UNLOCK) {
                updateLaneUnlockInfo(BillingProductConstants.SECOND_LANE_ID);
            }
            if (totalPerfectGame >= BillingProductConstants.THIRD_LANE_TOT_PERFECT_GAME_TO_UNLOCK) {
                updateLaneUnlockInfo(BillingProductConstants.THIRD_LANE_ID);
            }
            if (totalPerfectGame >= BillingProductConstants.FOURTH_LANE_TOT_PERFECT_GAME_TO_UNLOCK) {
                updateLaneUnlockInfo(BillingProductConstants.FOURTH_LANE_ID);
            }
            if (totalPerfectGame >= BillingProductConstants.FIFTH_LANE_TOT_PERFECT_GAME_TO_UNLOCK) {
                updateLaneUnlockInfo(BillingProductConstants.FIFTH_LANE_ID);
            }
            if (totalPerfectGame >= BillingProductConstants.SIXTH_LANE_TOT_PERFECT_GAME_TO_UNLOCK) {
                updateLaneUnlockInfo(BillingProductConstants.SIXTH_LANE_ID);
            }
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }

        // The lane screens can read the last chosen lane from preferences; onResume reads it back
        // into lastTimeChosenLaneId on return.
        selectionPreference.edit().putString(Constants.PREF_KEY_CHOSEN_LANE_LAST_TIME, lastTimeChosenLaneId).commit();

        Intent i = new Intent(this, ShopActivity.class);
        startActivityForResult(i, laneActivityReqCode);
    }

    /**
     * Same unlock refresh and preference save as btnShop, then opens the lane selection screen
     * with the same request code.
     */
    public void btnSelectLane(View v) {
        try {
            int totalPerfectGame = getTotalPerfectGameFromServer();
            if (totalPerfectGame >= BillingProductConstants.SECOND_LANE_TOT_PERFECT_GAME_TO_UNLOCK) {
                updateLaneUnlockInfo(BillingProductConstants.SECOND_LANE_ID);
            }
            if (totalPerfectGame >= BillingProductConstants.THIRD_LANE_TOT_PERFECT_GAME_TO_UNLOCK) {
                updateLaneUnlockInfo(BillingProductConstants.THIRD_LANE_ID);
            }
            if (totalPerfectGame >= BillingProductConstants.FOURTH_LANE_TOT_PERFECT_GAME_TO_UNLOCK) {
                updateLaneUnlockInfo(BillingProductConstants.FOURTH_LANE_ID);
            }
            if (totalPerfectGame >= BillingProductConstants.FIFTH_LANE_TOT_PERFECT_GAME_TO_UNLOCK) {
                updateLaneUnlockInfo(BillingProductConstants.FIFTH_LANE_ID);
            }
            if (totalPerfectGame >= BillingProductConstants.SIXTH_LANE_TOT_PERFECT_GAME_TO_UNLOCK) {
                updateLaneUnlockInfo(BillingProductConstants.SIXTH_LANE_ID);
            }
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }

        selectionPreference.edit().putString(Constants.PREF_KEY_CHOSEN_LANE_LAST_TIME, lastTimeChosenLaneId).commit();

        Intent i = new Intent(this, LaneSelectActivity.class);
        startActivityForResult(i, laneActivityReqCode);
    }

    /**
     * Only request code 501 with result 502 starts a purchase; other results, such as a plain back
     * press, are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == laneActivityReqCode) {
            if (resultCode == laneActivityResultCodeToBuy) {
                inAppProductIdToBuy = data.getStringExtra("inAppProductIdToBuy");
                // Kept in fields because the purchase result arrives later through
                // PurchaseObserverImpl, which reads laneIdToBuy.
                laneIdToBuy = data.getStringExtra("laneIdToBuy");

                if (inAppProductIdToBuy != null && !inAppProductIdToBuy.equals("")) {
                    Log.d(TAG, "buying: ProductId: " + inAppProductIdToBuy);
                    Log.d(TAG, "buying: LaneId: " + laneIdToBuy);

                    // A false return from doRequestPurchase means the request could not be sent,
                    // and a toast tells the user.
                    if (!mBillingService.doRequestPurchase(inAppProductIdToBuy, mPayloadContents)) {
                        Toast.makeText(getBaseContext(), "Billing Not Supported.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Returns the server's perfect-game count for this device, or 0 if the request, parsing or the
     * wait fails.
     */
    private int getTotalPerfectGameFromServer() {
        // A one-element array serves as a mutable holder, because the anonymous Runnable can only
        // capture final locals.
        final int[] gameCount = {0};
        final TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        final Map<String, String> params = new HashMap<String, String>();
        final RestWebServiceClient restClient = new RestWebServiceClient(Constants.URL_GET_PERFECTGAME_COUNT);
        params.put("device_id", tel.getDeviceId());
        // Android refuses network calls on the main thread; the lane screens wait for the count.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    String response = restClient.webGet("", params);
                    JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                    gameCount[0] = json.getInt("perfectgameCount");
                } catch (Exception e) {
                    Log.i(TAG, e.getMessage());
                }
            }
        });
        t.start();
        try {
            // join makes the caller wait for the worker and ensures its write to gameCount is
            // seen; an interrupt ends the wait early and the method returns whatever the array
            // holds.
            t.join();
        } catch (InterruptedException e) {
        }
        return gameCount[0];
    }

    /**
     * Hides the second name field and swaps a default first name such as bowler1, in any case, or
     * an empty name for BOWLER; a name the user typed is kept.
     */
    public void radioSingle(View v) {
        editPlayer2.setVisibility(View.INVISIBLE);

        String editStr1 = editPlayer1.getText().toString();
        if (editStr1 == null || editStr1.equals("") || editStr1.equalsIgnoreCase("bowler") || editStr1.equalsIgnoreCase("bowler1")) {
            editPlayer1.setText("BOWLER");
        }
        gallery.requestFocus();
    }

    /**
     * Shows the second name field and turns default or empty names into BOWLER1 and BOWLER2,
     * keeping names the user typed.
     */
    public void radioDouble(View v) {
        editPlayer2.setVisibility(View.VISIBLE);

        String editStr1 = editPlayer1.getText().toString();

        if (editStr1 == null || editStr1.equals("") || editStr1.equalsIgnoreCase("bowler") || editStr1.equalsIgnoreCase("bowler1")) {
            editPlayer1.setText("BOWLER1");
        }

        String editStr2 = editPlayer2.getText().toString();
        if (editStr2 == null || editStr2.equals("") || editStr2.equalsIgnoreCase("bowler") || editStr2.equalsIgnoreCase("bowler2")) {
            editPlayer2.setText("BOWLER2");
        }

        gallery.requestFocus();
    }

    /**
     * Opens a share chooser for a plain-text message with an empty recipient and subject and text
     * from Constants.
     */
    public void gmail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Constants.GMAIL_SUBJECT);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Constants.GMAIL_TEXT);
        startActivity(Intent.createChooser(emailIntent, "Share"));
    }

    private String getTelephonyDeviceId() {
        final TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        return tel.getDeviceId();
    }

    /**
     * Posts device id and product id and returns the JSON status. status starts true, so if the
     * post or parse throws while response is still an empty string, the method returns true; a
     * null response or a false status returns false.
     */
    private boolean insertPurchaseInfoIntoDB(String deviceId, String productIdToBuy) {
        boolean status = true;
        RestWebServiceClient restClient = new RestWebServiceClient(Constants.URL_PURCHASE_INSERT);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
        nameValuePairs.add(new BasicNameValuePair("product_id", productIdToBuy));
        String response = "";
        try {
            response = restClient.webPost("", nameValuePairs);
            JSONObject jsonObj = (JSONObject) new JSONTokener(response).nextValue();
            status = jsonObj.getBoolean("status");
        } catch (Exception e) {
            Log.d("Error: ", e.getMessage());
        }
        if (response == null || !status) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same request and result rules as insertPurchaseInfoIntoDB, posted to the delete endpoint.
     */
    private boolean deletePurchaseInfoFromDB(String deviceId, String productIdToBuy) {
        boolean status = true;
        RestWebServiceClient restClient = new RestWebServiceClient(Constants.URL_PURCHASE_DELETE);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
        nameValuePairs.add(new BasicNameValuePair("product_id", productIdToBuy));
        String response = "";
        try {
            response = restClient.webPost("", nameValuePairs);
            JSONObject jsonObj = (JSONObject) new JSONTokener(response).nextValue();
            status = jsonObj.getBoolean("status");
        } catch (Exception e) {
            Log.d("Error: ", e.getMessage());
        }
        if (response == null || !status) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the product ids the server lists for this device; on failure it returns whatever was
     * collected so far, empty if none, and never null.
     */
    private List<String> populateListProductId(String deviceId) {

        List<String> listId = new ArrayList<String>();
        RestWebServiceClient restClient = new RestWebServiceClient(Constants.URL_PURCHASED_PRD_LIST);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));

        try {
            String response = restClient.webPost("", nameValuePairs);
            JSONObject jsonObj = (JSONObject) new JSONTokener(response).nextValue();

            JSONArray arrayJson = jsonObj.getJSONArray("list_product_id");
            for (int i = 0; i < arrayJson.length(); i++) {
                listId.add(arrayJson.getString(i));
            }

        } catch (Exception e) {
            Log.d("Error: ", e.getMessage());
            return listId;
        }
        return listId;
    }

    /**
     * True only when the server's list for this device contains productId.
     */
    private boolean checkIfProductAlreadyPurchased(String deviceId, String productId) {

        List<String> listId = populateListProductId(deviceId);
        if (listId == null || !listId.contains(productId)) {
            return false;

        } else {
            return true;
        }
    }

    /**
     * Receives billing callbacks through the Handler given in initBilling and keeps the local
     * database and the server's purchase records in step with each purchase state.
     */
    private class PurchaseObserverImpl extends PurchaseObserver {

        public PurchaseObserverImpl(Handler handler) {
            super(MainMenuActivity.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            Log.i(TAG, "supported: " + supported);
            if (!supported) {
                Toast.makeText(getBaseContext(), "Billing Not Supported.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPurchaseStateChange(BillingConsts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload) {
            Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

            if (developerPayload == null) {
                Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
            } else {
                Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState + "\n\t" + developerPayload);
            }

            if (purchaseState == BillingConsts.PurchaseState.PURCHASED) {
                Log.i(TAG, "onPurchaseStateChange() - PurchaseState=PURCHASED.");
                // The lane from the last buy request is marked bought before the device id check,
                // so the local unlock holds even when nothing is sent to the server.
                dbAdapter.updateLaneStatusData(laneIdToBuy, 1);
                final TelephonyManager tel = (TelephonyManager) MainMenuActivity.this.getSystemService(Context.TELEPHONY_SERVICE);

                if (tel.getDeviceId() != null && !tel.getDeviceId().equals("") && tel.getDeviceId().length() > 2) {

                    // Rebuilds the gallery with the image set matching the current ball pack
                    // status, so a freshly bought pack shows unlocked balls at once.
                    if (dbAdapter.getStatusByProductId(BillingProductConstants.BALL_PACK1_ID) == 1) {
                        gallery.setAdapter(imageAdapterBallUnlocked);
                    } else {
                        gallery.setAdapter(imageAdapterBallLocked);
                    }

                    // As in onCreate, the all-lane pack expands into unlocking lanes two to six
                    // locally.
                    if (dbAdapter.getStatusByProductId(BillingProductConstants.ALL_LANE_PACK1_ID) == 1) {
                        dbAdapter.updateLaneStatusData(BillingProductConstants.SECOND_LANE_ID, 1);
                        dbAdapter.updateLaneStatusData(BillingProductConstants.THIRD_LANE_ID, 1);
                        dbAdapter.updateLaneStatusData(BillingProductConstants.FOURTH_LANE_ID, 1);
                        dbAdapter.updateLaneStatusData(BillingProductConstants.FIFTH_LANE_ID, 1);
                        dbAdapter.updateLaneStatusData(BillingProductConstants.SIXTH_LANE_ID, 1);
                    }

                    // Posts the bought lane on its own thread; this post is separate from the
                    // purchase record written by the loop below.
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            try {
                                RestWebServiceClient restClient = new RestWebServiceClient(Constants.URL_LANE_STATUS);
                                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                                nameValuePairs.add(new BasicNameValuePair("lane_id", laneIdToBuy));
                                nameValuePairs.add(new BasicNameValuePair("device_id", tel.getDeviceId()));

                                restClient.webPost("", nameValuePairs);
                            } catch (Exception e) {
                                Log.e("LaneSelectActivity", e.getMessage());
                            }
                        }
                    });
                    t.start();

                    // Retry recording the purchase until the server has it
                    for (int i = 0; i < 10; i++) {
                        // Up to 10 attempts with a 5 second sleep after each failure, about 50
                        // seconds at most. The loop also stops when the device's server list
                        // already holds inAppProductIdToBuy, the product from the last buy
                        // request.
                        boolean insertSuccess = insertPurchaseInfoIntoDB(getTelephonyDeviceId(), itemId);

                        if (insertSuccess || checkIfProductAlreadyPurchased(getTelephonyDeviceId(), inAppProductIdToBuy)) {
                            break;
                        }
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            } else if (purchaseState == BillingConsts.PurchaseState.CANCELED) {

                // A canceled purchase is removed from the server with the same 10 attempts and 5
                // second waits; nothing is changed in the local database here.
                for (int i = 0; i < 10; i++) {
                    boolean deleteSuccess = deletePurchaseInfoFromDB(getTelephonyDeviceId(), itemId);
                    if (deleteSuccess) {
                        break;
                    }
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
            } else if (purchaseState == BillingConsts.PurchaseState.REFUNDED) {
                // A refund is handled the same way as a cancel: server removal retried up to 10
                // times, no local change.
                for (int i = 0; i < 10; i++) {
                    boolean deleteSuccess = deletePurchaseInfoFromDB(getTelephonyDeviceId(), itemId);
                    if (deleteSuccess) {
                        break;
                    }
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingRequestService.RequestPurchase request, BillingConsts.ResponseCode responseCode) {
            Log.d(TAG, request.mProductId + ": " + responseCode);
            if (responseCode == BillingConsts.ResponseCode.RESULT_OK) {
                Log.i(TAG, "purchase was successfully sent to server");
            } else if (responseCode == BillingConsts.ResponseCode.RESULT_USER_CANCELED) {
                Log.i(TAG, "user canceled purchase");
            } else {
                Log.i(TAG, "purchase failed");
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingRequestService.RestoreTransactions request, BillingConsts.ResponseCode responseCode) {
            if (responseCode == BillingConsts.ResponseCode.RESULT_OK) {
                Log.d(TAG, "completed RestoreTransactions request");
            } else {
                Log.d(TAG, "RestoreTransactions error: " + responseCode);
            }
        }
    }
}

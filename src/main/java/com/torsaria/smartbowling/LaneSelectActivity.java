/*
 * Lets the player pick one of six lane themes. onCreate opens the database, applies the theme
 * pack, builds one ProductBean per lane from stored statuses and restores the last chosen row from
 * shared preferences. Tapping a row moves the highlight and enables Select for unlocked lanes or
 * Buy for locked ones. Select stores the choice in both the database and the preferences, Buy
 * returns result code 502 with the product and lane ids, and close returns RESULT_OK. List
 * positions 0 to 5 are the keys that the mapping methods translate into ids.
 */
package com.torsaria.smartbowling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavan.smartbowling.database.DatabaseAdapter;
import com.beldavan.smartbowling.database.model.ProductBean;
import com.beldavan.smartbowling.utility.BillingProductConstants;
import com.beldavan.smartbowling.utility.Constants;

import java.util.ArrayList;
import java.util.List;

public class LaneSelectActivity extends Activity {

	ListView mListView;
	ListAdapter mListAdapter;
	List<ProductBean> listObjects;
	/**
	 * Index into listObjects, 0 to 5; getView reads it for the check and highlight, and every
	 * mapping method reads it, so it must match the row order built in
	 * constructLaneListObjectsFromLocalDB.
	 */
	int currentCheckedLanePosition = 0;
	SharedPreferences selectionPreference;
	private DatabaseAdapter dbAdapter;
	private Button btnBuy;	
	private Button btnSelect;
	
	/**
	 * Full ids that btnSelect writes to the database; list position n from 1 to 5 maps to
	 * LANE_ID_10n_FULL, and anything else maps to LANE_ID_DEFAULT_FULL.
	 */
	public static String LANE_ID_DEFAULT_FULL = "com.beldavan.smartbowling.ios.lane_100";
	public static String LANE_ID_101_FULL = "com.beldavan.smartbowling.ios.lane_101";
	public static String LANE_ID_102_FULL = "com.beldavan.smartbowling.ios.lane_102";
	public static String LANE_ID_103_FULL = "com.beldavan.smartbowling.ios.lane_103";
	public static String LANE_ID_104_FULL = "com.beldavan.smartbowling.ios.lane_104";
	public static String LANE_ID_105_FULL = "com.beldavan.smartbowling.ios.lane_105";
	private String inAppProductIdToBuy = "";
	private String laneUnlockMsg1 = "";
	private String laneUnlockMsg2 = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.laneselect);
		
		// ShopActivity opens the same file.
		selectionPreference = getApplicationContext().getSharedPreferences(
				Constants.USERS_SELECTION_PREFERENCE, Activity.MODE_PRIVATE);
		
		dbAdapter = new DatabaseAdapter(this);
		// Opened here and closed in onDestroy; every later database call depends on this open.
		dbAdapter.open(this.getResources(), getFilesDir().getAbsolutePath());

		// owning the theme pack unlocks every lane theme
		if (dbAdapter.getStatusByProductId(BillingProductConstants.ALL_LANE_PACK1_ID) == 1) {
			// These writes must come before constructLaneListObjectsFromLocalDB so the rows read
			// the lanes as unlocked; the first lane needs no write because its row is built with
			// status 1.
			dbAdapter.updateLaneStatusData(BillingProductConstants.SECOND_LANE_ID, 1);

			dbAdapter.updateLaneStatusData(BillingProductConstants.THIRD_LANE_ID, 1);

			dbAdapter.updateLaneStatusData(BillingProductConstants.FOURTH_LANE_ID, 1);

			dbAdapter.updateLaneStatusData(BillingProductConstants.FIFTH_LANE_ID, 1);

			dbAdapter.updateLaneStatusData(BillingProductConstants.SIXTH_LANE_ID, 1);
		}

		mListView = (ListView) findViewById(R.id.lane_list);
		btnSelect = (Button) findViewById(R.id.btnSelect);
		btnBuy = (Button) findViewById(R.id.btnBuy);

		listObjects = constructLaneListObjectsFromLocalDB();
		mListAdapter = new LaneListAdapter(getApplicationContext(),
				listObjects, R.layout.lane_listitem);
		mListView.setAdapter(mListAdapter);

		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long id) {

				// notifyDataSetChanged makes the list call getView again for visible rows, which
				// moves the check mark and highlight to the tapped row.
				currentCheckedLanePosition = position;
				((LaneListAdapter) mListAdapter).notifyDataSetChanged();
				ProductBean currentBean = listObjects
						.get(currentCheckedLanePosition);

				// Only status 1 counts as unlocked here, and any other value enables Buy. Example:
				// a row built with status 0 disables Select and enables Buy.
				if (currentBean.getLaneStatus() == 1) {
					btnSelect.setClickable(true);
					btnSelect.setEnabled(true);

					btnBuy.setClickable(false);
					btnBuy.setEnabled(false);
				} else {
					btnSelect.setClickable(false);
					btnSelect.setEnabled(false);

					btnBuy.setClickable(true);
					btnBuy.setEnabled(true);
				}

			}
		});

		// The preference holds the short lane id, and with no saved value the first lane id maps
		// to position 0. Example: a saved SIXTH_LANE_ID restores position 5.
		String lastChosenLaneId = selectionPreference.getString(
				Constants.PREF_KEY_CHOSEN_LANE_LAST_TIME, BillingProductConstants.FIRST_LANE_ID);
		// Set before any row is drawn, since the list builds its rows during layout after onCreate
		// returns, so the first draw already highlights the restored row.
		currentCheckedLanePosition = convertLaneIdToLaneListPosition(lastChosenLaneId);

		// Select starts enabled and Buy disabled whatever the restored row's status; the row click
		// listener switches them afterwards.
		btnSelect.setClickable(true);
		btnSelect.setEnabled(true);

		btnBuy.setClickable(false);
		btnBuy.setEnabled(false);
		
		// getView joins these around each locked lane's perfect-game count; they are set before
		// the rows are drawn after onCreate finishes.
		laneUnlockMsg1 = this.getString(R.string.descriptionLaneUnlock_1);
		laneUnlockMsg2 = this.getString(R.string.descriptionLaneUnlock_2);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Sends RESULT_OK with an empty intent, unlike btnBuy's 502 and btnSelect, which sets no
	 * result.
	 */
	public void dlgCloseClicked(View v) {
		Intent in = new Intent();
		setResult(Activity.RESULT_OK, in);
    	finish();
    }
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from close is swallowed, so onDestroy still completes.
		try {
			if (dbAdapter != null) {
				dbAdapter.close();
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	// List adapter showing each lane theme with its lock status
	private class LaneListAdapter extends ArrayAdapter<ProductBean> {
		LayoutInflater mInflater;

		private int item_layout_id;

		private CheckedTextView chkTexView;
		private ImageView laneImage;
		private ImageView statusImage;
		private TextView productName;
		private TextView statusLabel;
		private TextView unlockInfo;
		
		/**
		 * colors[0] is an ARGB value used as is, while colors[1] is a color resource id that
		 * getView resolves through getColor first.
		 */
		private int[] colors = new int[] { 0xCC2137C1, R.color.black };

		public LaneListAdapter(Context context, List<ProductBean> objects,
				int item_layout_id) {
			super(context, 0, objects);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.item_layout_id = item_layout_id;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled, so every view below is set on both branches; leaving one out
			// would show a previous lane's state.
			if (convertView == null) {
				convertView = mInflater.inflate(item_layout_id, null);
			}

			ProductBean bean = getItem(position);
			laneImage = (ImageView) convertView
					.findViewById(R.id.lane_icon);
			productName = (TextView) convertView
					.findViewById(R.id.lane_label);
			statusImage = (ImageView) convertView
					.findViewById(R.id.lane_status_icon);
			statusLabel = (TextView) convertView
					.findViewById(R.id.lane_status_label);
			unlockInfo = (TextView) convertView
					.findViewById(R.id.lane_unlock_info);

			laneImage.setImageDrawable(getContext().getResources()
					.getDrawable(bean.getLaneImgSourceResourceId()));

			productName.setText(bean.getLaneName());

			chkTexView = (CheckedTextView) convertView.findViewById(R.id.ctv_checktext);
			// Checked only for the row at currentCheckedLanePosition, so at most one row shows the
			// check.
			chkTexView.setChecked(position == currentCheckedLanePosition);
			
			if (bean.getLaneStatus() == 0) {
				statusImage.setImageDrawable(getContext().getResources()
						.getDrawable(R.drawable.lane_locked));

				statusLabel.setTextColor(getResources().getColor(
						R.color.indianred));
				unlockInfo.setTextColor(getResources().getColor(
						R.color.skyblue));
				statusLabel.setText("Locked");
				// Example: with a count of 3 the text is laneUnlockMsg1, then 3, then
				// laneUnlockMsg2.
				unlockInfo.setText(laneUnlockMsg1 + bean.getTotalPerfectGameToUnlockLane() + laneUnlockMsg2);
			} else {
				statusImage.setImageDrawable(getContext().getResources()
						.getDrawable(R.drawable.lane_unlocked));

				statusLabel.setTextColor(getResources().getColor(
						R.color.lawngreen));
				unlockInfo.setTextColor(getResources().getColor(
						R.color.skyblue));
				statusLabel.setText("Unlocked");
				unlockInfo.setText("");
			}

			if (currentCheckedLanePosition == position) {
				convertView.setBackgroundColor(colors[0]);
			} else {
				convertView.setBackgroundColor(getContext().getResources().getColor(colors[1]));
			}

			return convertView;
		}

	}

	
	/**
	 * Builds the six rows in position order 0 to 5. The first lane gets status 1 directly, so it
	 * always shows unlocked, and the others read their status from the database.
	 */
	private List<ProductBean> constructLaneListObjectsFromLocalDB() {
		List<ProductBean> listObjects = new ArrayList<ProductBean>();

		listObjects.add(new ProductBean(R.drawable.lane100theme,
				1,
				BillingProductConstants.FIRST_LANE_LABEL, BillingProductConstants.FIRST_LANE_TOT_PERFECT_GAME_TO_UNLOCK));

		listObjects
				.add(new ProductBean(
						R.drawable.lane101theme,
						dbAdapter
								.getStatusByProductId(BillingProductConstants.SECOND_LANE_ID),
						BillingProductConstants.SECOND_LANE_LABEL, BillingProductConstants.SECOND_LANE_TOT_PERFECT_GAME_TO_UNLOCK));
		listObjects
				.add(new ProductBean(
						R.drawable.lane102theme,
						dbAdapter
								.getStatusByProductId(BillingProductConstants.THIRD_LANE_ID),
						BillingProductConstants.THIRD_LANE_LABEL, BillingProductConstants.THIRD_LANE_TOT_PERFECT_GAME_TO_UNLOCK));

		listObjects
				.add(new ProductBean(
						R.drawable.lane103theme,
						dbAdapter
								.getStatusByProductId(BillingProductConstants.FOURTH_LANE_ID),
						BillingProductConstants.FOURTH_LANE_LABEL, BillingProductConstants.FOURTH_LANE_TOT_PERFECT_GAME_TO_UNLOCK));
		
		listObjects
				.add(new ProductBean(
						R.drawable.lane104theme,
						dbAdapter
								.getStatusByProductId(BillingProductConstants.FIFTH_LANE_ID),
						BillingProductConstants.FIFTH_LANE_LABEL, BillingProductConstants.FIFTH_LANE_TOT_PERFECT_GAME_TO_UNLOCK));
		
		listObjects
				.add(new ProductBean(
						R.drawable.lane105theme,
						dbAdapter
								.getStatusByProductId(BillingProductConstants.SIXTH_LANE_ID),
						BillingProductConstants.SIXTH_LANE_LABEL, BillingProductConstants.SIXTH_LANE_TOT_PERFECT_GAME_TO_UNLOCK));

		return listObjects;
	}
	
	/**
	 * Returns the in-app product id for positions 1 to 5 and null otherwise. Position 0 cannot
	 * reach btnBuy, because its row has status 1 and Buy stays disabled for such rows.
	 */
	private String getLaneInAppProductId() {
		String productId = null;
		if (currentCheckedLanePosition == 1) {
			productId = BillingProductConstants.SECOND_LANE_IN_APP_PRODUCT_ID;
		} else if (currentCheckedLanePosition == 2) {
			productId = BillingProductConstants.THIRD_LANE_IN_APP_PRODUCT_ID;
		} else if (currentCheckedLanePosition == 3) {
			productId = BillingProductConstants.FOURTH_LANE_IN_APP_PRODUCT_ID;
		} else if (currentCheckedLanePosition == 4) {
			productId = BillingProductConstants.FIFTH_LANE_IN_APP_PRODUCT_ID;
		} else if (currentCheckedLanePosition == 5) {
			productId = BillingProductConstants.SIXTH_LANE_IN_APP_PRODUCT_ID;
		}

		return productId;
	}
	
	/**
	 * Same position-to-id mapping as convertLaneListPositionToLaneId, with every other value
	 * falling back to the first lane id.
	 */
	private String getLaneId() {
		String laneId;
		if (currentCheckedLanePosition == 1) {
			laneId = BillingProductConstants.SECOND_LANE_ID;
		} else if (currentCheckedLanePosition == 2) {
			laneId = BillingProductConstants.THIRD_LANE_ID;
		} else if (currentCheckedLanePosition == 3) {
			laneId = BillingProductConstants.FOURTH_LANE_ID;
		} else if (currentCheckedLanePosition == 4) {
			laneId = BillingProductConstants.FIFTH_LANE_ID;
		} else if (currentCheckedLanePosition == 5) {
			laneId = BillingProductConstants.SIXTH_LANE_ID;
		} else {
			laneId = BillingProductConstants.FIRST_LANE_ID;
		}
		
		return laneId;
	}
	
	// hands the purchase request back to the calling activity
	public void btnBuy(View v) {
		
		inAppProductIdToBuy = getLaneInAppProductId(); 

		Intent in = new Intent();
		in.putExtra("inAppProductIdToBuy", inAppProductIdToBuy);
		in.putExtra("laneIdToBuy", getLaneId());
		// The caller receives result code 502 with both ids, and both come from
		// currentCheckedLanePosition, so it must be the row the user tapped.
		setResult(502, in);
		finish();
	}
	
	public void btnSelect(View v) {
		// The database gets the full id and the preference the short id, which onCreate reads
		// back. Example: position 2 stores LANE_ID_102_FULL and THIRD_LANE_ID, and the next open
		// restores position 2.
		dbAdapter.updateLaneSelection(convertLaneListPositionToFullLaneId(currentCheckedLanePosition));

		SharedPreferences.Editor selectionPrefEditor = selectionPreference.edit();
		selectionPrefEditor.putString(Constants.PREF_KEY_CHOSEN_LANE_LAST_TIME, convertLaneListPositionToLaneId(currentCheckedLanePosition));
		// commit writes synchronously before finish runs; finishing without setResult gives the
		// caller RESULT_CANCELED.
		selectionPrefEditor.commit();
		
		finish();
	}
	
	private String convertLaneListPositionToFullLaneId(int pos) {
		return (pos == 1 ? LANE_ID_101_FULL : 
			   (pos == 2 ? LANE_ID_102_FULL : 
			   (pos == 3 ? LANE_ID_103_FULL :			
			   (pos == 4 ? LANE_ID_104_FULL : 
			   (pos == 5 ? LANE_ID_105_FULL : 
				   LANE_ID_DEFAULT_FULL	)))));
	}
	
	private String convertLaneListPositionToLaneId(int pos) {
		return (pos == 1 ? BillingProductConstants.SECOND_LANE_ID : 
			   (pos == 2 ? BillingProductConstants.THIRD_LANE_ID : 
			   (pos == 3 ? BillingProductConstants.FOURTH_LANE_ID :			
			   (pos == 4 ? BillingProductConstants.FIFTH_LANE_ID : 
			   (pos == 5 ? BillingProductConstants.SIXTH_LANE_ID : 
				   BillingProductConstants.FIRST_LANE_ID )))));
	}
	
	/**
	 * Inverse of convertLaneListPositionToLaneId: an id matching none of lanes two to six,
	 * including FIRST_LANE_ID, gives 0. A null id throws NullPointerException at the first equals.
	 */
	private int convertLaneIdToLaneListPosition(String laneId) {
		return (laneId.equals(BillingProductConstants.SECOND_LANE_ID) ? 1 : 
				(laneId.equals(BillingProductConstants.THIRD_LANE_ID) ? 2 : 
				(laneId.equals(BillingProductConstants.FOURTH_LANE_ID) ? 3 :			
				(laneId.equals(BillingProductConstants.FIFTH_LANE_ID) ? 4 : 
				(laneId.equals(BillingProductConstants.SIXTH_LANE_ID) ? 5 : 
					0 )))));
	}
}

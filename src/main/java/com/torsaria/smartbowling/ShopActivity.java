/*
 * Shows an eight-row shop: the ball pack, the theme pack and six lane themes. Each row's status is
 * read from the database after the theme pack has unlocked the lanes it covers. The ball pack row
 * starts highlighted, and the Buy button follows the status of whichever row is current. Buy
 * returns result code 502 with the product id and item id for the current row, and Back returns
 * RESULT_OK. Positions 0 to 7 are the keys that both mapping methods translate, two ahead of the
 * lane positions in LaneSelectActivity.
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

public class ShopActivity extends Activity {

	ListView mListView;
	ListAdapter mListAdapter;
	List<ProductBean> listObjects;
	/**
	 * Index into listObjects, 0 to 7, read by getView and both mapping methods; it must match the
	 * row order of constructLaneListObjectsFromLocalDB.
	 */
	int currentCheckedLanePosition = 0;
	SharedPreferences selectionPreference;
	private DatabaseAdapter dbAdapter;
	private Button btnBuy;
	private String inAppProductIdToBuy = "";
	private String laneUnlockMsg1 = "";
	private String laneUnlockMsg2 = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.shopselect);

		// This is the same file LaneSelectActivity uses.
		selectionPreference = getApplicationContext().getSharedPreferences(
				Constants.USERS_SELECTION_PREFERENCE, Activity.MODE_PRIVATE);

		dbAdapter = new DatabaseAdapter(this);
		// Opened here and closed in onDestroy; every later database read depends on it.
		dbAdapter.open(this.getResources(), getFilesDir().getAbsolutePath());

		// owning the theme pack unlocks every lane theme
		if (dbAdapter.getStatusByProductId(BillingProductConstants.ALL_LANE_PACK1_ID) == 1) {
			// Must run before constructLaneListObjectsFromLocalDB so the lane rows read status 1;
			// the first lane needs no write because its row is built with status 1.
			dbAdapter.updateLaneStatusData(BillingProductConstants.SECOND_LANE_ID, 1);

			dbAdapter.updateLaneStatusData(BillingProductConstants.THIRD_LANE_ID, 1);

			dbAdapter.updateLaneStatusData(BillingProductConstants.FOURTH_LANE_ID, 1);

			dbAdapter.updateLaneStatusData(BillingProductConstants.FIFTH_LANE_ID, 1);

			dbAdapter.updateLaneStatusData(BillingProductConstants.SIXTH_LANE_ID, 1);
		}

		mListView = (ListView) findViewById(R.id.lane_list);
		btnBuy = (Button) findViewById(R.id.btnShopBuy);

		listObjects = constructLaneListObjectsFromLocalDB();
		mListAdapter = new LaneListAdapter(getApplicationContext(),
				listObjects, R.layout.shop_listitem);
		mListView.setAdapter(mListAdapter);

		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long id) {

				// notifyDataSetChanged redraws visible rows so the check and highlight follow the
				// tap, and Buy is then enabled for any status other than 1. Example: tapping an
				// owned theme pack at position 1 disables Buy.
				currentCheckedLanePosition = position;
				((LaneListAdapter) mListAdapter).notifyDataSetChanged();
				ProductBean currentBean = listObjects
						.get(currentCheckedLanePosition);

				if (currentBean.getLaneStatus() == 1) {
					btnBuy.setClickable(false);
					btnBuy.setEnabled(false);
				} else {
					btnBuy.setClickable(true);
					btnBuy.setEnabled(true);
				}

			}
		});

		// the ball pack is preselected, so the buy button follows its status
		if (dbAdapter.getStatusByProductId(BillingProductConstants.BALL_PACK1_ID) == 1) {
			btnBuy.setClickable(false);
			btnBuy.setEnabled(false);
		} else {
			btnBuy.setClickable(true);
			btnBuy.setEnabled(true);
		}

		// Set after the list gets its adapter but before layout builds the rows, so the first draw
		// highlights position 0; setSelection brings that row into view.
		currentCheckedLanePosition = 0;
		mListView.setSelection(currentCheckedLanePosition);

		// getView reads these for locked lane rows; they are set before the list draws, which
		// happens after onCreate returns.
		laneUnlockMsg1 = this.getString(R.string.descriptionLaneUnlock_1);
		laneUnlockMsg2 = this.getString(R.string.descriptionLaneUnlock_2);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Returns RESULT_OK with an empty intent, distinct from the 502 that btnBuy sends.
	 */
	public void btnBack(View v) {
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
		// Exceptions from close are swallowed, so onDestroy still completes.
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

	// List adapter showing each shop product with its lock status
	private class LaneListAdapter extends ArrayAdapter<ProductBean> {
		LayoutInflater mInflater;

		private int item_layout_id;

		private CheckedTextView chkTexView;
		private ImageView laneImage;
		private ImageView statusImage;
		private TextView productName;
		private TextView statusLabel;
		private TextView productDescription;

		/**
		 * colors[0] is an ARGB value passed as is; colors[1] is a color resource id resolved
		 * through getColor.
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

			// Recycled rows keep whatever the last item set, so both branches below set the icon,
			// label, colour and text again.
			if (convertView == null) {
				convertView = mInflater.inflate(item_layout_id, null);
			}

			// getItem(position) returns the bean at that index in listObjects, the list passed to
			// super.
			ProductBean bean = getItem(position);
			laneImage = (ImageView) convertView.findViewById(R.id.prd_icon);
			productName = (TextView) convertView.findViewById(R.id.prd_label);
			statusImage = (ImageView) convertView
					.findViewById(R.id.prd_status_icon);
			statusLabel = (TextView) convertView
					.findViewById(R.id.prd_status_label);
			productDescription = (TextView) convertView
					.findViewById(R.id.prd_description);

			laneImage.setImageDrawable(getContext().getResources()
					.getDrawable(bean.getLaneImgSourceResourceId()));

			productName.setText(bean.getLaneName());

			chkTexView = (CheckedTextView) convertView
					.findViewById(R.id.ctv_checktext);
			// At most one row is checked: the one at currentCheckedLanePosition.
			chkTexView.setChecked(position == currentCheckedLanePosition);

			if (bean.getLaneStatus() == 0) {
				statusImage.setImageDrawable(getContext().getResources()
						.getDrawable(R.drawable.lane_locked));

				statusLabel.setTextColor(getResources().getColor(
						R.color.indianred));
				productDescription.setTextColor(getResources().getColor(
						R.color.skyblue));
				statusLabel.setText("Locked");

				// the first two rows are packs with their own description
				if (position >= 2) {
					// Example: a locked lane with a count of 4 reads laneUnlockMsg1, then 4, then
					// laneUnlockMsg2.
					productDescription.setText(laneUnlockMsg1
							+ bean.getTotalPerfectGameToUnlockLane()
							+ laneUnlockMsg2);
				} else {
					// Joining with "" turns the description into a string, so a null description
					// would show as the text null.
					productDescription.setText(""
							+ bean.getProductDescription());
				}

			} else {
				statusImage.setImageDrawable(getContext().getResources()
						.getDrawable(R.drawable.lane_unlocked));

				statusLabel.setTextColor(getResources().getColor(
						R.color.lawngreen));
				productDescription.setTextColor(getResources().getColor(
						R.color.skyblue));
				statusLabel.setText("Unlocked");
				productDescription.setText("");
			}

			// Same position test as the check mark, so the highlight and the check move together.
			if (currentCheckedLanePosition == position) {
				convertView.setBackgroundColor(colors[0]);
			} else {
				convertView.setBackgroundColor(getContext().getResources().getColor(colors[1]));
			}

			return convertView;
		}

	}

	/**
	 * Builds the rows in position order 0 to 7: the two packs with a description, then the six
	 * lanes. The pack rows pass 100000 as their count, which getView never shows, because rows
	 * below position 2 display the description instead. The first lane is built with status 1, so
	 * it always shows unlocked.
	 */
	private List<ProductBean> constructLaneListObjectsFromLocalDB() {
		List<ProductBean> listObjects = new ArrayList<ProductBean>();

		listObjects.add(new ProductBean(R.drawable.balls_pack, dbAdapter
				.getStatusByProductId(BillingProductConstants.BALL_PACK1_ID), BillingProductConstants.BALL_PACK1_LABEL,
				100000, this.getString(R.string.descriptionBallPack)));

		listObjects.add(new ProductBean(R.drawable.lane_pack, dbAdapter
				.getStatusByProductId(BillingProductConstants.ALL_LANE_PACK1_ID), BillingProductConstants.ALL_LANE_PACK1_LABEL, 100000,
				this.getString(R.string.descriptionThemePack)));

		listObjects.add(new ProductBean(R.drawable.lane100theme,
				1, BillingProductConstants.FIRST_LANE_LABEL, BillingProductConstants.FIRST_LANE_TOT_PERFECT_GAME_TO_UNLOCK));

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
	 * Maps each position 0 to 7 to its in-app product id, and anything else to null. Position 2
	 * has status 1, so Buy stays disabled there and its branch is not reached through the button.
	 * Example: position 4 gives THIRD_LANE_IN_APP_PRODUCT_ID, the lane LaneSelectActivity lists at
	 * position 2.
	 */
	private String getLaneInAppProductId() {
		String productId = null;
		if (currentCheckedLanePosition == 0) {
			productId = BillingProductConstants.BALL_PACK1_IN_APP_PRODUCT_ID;
		} else if (currentCheckedLanePosition == 1) {
			productId = BillingProductConstants.ALL_LANE_PACK1_IN_APP_PRODUCT_ID;
		} else if (currentCheckedLanePosition == 2) {
			productId = BillingProductConstants.FIRST_LANE_IN_APP_PRODUCT_ID;
		} else if (currentCheckedLanePosition == 3) {
			productId = BillingProductConstants.SECOND_LANE_IN_APP_PRODUCT_ID;
		} else if (currentCheckedLanePosition == 4) {
			productId = BillingProductConstants.THIRD_LANE_IN_APP_PRODUCT_ID;
		} else if (currentCheckedLanePosition == 5) {
			productId = BillingProductConstants.FOURTH_LANE_IN_APP_PRODUCT_ID;
		} else if (currentCheckedLanePosition == 6) {
			productId = BillingProductConstants.FIFTH_LANE_IN_APP_PRODUCT_ID;
		} else if (currentCheckedLanePosition == 7) {
			productId = BillingProductConstants.SIXTH_LANE_IN_APP_PRODUCT_ID;
		}

		return productId;
	}

	/**
	 * Uses the same positions as getLaneInAppProductId but yields the database id of the pack or
	 * lane, which the caller receives as laneIdToBuy even for the two packs.
	 */
	private String getLaneId() {
		String laneId = null;
		if (currentCheckedLanePosition == 0) {
			laneId = BillingProductConstants.BALL_PACK1_ID;
		} else if (currentCheckedLanePosition == 1) {
			laneId = BillingProductConstants.ALL_LANE_PACK1_ID;
		} else if (currentCheckedLanePosition == 2) {
			laneId = BillingProductConstants.FIRST_LANE_ID;
		} else if (currentCheckedLanePosition == 3) {
			laneId = BillingProductConstants.SECOND_LANE_ID;
		} else if (currentCheckedLanePosition == 4) {
			laneId = BillingProductConstants.THIRD_LANE_ID;
		} else if (currentCheckedLanePosition == 5) {
			laneId = BillingProductConstants.FOURTH_LANE_ID;
		} else if (currentCheckedLanePosition == 6) {
			laneId = BillingProductConstants.FIFTH_LANE_ID;
		} else if (currentCheckedLanePosition == 7) {
			laneId = BillingProductConstants.SIXTH_LANE_ID;
		}

		return laneId;
	}

	// hands the purchase request back to the calling activity
	public void btnBuy(View v) {

		inAppProductIdToBuy = getLaneInAppProductId();

		Intent in = new Intent();
		in.putExtra("inAppProductIdToBuy", inAppProductIdToBuy);
		in.putExtra("laneIdToBuy", getLaneId());
		// The caller gets result code 502 with both ids taken from currentCheckedLanePosition; the
		// preselected position 0 sends the ball pack ids.
		setResult(502, in);
		finish();

	}
}

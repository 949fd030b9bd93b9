/*
 * Shows the game server's leaderboard in a list. onCreate attaches an empty adapter, then a
 * background thread GETs the leaderboard endpoint, parses the JSON array with Gson, and turns each
 * entry into a row whose rank is its position in the server's order. On success the rows are added
 * on the UI thread; on any failure a toast is shown and the list stays empty.
 */
package com.torsaria.smartbowling;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavan.smartbowling.database.model.LeaderboardDto;
import com.beldavan.smartbowling.database.model.LeaderboardJsonBean;
import com.beldavan.smartbowling.utility.Constants;
import com.beldavan.smartbowling.utility.RestWebServiceClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The leaderboard: players ranked by their perfect games, as the game server lists them.
 */
public class RankActivity extends Activity {

	/**
	 * Created on the UI thread and changed only there, through runOnUiThread, even though the
	 * worker thread fills the data.
	 */
	private ArrayAdapter<LeaderboardDto> mListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.rank);

		mListAdapter = new LeaderboardListAdapter(this, new ArrayList<LeaderboardDto>());
		((ListView) findViewById(R.id.rank_list)).setAdapter(mListAdapter);

		// the server is reached off the UI thread; the list is filled on it
		Thread t = new Thread() {
			public void run() {
				final List<LeaderboardDto> leaderboard = new ArrayList<LeaderboardDto>();
				try {
					RestWebServiceClient restClient = new RestWebServiceClient(Constants.URL_GET_LEADERBOARD);
					// An empty method name and an empty map: the constant is the full endpoint,
					// requested with no query string.
					String response = restClient.webGet("", new HashMap<String, String>());
					LeaderboardJsonBean[] beans = new Gson().fromJson(response, LeaderboardJsonBean[].class);
					for (int i = 0; i < beans.length; i++) {
						// Rank is the array index plus one, so the first entry the server returns
						// is shown as 1; the perfect-game count is narrowed to int before it
						// becomes text.
						leaderboard.add(new LeaderboardDto(String.valueOf(i + 1), beans[i].getUserName(),
								String.valueOf((int) beans[i].getPerfectGameCount()), beans[i].getLastPlayTime(),
								beans[i].getCountryCode()));
					}
				} catch (Exception e) {
					// Network errors, parse errors and a null result from Gson all land here; the
					// leading empty string keeps a null message from being passed to the log.
					Log.e("RankActivity", "" + e.getMessage());
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getBaseContext(), "The ranking server could not be reached.",
									Toast.LENGTH_LONG).show();
						}
					});
					// Returning skips the success post, and the rows are collected in a local list
					// first, so a failure part-way adds no rows at all.
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						mListAdapter.addAll(leaderboard);
					}
				});
			}
		};
		t.start();
	}

	public void dlgCloseClicked(View v) {
		finish();
	}

	private class LeaderboardListAdapter extends ArrayAdapter<LeaderboardDto> {

		public LeaderboardListAdapter(Context context, List<LeaderboardDto> objects) {
			// Resource id 0 is passed because getView inflates its own row layout and never uses
			// the default one.
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its old views; every field is set again below, so no text from
			// an earlier item stays visible.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.rank_listitem, parent, false);
			}
			LeaderboardDto dto = getItem(position);
			((TextView) convertView.findViewById(R.id.rank_no)).setText(dto.getRank());
			((TextView) convertView.findViewById(R.id.rank_name)).setText(dto.getPlayerName());
			((TextView) convertView.findViewById(R.id.rank_perfect_games)).setText(dto.getNoOfPerfectGame());
			((TextView) convertView.findViewById(R.id.rank_last_play)).setText(dto.getLastPlayDate());
			((TextView) convertView.findViewById(R.id.rank_country)).setText(dto.getPlayerCountry());
			return convertView;
		}
	}
}

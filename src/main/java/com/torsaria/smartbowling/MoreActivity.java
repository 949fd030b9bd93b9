/*
 * Reads the highest stored score from the local database, then writes it as text, with the app's
 * name and the market URL, into the share preferences. It then starts the share screen and
 * finishes at once, so it never shows a screen of its own.
 */
package com.torsaria.smartbowling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldavan.smartbowling.database.DatabaseAdapter;
import com.torsaria.share.ShareActivity;

/**
 * Hands the app's name, the best score and the market link to the share screen, then opens it.
 */
public class MoreActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
		dbAdapter.open(this.getResources(), getFilesDir().getAbsolutePath());
		int highestScore = dbAdapter.getHighestScore();
		dbAdapter.close();

		// commit writes synchronously, so the three values are saved before the share screen is
		// started.
		getApplicationContext().getSharedPreferences(ShareActivity.SHARE_COMMON_PREFERENCE, Activity.MODE_PRIVATE).edit()
				.putString("APPLICATION_NAME", getString(R.string.app_name))
				.putString("SCORE", String.valueOf(highestScore))
				.putString("APPLICATION_URL", MainMenuActivity.MARKET_URL)
				.commit();

		startActivity(new Intent(this, ShareActivity.class));
		finish();
	}
}

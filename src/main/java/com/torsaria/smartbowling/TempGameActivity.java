package com.torsaria.smartbowling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TempGameActivity extends Activity{

	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Opens GameActivity right away; this activity is not finished, so it stays underneath it.
		// A recreated one (savedInstanceState set) opens no second game.
		if (savedInstanceState == null) {
			startActivity(new Intent(TempGameActivity.this, GameActivity.class));
		}

	}

	protected void onResume() {
		super.onResume();
	}

	
}

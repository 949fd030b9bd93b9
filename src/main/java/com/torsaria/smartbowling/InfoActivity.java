/*
 * Shows the info screen full screen without a title bar, logs an "Info" page view through
 * Analytics, and closes on dlgCloseClicked.
 */
package com.torsaria.smartbowling;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.beldavan.smartbowling.utility.Analytics;

public class InfoActivity extends Activity {
	
	Analytics tracker;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.info);
        
    	// Built in onCreate because onResume, which runs after it, uses tracker; a first visit
    	// runs both and so logs two "Info" views.
    	tracker = new Analytics(this);
    	tracker.trackPageView("Info");
    }
    
    public void dlgCloseClicked(View v) {
    	finish();
    }
	
	@Override
	public void onResume (){
		super.onResume();
		
		tracker.trackPageView("Info");
	}
}

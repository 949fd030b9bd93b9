// Stand-in for the analytics service's tracker: hits are only written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String mScreenName;

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void setAppInstallerId(String installerId) {
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", mScreenName + " " + hit);
    }
}

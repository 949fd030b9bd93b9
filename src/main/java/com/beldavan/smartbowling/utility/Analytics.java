/*
 * Wraps one Google Analytics Tracker built from a Context and sends screen-view and event hits
 * through it. Every method catches any exception, so a tracking failure never reaches the caller.
 */
package com.beldavan.smartbowling.utility;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics {

    public static final String ID = "UA-XXXXXXXX-X";

    private Tracker tracker;

    /**
     * If getInstance or newTracker throws, tracker stays null, and each later send falls into its
     * catch block and only logs.
     */
    public Analytics(Context context) {
        try {
            // initializing Google Analytics tracking
            tracker = GoogleAnalytics.getInstance(context).newTracker(ID);
        } catch (Exception e) {
        }
    }

    /**
     * The screen name is set on the tracker itself before the hit is built, so it also applies to
     * later hits from this tracker until it is changed.
     */
    public void trackPageView(String t_pagename) {
        try {
            tracker.setScreenName(t_pagename);
            tracker.setAppInstallerId("");
            tracker.send(new HitBuilders.AppViewBuilder().build());
        } catch (Exception e) {
            Log.e("AnalyticsManager.sendScreenView", "AnalyticsManager.sendScreenView");
        }
    }

    public void trackEvent(String category, String t_action, String t_label, int t_value) {
        try {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(t_action)
                    .setLabel(t_label)
                    .setValue(t_value)
                    .build());
        } catch (Exception e) {
            Log.e("AnalyticsManager.sendScreenView", "AnalyticsManager.sendScreenView");
        }
    }
}

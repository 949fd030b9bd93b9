// Stand-in for the ad exchange SDK: no ad network can be had on this machine. Its finish screen
// is how the menu's back key leaves, so it ends the activity it is given.
package com.metaps;

import android.app.Activity;

public class Exchanger {

    public static void start(Activity activity, String appId, int mode, boolean test) {
    }

    public static void showFinishScreen(Activity activity, Object listener, boolean test) {
        activity.finish();
    }
}

// Stand-in for the bridge to the Facebook sign-in and wall service, which can't be had on this
// machine: sign-in always succeeds here, and a post needs a session.
package com.torsaria.share.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FacebookConnector {

    public static class Facebook {
        private boolean sessionValid;

        public boolean isSessionValid() {
            return sessionValid;
        }

        public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        }
    }

    private final Facebook facebook = new Facebook();

    public FacebookConnector(String appId, Activity activity, Context context, String[] permissions) {
    }

    public Facebook getFacebook() {
        return facebook;
    }

    public void login() {
        facebook.sessionValid = true;
        SessionEvents.onLoginSuccess();
    }

    public void logout() {
        facebook.sessionValid = false;
    }

    public void postMessageOnWall(String msg) throws Exception {
        if (!facebook.sessionValid) {
            throw new Exception("No Facebook session.");
        }
        Log.i("FacebookConnector", "posted on the wall: " + msg);
    }
}

// Stand-in for the bridge to the Twitter sign-in and status service, which can't be had on this
// machine: sign-in always succeeds here, a status needs a session, and a status already posted is
// refused as a duplicate.
package com.torsaria.share.twitter;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class TwitterApp {

    public interface TwDialogListener {
        void onComplete(String value);

        void onError(String value);
    }

    private static final Set<String> postedStatuses = new HashSet<String>();

    private TwDialogListener mListener;
    private boolean mHasAccessToken;

    public TwitterApp(Activity activity, String consumerKey, String consumerSecret) {
    }

    public void setListener(TwDialogListener listener) {
        mListener = listener;
    }

    public boolean hasAccessToken() {
        return mHasAccessToken;
    }

    public void resetAccessToken() {
        mHasAccessToken = false;
    }

    public void authorize() {
        mHasAccessToken = true;
        mListener.onComplete("");
    }

    public void updateStatus(String status) throws Exception {
        if (!mHasAccessToken) {
            throw new Exception("Not signed in to Twitter.");
        }
        synchronized (postedStatuses) {
            if (!postedStatuses.add(status)) {
                throw new Exception("Status is a duplicate.");
            }
        }
    }
}

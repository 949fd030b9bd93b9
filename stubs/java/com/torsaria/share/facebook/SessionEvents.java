// Stand-in for the Facebook sign-in events: tells the registered listeners how a sign-in ended.
package com.torsaria.share.facebook;

import java.util.ArrayList;
import java.util.List;

public class SessionEvents {

    public interface AuthListener {
        void onAuthSucceed();

        void onAuthFail(String error);
    }

    private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();

    public static void addAuthListener(AuthListener listener) {
        authListeners.add(listener);
    }

    static void onLoginSuccess() {
        for (AuthListener listener : new ArrayList<AuthListener>(authListeners)) {
            listener.onAuthSucceed();
        }
    }
}

package com.torsaria.smartbowling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.beldavan.smartbowling.database.DatabaseAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import smartbowlingweb.GameServer;

/** Starts screens as the Android host does, and waits for the threads that they start. */
class AppTestSupport {

    static final int AD_COMMON = 40, AD_RESULT = 60;
    static GameServer server;

    static void startServer() throws Exception {
        if (server == null) {
            try {
                server = GameServer.start(AD_COMMON, AD_RESULT);
            } catch (BindException e) {
                // already started by another test class's sandbox
            }
        }
    }

    static void setDeviceId(String deviceId) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
    }

    /** Runs the action, then waits for the threads that it started and runs what they posted. */
    static <T> T settle(Callable<T> action) throws Exception {
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        T result = action.call();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(20000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    static void settle(final Runnable action) throws Exception {
        settle(new Callable<Object>() {
            public Object call() {
                action.run();
                return null;
            }
        });
    }

    static MainMenuActivity openMenu() throws Exception {
        return launch(MainMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
    }

    static <T extends Activity> T launch(final Class<T> screen, final Intent intent) throws Exception {
        return settle(new Callable<T>() {
            public T call() {
                return Robolectric.buildActivity(screen, intent).setup().get();
            }
        });
    }

    /** The screen that the given one started last, brought up as the host would. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return launch(screen, intent);
    }

    static DatabaseAdapter openDatabase() {
        return new DatabaseAdapter(RuntimeEnvironment.getApplication()).open(
                RuntimeEnvironment.getApplication().getResources(),
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath());
    }
}

/*
 * Test helpers that start one shared local game server, set the emulated device id, and drive
 * screens under Robolectric. Most actions go through settle, which snapshots the live threads,
 * runs the action, joins each new thread with a default name, then idles the main looper so that
 * work those threads posted to the UI thread runs before the test checks anything. start, click
 * and next build on settle, and requestLanePurchase chains them to walk from the menu to a lane
 * purchase request.
 */
package com.torsaria.smartbowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.beldavan.smartbowling.database.DatabaseAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.BindException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import smartbowlingweb.GameServer;

/** Starts screens as the Android host does, and waits for the threads that they start. */
class AppTestSupport {

    /**
     * Ad percentages handed to the server; tests read them back from the stored selection.
     */
    static final int AD_COMMON = 40, AD_RESULT = 60;
    /**
     * Static, so one server is shared by every test in the JVM; null until started and again after
     * stopServer.
     */
    static GameServer server;

    static void startServer() throws Exception {
        if (server == null) {
            try {
                // On a BindException the field stays null, so each later call tries the start
                // again.
                server = GameServer.start(AD_COMMON, AD_RESULT);
            } catch (BindException e) {
                // already started by another test class's sandbox
            }
        }
    }

    static void stopServer() {
        // Needs a server started by this class; setting the field back to null lets the next
        // startServer create a new one.
        server.stop();
        server = null;
    }

    static void setDeviceId(String deviceId) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
    }

    /** Runs the action, then waits for the threads that it started and runs what they posted. */
    static <T> T settle(Callable<T> action) throws Exception {
        // Copied into a set before the action runs, so the threads it starts can be told apart
        // afterwards.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        T result = action.call();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only threads with the default name prefix are joined, which is the name a plain new
            // Thread() gets; 20 seconds each bounds a request that hangs.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(20000);
            }
        }
        // Runs what the joined threads posted to the main thread, such as adapter updates and
        // toasts.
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

    static void click(final Activity screen, final int viewId) throws Exception {
        settle(new Runnable() {
            public void run() {
                screen.findViewById(viewId).performClick();
            }
        });
    }

    static ActivityController<MainMenuActivity> openMenu() throws Exception {
        // Goes through start, so threads the menu starts while it is created have finished before
        // this returns.
        return start(MainMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
    }

    static <T extends Activity> ActivityController<T> start(final Class<T> screen, final Intent intent) throws Exception {
        return settle(new Callable<ActivityController<T>>() {
            public ActivityController<T> call() {
                // setup drives the screen through create, start, resume and becoming visible, as
                // the host would.
                return Robolectric.buildActivity(screen, intent).setup();
            }
        });
    }

    /** The screen that the given one started last, brought up as the host would. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // taken once; the assert fails if another screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent).get();
    }

    static DatabaseAdapter openDatabase() {
        return new DatabaseAdapter(RuntimeEnvironment.getApplication()).open(
                RuntimeEnvironment.getApplication().getResources(),
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath());
    }

    static int imageOf(Activity screen, int viewId) {
        // Tests compare the resource id the drawable was created from rather than the drawable
        // objects.
        return shadowOf(((android.widget.ImageView) screen.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the menu with every product locked by the server's sync, and asks to buy the lane in the given row. */
    static MainMenuActivity requestLanePurchase(String deviceId, int row) throws Exception {
        // The server and the device id are set before the menu opens, since its start-up sync with
        // the server uses that id.
        startServer();
        setDeviceId(deviceId);
        MainMenuActivity menu = openMenu().get();
        click(menu, R.id.img_selected_lane);
        LaneSelectActivity lanes = next(menu, LaneSelectActivity.class);
        shadowOf((ListView) lanes.findViewById(R.id.lane_list)).performItemClick(row);
        // A locked lane can only be bought, so selecting must be disabled.
        assertFalse(lanes.findViewById(R.id.btnSelect).isEnabled());
        click(lanes, R.id.btnBuy);
        // The lane screen finishes with result code 502 and the product id in its extras; the row
        // picks the id, so row 4 gives smartbowling_lane_104.
        assertEquals(502, shadowOf(lanes).getResultCode());
        Intent result = shadowOf(lanes).getResultIntent();
        assertEquals("smartbowling_lane_10" + row, result.getStringExtra("inAppProductIdToBuy"));
        // Hands the result back to the menu as the host would, and settle waits for any threads
        // the menu starts while handling it.
        settle(() -> shadowOf(menu).receiveResult(lanes.getIntent(), 502, result));
        return menu;
    }
}

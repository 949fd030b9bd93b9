package com.torsaria.smartbowling;

import static com.torsaria.smartbowling.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void opensOnTheMainMenu() throws Exception {
        MainMenuActivity menu = openMenu();
        assertNotNull(menu.findViewById(R.id.ad));
        Gallery gallery = (Gallery) menu.findViewById(R.id.gallery);
        System.out.println("sel " + gallery.getSelectedItemPosition() + " focus " + menu.getCurrentFocus() + " touch " + gallery.isInTouchMode());
        System.out.println("focusable " + gallery.isFocusable() + " " + gallery.getDescendantFocusability() + " child " + gallery.getSelectedView() + " rf " + gallery.requestFocus() + " focus " + menu.getCurrentFocus());
        gallery.setSelection(6);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("sel " + gallery.getSelectedItemPosition() + " focus " + menu.getCurrentFocus() + " hasF " + gallery.hasFocus() + " isF " + gallery.isFocused() + " decor " + menu.getWindow().getDecorView().findFocus() + " sv " + gallery.getSelectedView() + " " + gallery.getSelectedView().findFocus());
        gallery.requestFocus();
        java.lang.reflect.Field f = MainMenuActivity.class.getDeclaredField("selectedBallIndex"); f.setAccessible(true); System.out.println("ball " + f.get(menu));
        for (int k = 0; k < 3; k++) { gallery.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT)); gallery.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DPAD_RIGHT)); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); }
        System.out.println("after keys sel " + gallery.getSelectedItemPosition() + " ball " + f.get(menu) + " decor " + menu.getWindow().getDecorView().findFocus());
    }
}

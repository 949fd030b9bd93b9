/*
 * Reaches the share screen as a user would, through the menu's more button, and checks the message
 * it fills in and what send does for each row of the service list: row 0 facebook, row 1 twitter,
 * row 2 mail. Results are read from the started intent or from the latest toast.
 */
package com.torsaria.smartbowling;

import static com.torsaria.smartbowling.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.torsaria.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Also checks that the more screen finishes once it has started sharing, so it is not left
     * behind on the back stack.
     */
    private static ShareActivity openShare() throws Exception {
        MainMenuActivity menu = openMenu().get();
        click(menu, R.id.img_btn_more);
        MoreActivity more = next(menu, MoreActivity.class);
        assertTrue(more.isFinishing());
        return next(more, ShareActivity.class);
    }

    private static String message(ShareActivity share) {
        return ((EditText) share.findViewById(R.id.EditText01)).getText().toString();
    }

    private static void choose(ShareActivity share, int row) {
        shadowOf((ListView) share.findViewById(R.id.share_list)).performItemClick(row);
    }

    @Test
    public void shareScreenOpensWithNameHighestScoreAndLink() throws Exception {
        String message = message(openShare());
        assertTrue(message, message.contains("SmartBowling"));
        // With no scores stored, the highest score reads 0.
        assertTrue(message, message.contains("My highest score- 0."));
        assertTrue(message, message.contains(MainMenuActivity.MARKET_URL));

        openDatabase().insertScore("2026-01-01 10:00:00", "ANN", 120, "US");
        openDatabase().insertScore("2026-01-02 10:00:00", "BOB", 250, "US");
        // After scores of 120 and 250 are stored, a newly opened share screen reports 250.
        assertTrue(message(openShare()).contains("My highest score- 250."));
    }

    @Test
    public void mailOpensAChooserWithSubjectAndText() throws Exception {
        ShareActivity share = openShare();
        choose(share, 2);
        click(share, R.id.send);
        // Mail does not send directly: it wraps an ACTION_SEND intent in a chooser, and the text
        // sent is exactly what the box holds.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("My game experience", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(message(share), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookSignsInPostsAndClears() throws Exception {
        ShareActivity share = openShare();
        choose(share, 0);
        click(share, R.id.send);
        // The facebook row posts straight away, and clear then removes the stored credentials, as
        // the two toasts report.
        assertEquals("Message posted on your facebook wall.", ShadowToast.getTextOfLatestToast());
        click(share, R.id.clear);
        assertEquals("Facebook credentials were deleted successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twitterLimitsTheTextPostsAndRefusesADuplicate() throws Exception {
        ShareActivity share = openShare();
        choose(share, 1);
        EditText box = (EditText) share.findViewById(R.id.EditText01);
        // Two hundred x's come back as 140 once the twitter row is chosen, so choosing it puts a
        // length limit on the box.
        box.setText(new String(new char[200]).replace('\0', 'x'));
        assertEquals(140, box.getText().length());

        box.setText("A twitter status from the share test");
        click(share, R.id.send);
        assertEquals("Twitter message was posted successfully.", ShadowToast.getTextOfLatestToast());
        // Sending the same text a second time gets the duplicate refusal rather than a second
        // post.
        click(share, R.id.send);
        assertEquals("Twitter message posting failed because of duplicate message.", ShadowToast.getTextOfLatestToast());
    }
}

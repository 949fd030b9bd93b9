/*
 * Tests the bowling game in two ways. One test plays a two-player game through the menu with
 * random rolls until the roll button is disabled, then checks the shown totals against the stored
 * scores and the number of beeps. The other feeds fixed roll lists into GameActivity's static
 * frameTotals and nextFrame to check strikes, spares, tenth-frame bonus balls and the pins left
 * standing.
 */
package com.torsaria.smartbowling;

import static com.torsaria.smartbowling.AppTestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.beldavan.smartbowling.database.DatabaseAdapter;
import com.beldavan.smartbowling.database.model.ScoreDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void twoPlayersPlayTheGameAndTheirScoresAreStored() throws Exception {
        MainMenuActivity menu = openMenu().get();
        click(menu, R.id.radioButton_double);
        ((EditText) menu.findViewById(R.id.editText_name1)).setText("ANN");
        ((EditText) menu.findViewById(R.id.editText_name2)).setText("BOB");
        click(menu, R.id.img_btn_play);
        // The menu starts TempGameActivity, which in turn starts GameActivity, so next is applied
        // twice to follow that chain.
        GameActivity game = next(next(menu, TempGameActivity.class), GameActivity.class);
        assertEquals("ANN", text(game, R.id.player1_name));
        assertEquals("BOB", text(game, R.id.player2_name));

        // Cleared so that the tone count below holds only this game's beeps.
        ShadowToneGenerator.reset();
        int rolls = 0;
        // A player bowls at most 21 balls, nine frames of two plus three in the tenth, so two
        // players need at most 42; the cap of 50 only stops a loop that never ends.
        while (game.findViewById(R.id.btn_roll).isEnabled() && rolls < 50) {
            click(game, R.id.btn_roll);
            rolls++;
        }
        assertFalse(game.findViewById(R.id.btn_roll).isEnabled());
        // One beep per roll; this relies on sound being on in the menu's default selection.
        assertEquals(rolls, ShadowToneGenerator.getPlayedTones().size());

        int ann = Integer.parseInt(text(game, R.id.player1_total));
        int bob = Integer.parseInt(text(game, R.id.player2_total));
        DatabaseAdapter db = openDatabase();
        List<ScoreDto> scores = db.getAllPrivateScoreList();
        // Exactly two rows, so this test's database must hold no earlier scores.
        assertEquals(2, scores.size());
        for (ScoreDto score : scores) {
            assertEquals(score.getPlayerName().equals("ANN") ? ann : bob, score.getPlayerScore());
        }
        // Both rows share one playDate, so today's most recent best score is the higher of the two
        // totals.
        assertEquals(Math.max(ann, bob), db.getTodaysMostRecentBestScoreDto().getPlayerScore());
    }

    /** Gutter balls, then the given ones. */
    private static List<Integer> rolls(int gutterBalls, Integer... last) {
        // Builds the gutter balls first, then appends the rest; for example, rolls(16, 5, 5, 3, 0)
        // gives eight gutter frames, a spare and an open frame.
        List<Integer> rolls = new ArrayList<Integer>(Collections.nCopies(gutterBalls, 0));
        rolls.addAll(Arrays.asList(last));
        return rolls;
    }

    private static int score(List<Integer> rolls) {
        List<Integer> totals = GameActivity.frameTotals(rolls);
        // Every case must be a complete game: ten scored frames, and nextFrame reporting 10 for
        // finished.
        assertEquals(10, totals.size());
        assertEquals(10, GameActivity.nextFrame(rolls, new int[1]));
        return totals.get(9);
    }

    @Test
    public void scoringRules() {
        assertEquals("gutter game", 0, score(rolls(20)));
        assertEquals("open frames", 70, score(rolls(0, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4)));
        // Eight gutter frames, then the spare 5+5 scores 10+3=13 and the open frame 3+0=3, for 16.
        assertEquals("spare", 16, score(rolls(16, 5, 5, 3, 0)));
        // The strike scores 10+3+4=17 and the next frame 3+4=7, for 24.
        assertEquals("strike", 24, score(rolls(16, 10, 3, 4)));
        // Eighteen gutter balls, then a tenth-frame strike with two bonus strikes: 10+10+10=30.
        assertEquals("tenth-frame strike bonus", 30, score(rolls(18, 10, 10, 10)));
        assertEquals("tenth-frame spare bonus", 17, score(rolls(18, 5, 5, 7)));
        // Twelve strikes: ten frames plus the tenth's two bonus balls, each frame worth 30, for
        // 300.
        assertEquals("perfect game", 300, score(rolls(0, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10)));

        int[] pins = new int[1];
        // A tenth frame of 5+5 stays in frame index 9, with all ten pins set up for the third
        // ball.
        assertEquals("a spare in the tenth earns a third ball", 9, GameActivity.nextFrame(rolls(18, 5, 5), pins));
        assertEquals(10, pins[0]);
        // After a tenth-frame strike and then 3, the third ball faces 10-3=7 pins.
        assertEquals("a strike in the tenth sets the pins up again", 9, GameActivity.nextFrame(rolls(18, 10, 3), pins));
        assertEquals(7, pins[0]);
        assertEquals("an open tenth ends the game", 10, GameActivity.nextFrame(rolls(18, 4, 5), pins));
        // A strike in frame 0, then 6: frame 1 is in progress with 10-6=4 pins standing.
        assertEquals("a frame in progress", 1, GameActivity.nextFrame(rolls(0, 10, 6), pins));
        assertEquals(4, pins[0]);
        // A strike needs two following balls before it is scored, so with only one ball after it
        // no total appears.
        assertEquals("unfinished bonus is not scored yet", 0, GameActivity.frameTotals(rolls(0, 10, 3)).size());
    }
}

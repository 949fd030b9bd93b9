package com.torsaria.smartbowling;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavan.smartbowling.database.DatabaseAdapter;
import com.beldavan.smartbowling.database.model.CurrentSelectionDto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The game that the menu prepares: ten frames a player, the players taking turns frame by frame.
 * Each roll knocks down a random number of the pins still standing.
 */
public class GameActivity extends Activity {

	private DatabaseAdapter dbAdapter;
	private String[] playerNames;
	private List<List<Integer>> playerRolls = new ArrayList<List<Integer>>();
	private ToneGenerator toneGenerator;
	private Random random = new Random();
	private TextView[] frameViews, totalViews;
	private TextView turnInfo;
	private Button btnRoll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.game);

		dbAdapter = new DatabaseAdapter(this);
		dbAdapter.open(this.getResources(), getFilesDir().getAbsolutePath());
		CurrentSelectionDto dto = dbAdapter.getCurrentSelectionDto();

		// The selection holds the short "lane_10x" or LaneSelectActivity's full id, which ends in it.
		String laneId = dto.getLaneId();
		((ImageView) findViewById(R.id.game_lane)).setImageResource(
				MainMenuActivity.getSelectedLanePreviewImgId(laneId.substring(laneId.lastIndexOf('.') + 1)));
		// The same images as the menu's gallery: tx_icon1..4, then ball_icon_701..715.
		int ball = dto.getBallType();
		((ImageView) findViewById(R.id.game_ball)).setImageResource(getResources().getIdentifier(
				ball < 4 ? "tx_icon" + (ball + 1) : "ball_icon_" + (697 + ball), "drawable", getPackageName()));

		if (dto.getPlayerCount() == 2) {
			playerNames = new String[] { dto.getPlayer1_name(), dto.getPlayer2_name() };
		} else {
			playerNames = new String[] { dto.getPlayer1_name() };
			findViewById(R.id.player2_row).setVisibility(View.GONE);
		}
		if (dto.getSoundStatus() == 1) {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
		}

		int[] nameIds = { R.id.player1_name, R.id.player2_name };
		frameViews = new TextView[] { (TextView) findViewById(R.id.player1_frames), (TextView) findViewById(R.id.player2_frames) };
		totalViews = new TextView[] { (TextView) findViewById(R.id.player1_total), (TextView) findViewById(R.id.player2_total) };
		for (int i = 0; i < playerNames.length; i++) {
			((TextView) findViewById(nameIds[i])).setText(playerNames[i]);
			playerRolls.add(new ArrayList<Integer>());
		}
		turnInfo = (TextView) findViewById(R.id.turn_info);
		btnRoll = (Button) findViewById(R.id.btn_roll);
		showScores();
	}

	public void btnRoll(View v) {
		int player = currentPlayer();
		int[] pins = new int[1];
		nextFrame(playerRolls.get(player), pins);
		playerRolls.get(player).add(random.nextInt(pins[0] + 1));
		if (toneGenerator != null) {
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
		}
		showScores();

		if (currentPlayer() < 0) {
			// every player has finished: store each final score and stop rolling
			String playDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			String country = getResources().getConfiguration().locale.getCountry();
			for (int i = 0; i < playerNames.length; i++) {
				dbAdapter.insertScore(playDate, playerNames[i], finalScore(playerRolls.get(i)), country);
			}
			btnRoll.setEnabled(false);
		}
	}

	public void dlgCloseClicked(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (toneGenerator != null) {
			toneGenerator.release();
		}
		dbAdapter.close();
	}

	private void showScores() {
		for (int i = 0; i < playerNames.length; i++) {
			StringBuilder frames = new StringBuilder();
			int total = 0;
			for (int frameTotal : frameTotals(playerRolls.get(i))) {
				frames.append(frameTotal).append(' ');
				total = frameTotal;
			}
			frameViews[i].setText(frames.toString().trim());
			totalViews[i].setText(String.valueOf(total));
		}
		int player = currentPlayer();
		if (player < 0) {
			turnInfo.setText("Game over");
		} else {
			int[] pins = new int[1];
			int frame = nextFrame(playerRolls.get(player), pins);
			turnInfo.setText(playerNames[player] + ", frame " + (frame + 1) + ": " + pins[0] + " pins standing");
		}
	}

	/** The player with the fewest finished frames bowls next, the first on a tie; -1 once all have finished. */
	private int currentPlayer() {
		int player = -1, fewest = 10;
		for (int i = 0; i < playerRolls.size(); i++) {
			int frame = nextFrame(playerRolls.get(i), new int[1]);
			if (frame < fewest) {
				fewest = frame;
				player = i;
			}
		}
		return player;
	}

	private static int finalScore(List<Integer> rolls) {
		List<Integer> totals = frameTotals(rolls);
		return totals.isEmpty() ? 0 : totals.get(totals.size() - 1);
	}

	/**
	 * Running totals of the frames that can be scored so far: a strike scores 10 plus the next two
	 * balls, a spare 10 plus the next ball; the tenth frame's bonus balls are those next balls.
	 */
	static List<Integer> frameTotals(List<Integer> rolls) {
		List<Integer> totals = new ArrayList<Integer>();
		int i = 0, total = 0;
		for (int frame = 0; frame < 10; frame++) {
			if (i < rolls.size() && rolls.get(i) == 10) {
				if (i + 2 >= rolls.size()) {
					break;
				}
				total += 10 + rolls.get(i + 1) + rolls.get(i + 2);
				i += 1;
			} else {
				if (i + 1 >= rolls.size()) {
					break;
				}
				int frameScore = rolls.get(i) + rolls.get(i + 1);
				if (frameScore == 10) {
					if (i + 2 >= rolls.size()) {
						break;
					}
					frameScore += rolls.get(i + 2);
				}
				total += frameScore;
				i += 2;
			}
			totals.add(total);
		}
		return totals;
	}

	/**
	 * The frame (0..9) that the next ball of these rolls belongs to, or 10 once the player has
	 * finished; pins[0] gets the pins standing for that ball.
	 */
	static int nextFrame(List<Integer> rolls, int[] pins) {
		int i = 0, frame = 0;
		while (frame < 9 && i < rolls.size()) {
			if (rolls.get(i) == 10) {
				i += 1;
			} else if (i + 1 < rolls.size()) {
				i += 2;
			} else {
				pins[0] = 10 - rolls.get(i);
				return frame;
			}
			frame++;
		}
		pins[0] = 10;
		if (frame < 9) {
			return frame;
		}
		// The tenth frame: a strike or a spare earns a third ball, and the pins are set up again
		// after each strike or spare.
		int n = rolls.size() - i;
		int first = n > 0 ? rolls.get(i) : 0, second = n > 1 ? rolls.get(i + 1) : 0;
		if (n == 1 && first < 10) {
			pins[0] = 10 - first;
		} else if (n == 2 && first == 10 && second < 10) {
			pins[0] = 10 - second;
		}
		return n < 2 || (n == 2 && first + second >= 10) ? 9 : 10;
	}
}

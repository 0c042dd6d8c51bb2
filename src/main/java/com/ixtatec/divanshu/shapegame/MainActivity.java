/*
 * Runs a timing game in which each round shows a random shape at a random starting size along with
 * a target weight. While the player holds a finger on the background, the shape grows every 30 ms,
 * and releasing scores how close its weight (fill fraction times side length in pixels) came to
 * the target. The touch listener set up in onCreate drives the rounds through the flags playAgain,
 * levelUp, isGameOver, ignoreOnce and ignoreClicks: a press starts growth, a release calls
 * finishTheGame, and the next release shows the level-up panel, starts a new round, or opens
 * GameOverActivity with the run's statistics. finishTheGame turns the timing error into a score
 * from 5 to 100 and updates streak bonuses, lives and the stored best total. When a Games API
 * client is connected, it also unlocks achievements and submits leaderboard scores.
 */
package com.ixtatec.divanshu.shapegame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.lang.reflect.Field;

public class MainActivity extends BaseGameActivity {

	/**
	 * Display width in pixels, read once in onCreate; it bounds the starting side, the largest
	 * target weight and the growth per tick.
	 */
	int screenWidth;
	int screenHeight;
	ImageView shapeImage;
	// Filled area of each shape image, out of 262144; index 0 is unused
	public static int[] blackInShape = {0, 204800 + 2036, 32768 + 17446, 57344, 0x40000, 0x20200, 45560,
			81172 + 91000, 47848, 85027, 0x9467, 0x12ec9, 0x25649};
	/**
	 * Fill fraction of the current shape; weight is this times the side in pixels, so a ratio of
	 * 0.5 at a 200 px side reads 100.00 units.
	 */
	double shapeRatio;
	ImageView linesBackground;
	/**
	 * Sum of round scores plus streak bonuses, rounded to two places after each round and stored
	 * as the best total when it beats the saved value.
	 */
	double totalScore = 0;
	/**
	 * Incremented by each startGame, so the first round is 1; multiples of 5 can trigger a
	 * level-up.
	 */
	int round = 0;
	double maxRoundScore = 0;
	int ninetyPlusScores = 0;
	int ninetyFivePlusScores = 0;
	/**
	 * Preference key of the hint on screen; hideShowcase stores "false" under it, and any stored
	 * value keeps that hint hidden afterwards.
	 */
	String currentShowcaseStringId = "";
	String[] success90Msg = new String[] { "Incredible !", "Spectacular !", "You Rock !", "Perfect !", "Nailed It !",
			"Amazing !", "Fantastic !" };
	String[] success70Msg = new String[] { "Good !", "Nice !", "Cheers !", "Sweet !", "Way To Go !" };
	String[] success50Msg = new String[] { "Average !", "Ordinary !", "Decent !", "So-So !", "Moderate !" };
	/**
	 * Minimum round score for each level, indexed by targetScoreIndex; falling below it costs a
	 * life or ends the run.
	 */
	double[] targetScore = new double[] { 30.00f, 40.00f, 50.00f, 55.00f, 60.00f, 65.00f, 70.00f, 75.00f, 80.00f,
			85.00f, 90.00f };
	/**
	 * Margin above the current minimum within which a round is labelled "Just Made It !"; at index
	 * 0 that means any score up to 38.
	 */
	double[] justMadeScore = new double[] { 8.00f, 7.00f, 6.00f, 5.00f, 5.00f, 5.00f, 4.00f, 4.00f, 3.00f, 3.00f, 2.00f };
	TextView minTargetScore;
	/**
	 * Bonus indexed by the current run of 95+ rounds, capped at index 5: a run of 1 adds 10, a run
	 * of 3 adds 50, and 5 or more adds 200.
	 */
	int[] bonusScoresArray = new int[] { 0, 10, 25, 50, 100, 200 };
	int targetScoreIndex = 0;
	int consecutiveNinetyFive = 0;
	TextView scoreText;
	TextView giveMeText;
	TextView overlayText;
	TextView overlaySubText;
	TextView overlayHeader;
	TextView bonusScore;
	TextView levelUpText;
	TextView levelUpTargetText;
	double weighed;
	/**
	 * Pixels added to the side on each growth tick, computed by setSpeedOfExpansion.
	 */
	int increaseInOneLoop;
	/**
	 * Lives held, from 0 to 3, each drawn by one of the live1 to live3 views.
	 */
	int livesLeft = 0;
	/**
	 * True from finishTheGame until the next startGame; while set, a press does not grow the shape
	 * and a release advances instead of scoring.
	 */
	boolean playAgain = false;
	/**
	 * Set when the shape hits its largest size and the round ends by itself, so that the finger's
	 * later release is swallowed instead of also advancing.
	 */
	boolean ignoreOnce = false;
	boolean isGameOver = false;
	/**
	 * Set on rounds divisible by 5 while a higher target remains; the next release then shows the
	 * level-up panel instead of a new round.
	 */
	boolean levelUp = false;
	/**
	 * True during the 1000 ms level-up display, so releases in that time are dropped.
	 */
	boolean ignoreClicks = false;
	View layoverBackground;
	/**
	 * Milliseconds between growth ticks, and the weight range the target is drawn from.
	 */
	int timePeriodOfLoop, minWeight, maxWeight;
	/**
	 * Target weight for the round, drawn uniformly between minWeight and maxWeight and rounded to
	 * two places.
	 */
	double giveMeRandom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		Typeface robotoMediumFont = Typeface.createFromAsset(getAssets(), "Roboto_Medium.ttf");
		shapeImage = (ImageView) findViewById(R.id.shape);
		linesBackground = (ImageView) findViewById(R.id.lines_back);
		giveMeText = (TextView) findViewById(R.id.givemetext);
		overlayText = (TextView) findViewById(R.id.overlay_text);
		overlaySubText = (TextView) findViewById(R.id.current_weight);
		overlayHeader = (TextView) findViewById(R.id.overlay_header);
		layoverBackground = findViewById(R.id.layover_background);
		scoreText = (TextView) findViewById(R.id.gamescoretext);
		minTargetScore = (TextView) findViewById(R.id.game_min_target_text);
		bonusScore = (TextView) findViewById(R.id.bonus_score);
		levelUpText = (TextView) findViewById(R.id.level_up_text);
		levelUpTargetText = (TextView) findViewById(R.id.level_up_target);

		overlayHeader.setTypeface(robotoMediumFont);
		overlayText.setTypeface(robotoMediumFont);
		overlaySubText.setTypeface(robotoMediumFont);
		giveMeText.setTypeface(robotoMediumFont);
		scoreText.setTypeface(robotoMediumFont);
		minTargetScore.setTypeface(robotoMediumFont);
		bonusScore.setTypeface(robotoMediumFont);
		levelUpText.setTypeface(robotoMediumFont);
		TextView temp = (TextView) findViewById(R.id.game_min_target_text_title);
		temp.setTypeface(robotoMediumFont);
		temp = (TextView) findViewById(R.id.game_score_target_text_title);
		temp.setTypeface(robotoMediumFont);
		temp = (TextView) findViewById(R.id.game_life_text_title);
		temp.setTypeface(robotoMediumFont);
		temp = (TextView) findViewById(R.id.hover_text);
		temp.setTypeface(robotoMediumFont);

		// A stored image path, if any, is handed to HomeActivity.deleteLastImage before the first
		// round.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String imagePath = settings.getString("com.ixtatec.shapegame.lastimage", "");
		if (!imagePath.equals("")) {
			HomeActivity.deleteLastImage(imagePath);
		}
		// The first round is set up and its overlay shown before the touch listener exists.
		startGame();

		findViewById(R.id.hover_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideShowcase();
			}
		});

		linesBackground.setOnTouchListener(new View.OnTouchListener() {

			// Event time of the last press; it only feeds the logged hold duration.
			private long startClick = 0;

			public boolean onTouch(View v, MotionEvent ev) {
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// After a round has ended, a press does nothing, so the shape stays at its
						// scored size until the next round starts.
						if (!playAgain) {
							hideOverlay();
							System.out.println("click down..");
							startClick = ev.getEventTime();
							expandShape();
						}
						break;

					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// Consumes the release that follows a round ended by reaching the largest
						// size.
						if (ignoreOnce) {
							ignoreOnce = false;
							break;
						}
						if (ignoreClicks) break;
						// Level-up takes precedence over starting the next round, but never after
						// the run has ended.
						if (!isGameOver && levelUp) {
							increaseTheTargetScoreLevel();
						} else if (!playAgain) {
							finishTheGame();
							long clickTime = ev.getEventTime() - startClick;
							System.out.println("click time: " + clickTime);
						} else {
							// The run's totals travel to GameOverActivity as extras, and this
							// activity finishes so that back does not return to it.
							if (isGameOver) {
								Intent in = new Intent(getApplicationContext(), GameOverActivity.class);
								in.putExtra("totalScore", totalScore);
								in.putExtra("maxRoundScore", maxRoundScore);
								in.putExtra("roundsCleared", round);
								in.putExtra("ninetyPlusScores", ninetyPlusScores);
								in.putExtra("ninetyFivePlusScores", ninetyFivePlusScores);
								startActivity(in);
								overridePendingTransition(R.anim.trans_fade_in, R.anim.trans_fade_out);
								finish();
							} else
								startGame();
						}
						break;
				}
				// Returning true consumes every event, so this listener also receives the release
				// of each press it handled.
				return true;
			}
		});
	}

	private void increaseTheTargetScoreLevel() {
		// Hides the round views and blinks the level-up panel for 1000 ms with releases ignored;
		// the blinking then stops, and the panel stays until the next release calls startGame.
		int time = 1000;
		levelUp = false;
		overlayHeader.setText("");
		findViewById(R.id.shape).setVisibility(View.INVISIBLE);
		overlayText.setVisibility(View.INVISIBLE);
		bonusScore.setVisibility(View.INVISIBLE);
		findViewById(R.id.level_up_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.bottom_layout).setVisibility(View.INVISIBLE);
		findViewById(R.id.current_weight).setVisibility(View.INVISIBLE);
		ignoreClicks = true;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ignoreClicks = false;
				stopBlinkingView(findViewById(R.id.level_up_layout));
			}
		}, time);
		startBlinkingView(findViewById(R.id.level_up_layout));
		// The caller only sets levelUp while index + 1 is within targetScore. The counter animates
		// in hundredths, so index 0 runs from 3000 to 4000 before the index advances.
		levelUpTargetText.setText("Minimum Round Score: " + (int) targetScore[targetScoreIndex + 1] + ".00");
		animateTextView((int) targetScore[targetScoreIndex] * 100, (int) targetScore[targetScoreIndex + 1] * 100,
				minTargetScore);
		targetScoreIndex++;
	}

	public void animateTextView(int initialValue, int finalValue, final TextView textview) {
		System.out.println("values: " + initialValue + " " + finalValue);
		DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(
				0.4f);

		// For a rising value, one update is posted per hundredth between the two values.
		int start = Math.min(initialValue, finalValue);
		int end = Math.max(initialValue, finalValue);
		int difference = Math.abs(finalValue - initialValue);

		Handler handler = new Handler();

		// Schedule one update per step, spaced out by the decelerating curve
		for (int count = start; count <= end; count++) {
			// Delay is the decelerated fraction scaled to 0..1000 ms in 10 ms steps. For 3000 to
			// 4000, count 3000 shows "30.00" at once and count 4000 shows "40.00" at 1000 ms.
			// Delays grow slowly at first and steeply near the end, so the text moves fast early
			// and slows down.
			int time = Math.round(decelerateInterpolator.getInterpolation((((float) count - start)) / difference) * 100) * 10;

			int finalCount = (initialValue > finalValue) ? (initialValue - count) : count;
			handler.postDelayed(new Runnable() {
				@Override
				public void run()
				{
					textview.setText(String.format("%.2f", ((double) finalCount / 100)));
				}
			}, time);
		}
	}

	/**
	 * Hidden on press so the growing shape is fully visible; showOverlay dims it to half alpha
	 * behind the text.
	 */
	private void hideOverlay() {
		findViewById(R.id.layover_background).setVisibility(View.INVISIBLE);
		findViewById(R.id.overlay_text).setVisibility(View.INVISIBLE);
		findViewById(R.id.current_weight).setVisibility(View.INVISIBLE);
		findViewById(R.id.overlay_header).setVisibility(View.INVISIBLE);
		findViewById(R.id.shape).setAlpha(1f);
	}

	private void showOverlay() {
		findViewById(R.id.layover_background).setVisibility(View.VISIBLE);
		findViewById(R.id.overlay_text).setVisibility(View.VISIBLE);
		findViewById(R.id.current_weight).setVisibility(View.VISIBLE);
		findViewById(R.id.overlay_header).setVisibility(View.VISIBLE);
		findViewById(R.id.shape).setAlpha(0.5f);
	}

	private void startGame() {

		// The start hint is only shown until dismissed; once its key holds a value it is hidden
		// straight away.
		currentShowcaseStringId = "com.ixtatec.shapegame.showstartgame";
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String shouldShowHover = settings.getString(currentShowcaseStringId, "");
		if (!shouldShowHover.equals("")) hideShowcase();

		// Cleared so the next press grows the shape and the next release scores it.
		playAgain = false;
		round = round + 1;
		stopBlinkingView(findViewById(R.id.level_up_layout));
		findViewById(R.id.shape).setVisibility(View.VISIBLE);
		overlayText.setVisibility(View.VISIBLE);
		findViewById(R.id.level_up_layout).setVisibility(View.INVISIBLE);
		bonusScore.setVisibility(View.INVISIBLE);
		findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
		overlayHeader.setText("Round " + round);
		overlayText.setText("Start !");
		layoverBackground.setBackgroundColor(getResources().getColor(
				R.color.primary_dark_material_dark));
		// Math.random() is below 1, so rand is 1 to 12 and index 0 of blackInShape is never read.
		int rand = (int) (Math.random() * 12 + 1);
		String shapeName = "shape" + rand + "_color";
		System.out.println(shapeName);
		try {
			// The drawable id is found by name through reflection; if that fails, the catch only
			// logs, and the rest of this setup is skipped while the overlay is still shown.
			Class res = R.drawable.class;
			Field field = res.getField(shapeName);
			int shapeId = field.getInt(null);
			// Starting side lies between about a twelfth and a quarter of the screen width; at
			// 1080 px it is drawn from 89 up to 269.
			int max = (int) (screenWidth * 0.25);
			int min = (int) (screenWidth * 0.083333);
			int randgenerated = (int) (Math.random() * (max - min) + min);
			System.out.println("Height: " + randgenerated + " Width: " + randgenerated);
			shapeRatio = ((double) blackInShape[rand] / 262144);
			System.out.println(shapeRatio + " " + screenWidth + " " + randgenerated);
			// Target range starts 20 units above the starting weight and ends 20 below the weight
			// at width minus 20. With a ratio of 0.5, a side of 200 and a width of 1080, that
			// gives 120 to 510.
			minWeight = (int) (shapeRatio * (randgenerated)) + 20;
			maxWeight = (int) (shapeRatio * (screenWidth - 20)) - 20;
			System.out.println("Min: " + shapeRatio * randgenerated);
			System.out.println("Max: " + shapeRatio * (screenWidth - 20));
			giveMeRandom = Math.random() * (maxWeight - minWeight)
					+ minWeight;
			giveMeRandom = roundToTwoPlaces(giveMeRandom);
			overlaySubText.setText("Current weight: " + String.format("%.2f", (shapeRatio * randgenerated)) + " units");
			giveMeText.setText("Target Weight: " + String.format("%.2f", giveMeRandom) + " units");
			shapeImage.setImageResource(shapeId);
			// Width and height stay equal, which lets updateProgress read only the height.
			shapeImage.getLayoutParams().height = randgenerated;
			shapeImage.getLayoutParams().width = randgenerated;
			shapeImage.requestLayout();
			// Growth speed depends only on the screen width, not on the shape.
			setSpeedOfExpansion();
		}
		catch (Exception e) {
			System.out.println("field not found exception for " + shapeName);
		}
		showOverlay();
	}

	/**
	 * Rounds half up to two decimals, for example 12.3456 becomes 1234.56, then 1235, then 12.35.
	 */
	public static double roundToTwoPlaces(double value) {
		return Math.round(value * 100) / 100d;
	}

	private void expandShape() {
			// Runs the first tick at once on the UI thread; each tick then re-posts itself through
			// aHandler.
			runOnUiThread(updateRunnable);
	}

	private void setSpeedOfExpansion() {
		// Growth is paced to cover the full screen width in 4500 ms. At 1080 px that is about 4.17
		// ms per pixel, and 30 ms divided by that is 7.2, truncated to 7 px per tick.
		double totalTimeInMs = 4500;
		double totalMaxSize = screenWidth;
		System.out.println("Screen sizes: " + screenWidth + " " + totalTimeInMs);
		double increaseInOneSize = totalTimeInMs / totalMaxSize;

		timePeriodOfLoop = 30;
		increaseInOneLoop = (int) (timePeriodOfLoop / increaseInOneSize);
	}

	private void updateProgress() {
		int currHeight = findViewById(R.id.shape).getHeight();
		// Stops once two more steps would pass the background's height or width, leaving room for
		// the final layout.
		if (currHeight + increaseInOneLoop * 2 > findViewById(R.id.lines_back).getHeight()
				|| currHeight + increaseInOneLoop * 2 > findViewById(R.id.lines_back).getWidth()) {
			System.out.println("done updating.. reached max size!");
			// The finger is still down here, so its coming release must be ignored.
			ignoreOnce = true;
			finishTheGame();
		}
		else {
			findViewById(R.id.shape).getLayoutParams().height = currHeight + increaseInOneLoop;
			findViewById(R.id.shape).getLayoutParams().width = currHeight + increaseInOneLoop;
			findViewById(R.id.shape).requestLayout();
			// Re-posting the same runnable lets finishTheGame cancel the pending tick with a
			// single removeCallbacks.
			aHandler.postDelayed(updateRunnable, timePeriodOfLoop);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Sign-in results need no handling here, because finishTheGame checks the client's connection
	 * itself each round.
	 */
	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}

	/**
	 * Bound to the thread that builds the activity, so growth ticks run on the UI thread.
	 */
	private Handler aHandler = new Handler();

	private final Runnable updateRunnable = new Runnable() {

		@Override
		public void run() {
			updateProgress();
		}
	};

	private void finishTheGame() {

		// The continue hint is shown until dismissed once, in the same way as the start hint.
		currentShowcaseStringId = "com.ixtatec.shapegame.showfinishgame";
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String shouldShowHover = settings.getString(currentShowcaseStringId, "");
		if (!shouldShowHover.equals(""))
			hideShowcase();
		else {
			TextView temp = (TextView) findViewById(R.id.hover_text);
			temp.setText("Tap anywhere to continue moving to further rounds.");
			findViewById(R.id.hover_back).setVisibility(View.VISIBLE);
			findViewById(R.id.hover_button).setVisibility(View.VISIBLE);
			findViewById(R.id.hover_text).setVisibility(View.VISIBLE);
		}

		playAgain = true;
		// Marks a level-up after every fifth round, as long as a higher target remains.
		if (round%5 == 0 && targetScoreIndex+1 < targetScore.length) {
			levelUp = true;
		}

		// Cancels the pending growth tick when the release ends the round before the largest size.
		aHandler.removeCallbacks(updateRunnable);
		showOverlay();
		// Weight is read from the laid-out height, which is the size the player actually saw.
		weighed = (shapeRatio * findViewById(R.id.shape).getHeight());
		overlaySubText.setText("You weighed: " + String.format("%.2f", weighed) + " units");
		overlayHeader.setText("Tap for next round..");
		// This 0..9 scale is only logged.
		double originalRange = maxWeight - minWeight;
		double convertedRange = 9;
		double normalisedGiveMe = convertedRange * ((giveMeRandom - minWeight) / originalRange);
		double normalisedWeighed = convertedRange * ((weighed - minWeight) / originalRange);
		System.out.println("normalized: " + normalisedGiveMe + " " + normalisedWeighed);
		System.out.println("abs diff: " + Math.abs(normalisedGiveMe - normalisedWeighed));
		System.out.println("Game finished with size: " + findViewById(R.id.shape).getHeight());
		System.out.println("You got: " + (shapeRatio * findViewById(R.id.shape).getHeight()));
		// Turns the weight error into milliseconds of growth. At 7 px per 30 ms and a ratio of
		// 0.5, weight changes about 0.117 units per ms, so an error of 3.5 units is 30 ms.
		double increasePerMs = ((double) increaseInOneLoop / timePeriodOfLoop);
		double changePerMs = increasePerMs * shapeRatio;
		double accuracy = Math.abs(giveMeRandom - weighed) / changePerMs;
		System.out.println("Accuracy : " + accuracy);
		// 0 ms scores 100, 30 ms scores 98.72, 1000 ms scores 69.90, and at 9000 ms or more the
		// formula reaches 0 or below, so the 5 floor applies.
		double msScore = (1 - Math.log10(1 + (accuracy / 1000))) * 100;
		msScore = Math.max(msScore, 5);
		msScore = roundToTwoPlaces(msScore);
		System.out.println("MS Score : " + msScore);
		overlayHeader.setText("Round score: " + String.format("%.2f", msScore));
		maxRoundScore = Math.max(maxRoundScore, msScore);

		// Later calls overwrite this message: "Just Made It !", then "Life Up !", then "Life Lost
		// !" or "Uh Oh !", so the last one set is what shows.
		if (msScore >= 90) setRandomSuccessMessage(success90Msg);
		else {
			if (msScore >= 70) setRandomSuccessMessage(success70Msg);
			else setRandomSuccessMessage(success50Msg);
		}

		if (msScore >= 90) ninetyPlusScores++;
		if (msScore >= 95) ninetyFivePlusScores++;

		// Any score at or below the minimum plus its margin qualifies, including scores that then
		// fail the target.
		if ((targetScore[targetScoreIndex] + justMadeScore[targetScoreIndex]) >= msScore)
			overlayText.setText("Just Made It !");

		if (msScore >= 95)
			consecutiveNinetyFive++;
		else
			consecutiveNinetyFive = 0;

		// The run is read after this round updates it, so a third 95+ round in a row adds 50.
		int bonusScoreVal = bonusScoresArray[Math.min(consecutiveNinetyFive, 5)];
		if (consecutiveNinetyFive > 0) {
			bonusScore.setText("+" + bonusScoreVal + " Bonus");
			bonusScore.setVisibility(View.VISIBLE);
		}
		totalScore += (bonusScoreVal + msScore);
		totalScore = roundToTwoPlaces(totalScore);
		scoreText.setText(String.format("%.2f", totalScore));

		// The client comes from BaseGameActivity and is kept in CommonUtils. The equality tests
		// unlock the streak and count achievements in the round where those counts are reached.
		CommonUtils.googleApiClient = getApiClient();
		System.out.println(CommonUtils.googleApiClient + " is connected..");
		if (CommonUtils.googleApiClient != null && CommonUtils.googleApiClient.isConnected()) {
			System.out.println(CommonUtils.googleApiClient + " is connected..");

			if (msScore >= 90) {
				Games.Achievements.unlock(CommonUtils.googleApiClient,
						getResources().getString(R.string.ninety_achievement));
			}
			if (msScore >= 95) {
				Games.Achievements.unlock(CommonUtils.googleApiClient,
						getResources().getString(R.string.ninety_five_achievement));
			}
			if (msScore >= 100) {
				Games.Achievements.unlock(CommonUtils.googleApiClient,
						getResources().getString(R.string.hundred_achievement));
			}
			if (consecutiveNinetyFive == 3) {
				Games.Achievements.unlock(CommonUtils.googleApiClient,
						getResources().getString(R.string.three_row_achievement));
			}
			if (consecutiveNinetyFive == 5) {
				Games.Achievements.unlock(CommonUtils.googleApiClient,
						getResources().getString(R.string.five_row_achievement));
			}
			if (ninetyFivePlusScores == 5) {
				Games.Achievements.unlock(CommonUtils.googleApiClient,
						getResources().getString(R.string.five_game_achievement));
			}
			if (ninetyFivePlusScores == 10) {
				Games.Achievements.unlock(CommonUtils.googleApiClient,
						getResources().getString(R.string.ten_game_achievement));
			}
			if (ninetyFivePlusScores == 20) {
				Games.Achievements.unlock(CommonUtils.googleApiClient,
						getResources().getString(R.string.twenty_game_achievement));
			}
			if (totalScore >= 3000)
				Games.Achievements.unlock(CommonUtils.googleApiClient,
						getResources().getString(R.string.touch_3k_achievement));

			if (totalScore >= 5000)
				Games.Achievements.unlock(CommonUtils.googleApiClient,
						getResources().getString(R.string.touch_5k_achievement));

			// Leaderboards take scores in hundredths truncated to a long, so 50.5 is submitted as
			// 5050.
			Games.Leaderboards.submitScore(CommonUtils.googleApiClient,
					getResources().getString(R.string.round_score_hof), (long) (msScore * 100));
			Games.Leaderboards.submitScore(CommonUtils.googleApiClient,
					getResources().getString(R.string.game_score_hof), (long) (totalScore * 100));
		}

		persistScoreLocally((float) totalScore);

		// && binds tighter than ||, so a life needs fewer than 3 held plus either a positive
		// streak divisible by 3 or a score of at least 99.5.
		if (livesLeft < 3 && (consecutiveNinetyFive > 0 && consecutiveNinetyFive % 3 == 0 || msScore >= 99.5))
			earnedALife();

		// A pass keeps the run going; a miss spends a life if one is held, and otherwise sets
		// isGameOver so the next release opens the game-over screen.
		if (msScore >= targetScore[targetScoreIndex])
			layoverBackground.setBackgroundColor(getResources().getColor(R.color.teal_background));
		else {
			if (livesLeft > 0) {
				layoverBackground.setBackgroundColor(getResources().getColor(
						R.color.teal_background));
				usedALife();
			}
			else {
				layoverBackground.setBackgroundColor(getResources().getColor(
						R.color.red_background));
				isGameOver = true;
				overlayText.setText("Uh Oh !");
			}
		}
	}

	private void earnedALife() {
		overlayText.setText("Life Up !");
		livesLeft++;
		// The caller only calls this with fewer than 3 lives, so after the increment the count is
		// 1 to 3 and shows the matching icon.
		if (livesLeft == 1) {
			fadeInAppearView(findViewById(R.id.live1));
		}
		else {
			if (livesLeft == 2)
				fadeInAppearView(findViewById(R.id.live2));
			else
				fadeInAppearView(findViewById(R.id.live3));
		}
	}

	void fadeInAppearView(View view) {
		view.setVisibility(View.VISIBLE);
		Animation fadeIn = new AlphaAnimation(0, 1);
		int time = 1500;
		fadeIn.setDuration(time);
		// Fill-after keeps the view opaque once the fade ends.
		fadeIn.setFillAfter(true);
		fadeIn.setFillEnabled(true);
		view.startAnimation(fadeIn);
	}

	private void usedALife() {
		overlayText.setText("Life Lost !");
		// The icon for the current count fades before the decrement, so the highest life goes
		// first; the caller only calls this with at least one life.
		if (livesLeft == 1) {
			fadeOutAppearView(findViewById(R.id.live1));
		}
		else {
			if (livesLeft == 2)
				fadeOutAppearView(findViewById(R.id.live2));
			else
				fadeOutAppearView(findViewById(R.id.live3));
		}
		livesLeft--;
	}

	void fadeOutAppearView(final View view) {
		Animation fadeOut = new AlphaAnimation(1, 0);
		int time = 1500;
		fadeOut.setDuration(time);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Setting the view invisible keeps it hidden even after the animation is cleared;
				// fadeInAppearView sets it visible again.
				view.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		fadeOut.setFillAfter(true);
		fadeOut.setFillEnabled(true);
		view.startAnimation(fadeOut);
	}

	private void setRandomSuccessMessage(String[] successMsg) {
		int numberOfSuccessMsgs = successMsg.length;
		System.out.println(numberOfSuccessMsgs);
		// Picks an index from 0 to length minus 1 with equal chance.
		int msgNo = (int) (Math.random() * numberOfSuccessMsgs);
		overlayText.setText(successMsg[msgNo]);
	}

	private void persistScoreLocally(float persistGameScore) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		float currentMaxScorePersisted = settings.getFloat("com.ixtatec.shapegame.gamemaxscorefloat", 0f);
		// Stores the total only when it beats the saved best; commit writes synchronously.
		if (persistGameScore > currentMaxScorePersisted) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putFloat("com.ixtatec.shapegame.gamemaxscorefloat", persistGameScore);
			editor.commit();
		}
	}

	public void startBlinkingView(View view) {
		int durationOfBlink = 1000;
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(durationOfBlink);
		// Alpha swings between 0 and 1 every second until stopBlinkingView clears the animation
		// and restores full alpha.
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}

	public void stopBlinkingView(View view) {
		view.clearAnimation();
		view.setAlpha(1);
	}

	public void hideShowcase() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		// startGame and finishTheGame test this key for any non-empty value, so this hint stays
		// hidden from then on; GONE also removes the views from layout.
		editor.putString(currentShowcaseStringId, "false");
		editor.commit();
		findViewById(R.id.hover_back).setVisibility(View.GONE);
		findViewById(R.id.hover_button).setVisibility(View.GONE);
		findViewById(R.id.hover_text).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Only YES passes the back press on to the superclass; NO leaves the game running with its
		// progress intact.
		new MaterialDialog.Builder(this)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						MainActivity.super.onBackPressed();
					}
				})
				.title("Quit Game")
				.titleGravity(GravityEnum.CENTER)
				.content("Your current game progress will be lost. Still quit?")
				.positiveText("YES")
				.negativeText("NO")
				.theme(Theme.LIGHT)
				.negativeColorRes(R.color.material_deep_teal_500)
				.positiveColorRes(R.color.material_red_500)
				.show();
	}

}

/*
 * Plays rounds of the shape game under Robolectric by touching the play area and driving the main
 * looper's clock, then checks scores, bonuses, lives, level-ups, the game-over hand-off and Play
 * Games reporting. A round holds a touch while the shape grows, sets the activity's target weight,
 * then releases; the score falls as the release moves away from the target. Tests set
 * package-visible fields such as giveMeRandom, round and targetScoreIndex to make results exact.
 */
package com.ixtatec.divanshu.shapegame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance per test, so each test starts on a fresh game at round 1.
     */
    private MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return game.findViewById(id).getVisibility();
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Touches at (10,10) on the play area; a down/up pair both holds and releases the shape
        // and serves as the tap that moves past the result screen.
        game.findViewById(R.id.lines_back).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    private void tap() {
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
    }

    /** Presses, lets the shape grow a little, and releases the given milliseconds off its target. */
    private void round(double msOff) {
        touch(MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90));
        // Weight gained per millisecond: pixels grown per loop over the loop period in ms, times
        // weight per pixel.
        double perMs = (double) game.increaseInOneLoop / game.timePeriodOfLoop * game.shapeRatio;
        // The target becomes the current weight plus msOff ms of growth, so the release falls
        // msOff ms short; msOff 0 scores a perfect 100.
        game.giveMeRandom = game.shapeRatio * game.findViewById(R.id.shape).getHeight() + msOff * perMs;
        touch(MotionEvent.ACTION_UP);
        // idle() runs the work the release posted, so the result screen is complete before
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int overlayColor() {
        return ((ColorDrawable) game.findViewById(R.id.layover_background).getBackground()).getColor();
    }

    @Test
    public void roundGrowsWeighsAndScores() {
        assertEquals("Round 1", text(R.id.overlay_header));
        assertEquals("Start !", text(R.id.overlay_text));
        assertTrue(text(R.id.current_weight).startsWith("Current weight: "));
        assertTrue(text(R.id.givemetext).startsWith("Target Weight: "));
        assertEquals(View.VISIBLE, visibility(R.id.hover_text));

        int before = game.findViewById(R.id.shape).getHeight();
        // Touch down hides the overlay and starts growth; 90 ms of clock lets the loop grow the
        // shape.
        touch(MotionEvent.ACTION_DOWN);
        assertEquals(View.INVISIBLE, visibility(R.id.layover_background));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90));
        int grown = game.findViewById(R.id.shape).getHeight();
        assertTrue(grown > before);
        // Target equal to the weight at release gives 100.00 plus the +10 bonus, 110.00 in all,
        // also saved as the best game score.
        game.giveMeRandom = game.shapeRatio * grown;
        touch(MotionEvent.ACTION_UP);

        assertEquals("Round score: 100.00", text(R.id.overlay_header));
        assertEquals("+10 Bonus", text(R.id.bonus_score));
        assertEquals("110.00", text(R.id.gamescoretext));
        assertTrue(text(R.id.current_weight).startsWith("You weighed: "));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(110f, prefs.getFloat("com.ixtatec.shapegame.gamemaxscorefloat", 0), 0);
        assertEquals("Tap anywhere to continue moving to further rounds.", text(R.id.hover_text));

        tap();
        assertEquals("Round 2", text(R.id.overlay_header));
        assertEquals("Start !", text(R.id.overlay_text));
    }

    @Test
    public void hintsGoForGoodOnceDismissed() {
        // Dismissed at the start, the hint comes back on the result screen; dismissed there, it
        // stays gone in later rounds and in a new game.
        game.findViewById(R.id.hover_button).performClick();
        assertEquals(View.GONE, visibility(R.id.hover_back));
        round(0);
        assertEquals(View.VISIBLE, visibility(R.id.hover_back));
        game.findViewById(R.id.hover_button).performClick();
        tap();
        round(0);
        assertEquals(View.GONE, visibility(R.id.hover_back));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, next.findViewById(R.id.hover_back).getVisibility());
    }

    @Test
    public void shapeAtMaxSizeEndsRoundAndItsReleaseIsSkipped() {
        touch(MotionEvent.ACTION_DOWN);
        // Holding without release grows the shape until it is within two loop steps of the play
        // area's height, which ends the round by itself; the loop stops after 60 s of clock.
        for (int i = 0; i < 600 && text(R.id.overlay_header).startsWith("Round 1"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        int max = game.findViewById(R.id.shape).getHeight();
        assertTrue(max + 2 * game.increaseInOneLoop > game.findViewById(R.id.lines_back).getHeight());
        assertTrue(text(R.id.overlay_header).startsWith("Round score: "));
        // The release after a round that ended by itself changes nothing; only the next tap moves
        // on.
        touch(MotionEvent.ACTION_UP);
        assertTrue(text(R.id.overlay_header).startsWith("Round score: "));
        tap();
        assertEquals("Round 2", text(R.id.overlay_header));
    }

    @Test
    public void roundScoreFallsWithTheMissAndJustMadeItNearTheTarget() {
        // 200 ms short scores 92.08 with no bonus; 3500 ms short scores 34.68 under the teal Just
        // Made It overlay. Total: 92.08 + 34.68 = 126.76.
        round(200);
        assertEquals("Round score: 92.08", text(R.id.overlay_header));
        assertEquals(View.INVISIBLE, visibility(R.id.bonus_score));
        tap();
        round(3500);
        assertEquals("Round score: 34.68", text(R.id.overlay_header));
        assertEquals("Just Made It !", text(R.id.overlay_text));
        assertEquals(game.getResources().getColor(R.color.teal_background), overlayColor());
        assertEquals("126.76", text(R.id.gamescoretext));
    }

    @Test
    public void straightNinetyFivesBuildBonusAndEveryThirdEarnsALife() {
        // Three 95.86 rounds in a row earn bonuses of 10, 25 and 50, and the third a life; a 69.90
        // round breaks the streak. Total: 3 × 95.86 + 85 + 69.90 = 442.48.
        round(100);
        assertEquals("Round score: 95.86", text(R.id.overlay_header));
        assertEquals("+10 Bonus", text(R.id.bonus_score));
        tap();
        round(100);
        assertEquals("+25 Bonus", text(R.id.bonus_score));
        assertEquals(View.INVISIBLE, visibility(R.id.live1));
        tap();
        round(100);
        assertEquals("+50 Bonus", text(R.id.bonus_score));
        assertEquals("Life Up !", text(R.id.overlay_text));
        assertEquals(View.VISIBLE, visibility(R.id.live1));
        tap();
        round(1000);
        assertEquals("Round score: 69.90", text(R.id.overlay_header));
        assertEquals(View.INVISIBLE, visibility(R.id.bonus_score));
        assertEquals("442.48", text(R.id.gamescoretext));
    }

    @Test
    public void missCostsALifeThenEndsTheGame() {
        // A perfect first round gives 110 and a life; each 5000 ms miss scores 22.18, the first
        // costing that life, the second showing the red Uh Oh overlay. The extras sent: 110 +
        // 22.18 + 22.18 = 154.36, best 100, 3 rounds.
        round(0);
        assertEquals("Life Up !", text(R.id.overlay_text));
        tap();
        round(5000);
        assertEquals("Round score: 22.18", text(R.id.overlay_header));
        assertEquals("Life Lost !", text(R.id.overlay_text));
        assertEquals(game.getResources().getColor(R.color.teal_background), overlayColor());
        assertEquals(View.INVISIBLE, visibility(R.id.live1));
        tap();
        round(5000);
        assertEquals("Uh Oh !", text(R.id.overlay_text));
        assertEquals(game.getResources().getColor(R.color.red_background), overlayColor());
        tap();
        Intent over = shadowOf(game).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), over.getComponent().getClassName());
        assertEquals(154.36, over.getDoubleExtra("totalScore", 0), 1e-9);
        assertEquals(100, over.getDoubleExtra("maxRoundScore", 0), 1e-9);
        assertEquals(3, over.getIntExtra("roundsCleared", 0));
        assertEquals(1, over.getIntExtra("ninetyPlusScores", 0));
        assertEquals(1, over.getIntExtra("ninetyFivePlusScores", 0));
        assertTrue(game.isFinishing());
    }

    @Test
    public void fifthRoundLevelsUpAndLivesStopAtThree() {
        // Five perfect rounds: 500 round points plus 385 in bonuses makes 885.00; lives stop at
        // three, so the fifth brings no Life Up.
        for (int i = 1; i <= 5; i++) {
            round(0);
            if (i < 5) tap();
        }
        assertEquals(View.VISIBLE, visibility(R.id.live3));
        assertNotEquals("Life Up !", text(R.id.overlay_text));
        assertEquals("885.00", text(R.id.gamescoretext));

        tap();
        // The level-up panel ignores a tap until the clock moves 1000 ms and shows the new minimum
        // of 40.00; only the next tap starts round 6.
        assertEquals(View.VISIBLE, visibility(R.id.level_up_layout));
        assertEquals("Minimum Round Score: 40.00", text(R.id.level_up_target));
        tap();
        assertEquals(View.VISIBLE, visibility(R.id.level_up_layout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("40.00", text(R.id.game_min_target_text));
        tap();
        assertEquals("Round 6", text(R.id.overlay_header));
    }

    @Test
    public void noLevelUpPastTheLastTarget() {
        // At the last target with round 5 played, no further target exists, so the tap goes
        // straight to round 6.
        game.targetScoreIndex = game.targetScore.length - 1;
        game.round = 5;
        round(0);
        tap();
        assertEquals("Round 6", text(R.id.overlay_header));
    }

    @Test
    public void backAsksBeforeQuitting() {
        HomeTest.assertBackAsks(game, "Quit Game");
    }

    @Test
    public void signedInRoundsUnlockAchievementsAndPostScores() {
        // Play Games progress is kept in its own preferences file, under keys starting
        // achievement. and leaderboard.
        SharedPreferences playGames = RuntimeEnvironment.getApplication()
                .getSharedPreferences("play_games_stand_in", 0);
        round(0);
        // Not signed in, the first game posts no score.
        assertFalse(playGames.contains("leaderboard." + game.getString(R.string.round_score_hof)));

        // The flag is set before a new game is built, so the sign-in check at its start succeeds
        // once round() idles the looper.
        playGames.edit().putBoolean("signed_in", true).commit();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            if (i > 0) tap();
            round(0);
        }
        // Three perfect rounds unlock the 90, 95, 100 and three-in-a-row achievements but not
        // five-in-a-row.
        for (int id : new int[] {R.string.ninety_achievement, R.string.ninety_five_achievement,
                R.string.hundred_achievement, R.string.three_row_achievement}) {
            assertTrue(playGames.getBoolean("achievement." + game.getString(id), false));
        }
        assertFalse(playGames.contains("achievement." + game.getString(R.string.five_row_achievement)));
        // Scores are posted in hundredths: best round 100.00 becomes 10000; the game's 300 + 85
        // bonus = 385.00 becomes 38500.
        assertEquals(10000, playGames.getLong("leaderboard." + game.getString(R.string.round_score_hof), 0));
        assertEquals(38500, playGames.getLong("leaderboard." + game.getString(R.string.game_score_hof), 0));
    }
}

/*
 * Drives the game-over screen under Robolectric with a fixed set of round statistics passed as
 * intent extras, then checks the text it shows, the PNG screenshot it saves and where its buttons
 * lead. Each test builds a fresh activity through gameOver(). The default shared preferences carry
 * the stored best score and the path of the last saved screenshot between test and activity. They
 * are written with commit() before the activity is built, so its setup already sees them.
 */
package com.ixtatec.divanshu.shapegame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {
    /**
     * The application's default preferences, read back after setup to find the screenshot the
     * activity saved.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private GameOverActivity gameOver() {
        // These extras match what the game screen sends after the lost game in MainActivityTest:
        // 154.36 total, 100 best round, 3 rounds, one 90+ and one 95+ score.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GameOverActivity.class)
                .putExtra("totalScore", 154.36).putExtra("maxRoundScore", 100.0).putExtra("roundsCleared", 3)
                .putExtra("ninetyPlusScores", 1).putExtra("ninetyFivePlusScores", 1);
        // setup() runs create, start and resume, so the views are filled and the screenshot
        // already saved when this returns.
        return Robolectric.buildActivity(GameOverActivity.class, in).setup().get();
    }

    private String text(GameOverActivity g, int id) {
        return ((TextView) g.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStatsSavesScreenshotAndShares() throws Exception {
        // An older screenshot recorded as the last image; saving a new one must delete it.
        File before = File.createTempFile("old", ".png");
        prefs.edit().putFloat("com.ixtatec.shapegame.gamemaxscorefloat", 250f)
                .putString("com.ixtatec.shapegame.lastimage", before.getPath()).commit();
        GameOverActivity g = gameOver();
        assertEquals("Score: 154.36", text(g, R.id.totalScore));
        assertEquals("Rounds played: 3", text(g, R.id.roundsCleared));
        assertEquals("95+ scores: 1", text(g, R.id.ninetyFivePlusScores));
        assertEquals("Best round score: 100.00", text(g, R.id.bestRoundScore));
        // The stored best of 250 is above this game's 154.36, and it is what the screen shows.
        assertEquals("Best: 250.00", text(g, R.id.bestScore));

        assertFalse(before.exists());
        // The last-image preference now names the new file, kept in a SizeUp folder under the
        // public DCIM directory.
        File shot = new File(prefs.getString("com.ixtatec.shapegame.lastimage", ""));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SizeUp"),
                shot.getParentFile());
        byte[] magic = new byte[4];
        try (FileInputStream in = new FileInputStream(shot)) {
            assertEquals(4, in.read(magic));
        }
        // ISO-8859-1 maps each byte to one char, so the 0x89 byte of the PNG signature compares
        // exactly.
        assertEquals("\u0089PNG", new String(magic, "ISO-8859-1"));

        // Share wraps a send intent in a chooser; the inner intent carries the screenshot's file
        // URI as the stream and text that starts with the score.
        g.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertEquals(Uri.fromFile(shot), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I just scored 154.36 points in Size Up!"));
    }

    @Test
    public void restartAndHome() {
        GameOverActivity g = gameOver();
        // Restart starts the game screen again and finishes; Home only finishes, so a second
        // activity is built to check it.
        g.findViewById(R.id.restart_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertTrue(g.isFinishing());
        g = gameOver();
        g.findViewById(R.id.home_button).performClick();
        assertTrue(g.isFinishing());
    }

    @Test
    public void shareWithoutScreenshotShowsError() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // A file where the folder should be: the screenshot cannot be saved.
        assertTrue(new File(dcim, "SizeUp").createNewFile());
        // With no image saved, Share starts no activity and shows a dialog titled Error instead.
        GameOverActivity g = gameOver();
        g.findViewById(R.id.share_button).performClick();
        assertNull(shadowOf(g).getNextStartedActivity());
        assertEquals("Error", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }
}

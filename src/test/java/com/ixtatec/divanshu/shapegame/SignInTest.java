/*
 * Exercises the sign-in screen: which of its three panels shows (logged out, loading, logged in),
 * the Play Games screens it opens once signed in, and the status saved in default preferences.
 * Sign-in results arrive through the main looper, so tests idle it to see them. A successful
 * sign-in also lets a later home screen connect silently and share its client through CommonUtils.
 */
package com.ixtatec.divanshu.shapegame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String shown(SignInActivity s) {
        // Returns the resource name of the first visible panel, or none.
        for (int id : new int[] {R.id.logout, R.id.login, R.id.loading}) {
            if (s.findViewById(id).getVisibility() == View.VISIBLE) return s.getResources().getResourceEntryName(id);
        }
        return "none";
    }

    @Test
    public void signInThenSignOut() {
        SignInActivity s = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals("logout", shown(s));
        // The click shows loading at once; the result lands only after the main looper runs.
        s.findViewById(R.id.sign_in_button).performClick();
        assertEquals("loading", shown(s));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("login", shown(s));
        assertEquals("in", prefs().getString("com.ixtatec.shapegame.status", ""));

        // Once signed in, the two boxes start the achievements and leaderboards screens for a
        // result.
        s.findViewById(R.id.achievement_box).performClick();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(s).getNextStartedActivityForResult().intent.getAction());
        s.findViewById(R.id.leaderboard_box).performClick();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS",
                shadowOf(s).getNextStartedActivityForResult().intent.getAction());

        // Home's silent sign-in now succeeds and publishes its client.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertSame(home.getApiClient(), CommonUtils.googleApiClient);
        assertTrue(CommonUtils.googleApiClient.isConnected());

        s.findViewById(R.id.sign_out_button).performClick();
        assertEquals("logout", shown(s));
        // The next start's silent sign-in fails, and that is saved.
        Robolectric.buildActivity(SignInActivity.class).setup();
        assertEquals("out", prefs().getString("com.ixtatec.shapegame.status", ""));
    }

    @Test
    public void savedInLoadsUntilTimerAndResult() {
        Robolectric.buildActivity(SignInActivity.class).setup().get()
                .findViewById(R.id.sign_in_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With status saved as in, a new screen shows loading from create, keeps it past resume
        // and switches to logged in only after 1500 ms of clock.
        long start = SystemClock.uptimeMillis();
        ActivityController<SignInActivity> c = Robolectric.buildActivity(SignInActivity.class).create();
        assertEquals("loading", shown(c.get()));
        c.start().resume();
        assertTrue(SystemClock.uptimeMillis() - start < 1500);
        assertEquals("loading", shown(c.get()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("login", shown(c.get()));
    }
}

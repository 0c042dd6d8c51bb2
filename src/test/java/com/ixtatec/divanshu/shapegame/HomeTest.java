/*
 * Checks the home menu under Robolectric: each button starts its screen, a hint overlay shows
 * until dismissed and stays hidden later, Back asks before leaving, and setup deletes the last
 * saved screenshot. The overlay's hidden state outlives one activity, so tests build a second
 * HomeActivity to see it. assertBackAsks is shared with MainActivityTest, which checks its own
 * quit dialog with it.
 */
package com.ixtatec.divanshu.shapegame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static String started(HomeActivity home) {
        // Each call takes the next queued intent from the shadow, so calls must follow the order
        // of the clicks.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuOpensEachScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_play).performClick();
        assertEquals(MainActivity.class.getName(), started(home));
        // Play also stores this activity in CommonUtils.homeActivity.
        assertSame(home, CommonUtils.homeActivity);
        home.findViewById(R.id.home_howtoplay).performClick();
        assertEquals(HowToActivity.class.getName(), started(home));
        home.findViewById(R.id.home_about).performClick();
        assertEquals(AboutActivity.class.getName(), started(home));
        // Only the latest pending transition is read here, the one set when About was opened.
        assertEquals(R.anim.trans_fade_in, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void joypadOpensSignInAndOverlayStaysHidden() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The overlay is still up right after the joypad click and is gone only once the main
        // looper moves 500 ms.
        assertEquals(View.VISIBLE, home.findViewById(R.id.hover_back).getVisibility());
        home.findViewById(R.id.signinbutton).performClick();
        assertEquals(SignInActivity.class.getName(), started(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.hover_back).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, home.findViewById(R.id.hover_back).getVisibility());

        // A new home screen starts with the hint hidden, so the joypad's hiding was saved.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.hover_text).getVisibility());
    }

    @Test
    public void overlayButtonHidesItForGood() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The overlay button hides it at once, and the next home screen starts with the overlay
        // gone.
        home.findViewById(R.id.hover_button).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.hover_button).getVisibility());
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.hover_back).getVisibility());
    }

    /** Back shows the titled dialog: NO stays, YES leaves. */
    static void assertBackAsks(Activity activity, String title) {
        activity.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, dialog.getTitleView().getText().toString());
        // NO closes the dialog and keeps the activity; Back then opens a new dialog, so YES is
        // pressed on the latest one.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        assertBackAsks(Robolectric.buildActivity(HomeActivity.class).setup().get(), "Exit Game");
    }

    @Test
    public void startDeletesLastScreenshot() throws Exception {
        // A real temp file is saved as the last image so its deletion by setup can be seen.
        File shot = File.createTempFile("shot", ".png");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("com.ixtatec.shapegame.lastimage", shot.getPath()).commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertFalse(shot.exists());
    }
}

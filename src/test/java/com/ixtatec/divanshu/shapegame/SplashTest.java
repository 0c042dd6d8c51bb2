/*
 * Starts the app's launcher activity as the system would and checks the splash: its title and
 * font, that it stays up for at least 2500 ms of clock, and that it then opens the home screen
 * with a fade and finishes.
 */
package com.ixtatec.divanshu.shapegame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /** Starts the manifest's launcher as Android does. */
    static Activity launch() throws Exception {
        // The launcher is resolved from the manifest, not named; get(0) fails if none is declared.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, main).setup().get();
    }

    @Test
    public void launcherShowsTitleThenOpensHome() throws Exception {
        long start = SystemClock.uptimeMillis();
        // The clock runs the fades' frames while the activity comes up.
        Activity splash = launch();
        TextView title = splash.findViewById(R.id.splash_title);
        assertEquals("SiZe Up!", title.getText().toString());
        assertNotNull(title.getTypeface());
        // Setup alone moved the clock 2500 ms or more while the fades ran, yet Home starts only
        // after 100 ms more.
        assertTrue(SystemClock.uptimeMillis() - start >= 2500);
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.trans_fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertTrue(splash.isFinishing());
    }
}

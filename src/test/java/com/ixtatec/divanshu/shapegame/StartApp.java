/*
 * Runs the launch path from splash to home and prints each screen's text with no assertions, so it
 * reports what a user would see rather than failing.
 */
package com.ixtatec.divanshu.shapegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start under Robolectric (README: mvn -q test -Dtest=StartApp): launches the manifest's
 * launcher, lets the splash run, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity splash = SplashTest.launch();
        System.out.println(splash.getClass().getSimpleName() + ": "
                + ((TextView) splash.findViewById(R.id.splash_title)).getText());
        // 100 ms more of clock lets the splash start Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finished: " + splash.isFinishing());
        // Home is built from the intent the splash actually started.
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        System.out.println(home.getClass().getSimpleName() + ": "
                + ((TextView) home.findViewById(R.id.home_title)).getText() + " | "
                + ((TextView) home.findViewById(R.id.home_play)).getText() + " | "
                + ((TextView) home.findViewById(R.id.home_howtoplay)).getText() + " | "
                + ((TextView) home.findViewById(R.id.home_about)).getText() + " | "
                + ((TextView) home.findViewById(R.id.hover_text)).getText());
    }
}

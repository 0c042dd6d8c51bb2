/*
 * Shows the Play Games sign-in panel and swaps between a loading view, a signed-in panel (login)
 * and a signed-out panel (logout). The status that the last sign-in result saved under one
 * preference key decides the first screen. A saved "out" shows the signed-out panel at once;
 * anything else shows loading until both a 1.5 s delay and the first sign-in callback have reached
 * stopLoadingBar. BaseGameActivity delivers results to onSignInSucceeded and onSignInFailed, which
 * update the panels and store the new status. The buttons start sign-in, sign out, or open the
 * achievements and leaderboards screens.
 */
package com.ixtatec.divanshu.shapegame;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

public class SignInActivity extends BaseGameActivity implements View.OnClickListener {

    /**
     * Empty until the first sign-in callback when a signed-in status was saved; holds "in" or
     * "out" once known, and while empty it routes a callback to stopLoadingBar.
     */
    private String loggedInStatus = "";
    /**
     * Number of stopLoadingBar calls; the panels change only on the second.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        //change fonts.
        Typeface manifestoFont = Typeface.createFromAsset(getAssets(), "MANIFESTO.ttf");
        ((TextView)findViewById(R.id.sign_title)).setTypeface(manifestoFont);
        Typeface robotoMediumFont = Typeface.createFromAsset(getAssets(), "Roboto_Medium.ttf");

        ((TextView)findViewById(R.id.sign_info)).setTypeface(robotoMediumFont);

        ((TextView)findViewById(R.id.sign_in_button)).setTypeface(robotoMediumFont);
        ((TextView)findViewById(R.id.sign_out_button)).setTypeface(robotoMediumFont);
        ((TextView)findViewById(R.id.leaderboard_text)).setTypeface(robotoMediumFont);
        ((TextView)findViewById(R.id.achievement_text)).setTypeface(robotoMediumFont);

        //handling first time load, not loading.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("com.ixtatec.shapegame.status", "out").equalsIgnoreCase("out")) {
            findViewById(R.id.loading).setVisibility(View.GONE);
            findViewById(R.id.logout).setVisibility(View.VISIBLE);
            findViewById(R.id.login).setVisibility(View.GONE);
            // Already known, so later callbacks update the panels directly instead of counting
            // toward stopLoadingBar.
            loggedInStatus = "out";
        } else {
            findViewById(R.id.login).setVisibility(View.GONE);
            findViewById(R.id.logout).setVisibility(View.GONE);
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
            // The delay is one of the two stopLoadingBar calls, so loading stays at least 1.5 s
            // even if sign-in answers sooner.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopLoadingBar();
                }
            }, 1500);
        }
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.achievement_box).setOnClickListener(this);
        findViewById(R.id.leaderboard_box).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Log.d("view", getResources().getResourceName(view.getId()));
        if (view.getId() == R.id.sign_in_button) {
            // The result arrives later through the sign-in callbacks, which replace the loading
            // view.
            beginUserInitiatedSignIn();
            findViewById(R.id.login).setVisibility(View.GONE);
            findViewById(R.id.logout).setVisibility(View.GONE);
            findViewById(R.id.loading).setVisibility(View.VISIBLE);

        } else if (view.getId() == R.id.sign_out_button) {
            signOut();
            findViewById(R.id.logout).setVisibility(View.VISIBLE);
            findViewById(R.id.login).setVisibility(View.GONE);

        } else if (view.getId() == R.id.achievement_box) {
            System.out.println("clicked on show achievements!");
            // Request code 1 is passed for both screens; no result is handled here.
            startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 1);
        } else if (view.getId() == R.id.leaderboard_box) {
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 1);
        }
    }

    @Override
    public void onSignInSucceeded() {
        //change views now.
        //stop loading.
        if (loggedInStatus.equals("")) {
            // First result after launch: it is recorded and counted rather than shown, because the
            // delay may still be running.
            loggedInStatus = "in";
            stopLoadingBar();
        } else {
            findViewById(R.id.loading).setVisibility(View.GONE);
            findViewById(R.id.logout).setVisibility(View.GONE);
            findViewById(R.id.login).setVisibility(View.VISIBLE);
        }
        //add shared prefs.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("com.ixtatec.shapegame.status", "in");
        // Saved synchronously so the next launch starts from this state.
        editor.commit();
    }

    @Override
    public void onSignInFailed() {
        //stop loading.
        if (loggedInStatus.equals("")) {
            loggedInStatus = "out";
            stopLoadingBar();
        } else {
            findViewById(R.id.login).setVisibility(View.GONE);
            findViewById(R.id.logout).setVisibility(View.VISIBLE);
            findViewById(R.id.loading).setVisibility(View.GONE);
        }
        //add shared prefs.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("com.ixtatec.shapegame.status", "out");
        editor.commit();
    }

    /**
     * Example: a callback at 0.8 s sets the status to "in" and count to 1; the delay at 1.5 s
     * makes count 2 and shows the signed-in panel. Calls past the second do nothing.
     */
    private void stopLoadingBar() {
        count++;
        if (count == 2) {
            if (loggedInStatus.equals("in")) {
                findViewById(R.id.loading).setVisibility(View.GONE);
                findViewById(R.id.logout).setVisibility(View.GONE);
                findViewById(R.id.login).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.login).setVisibility(View.GONE);
                findViewById(R.id.logout).setVisibility(View.VISIBLE);
                findViewById(R.id.loading).setVisibility(View.GONE);
            }
        }
    }
}

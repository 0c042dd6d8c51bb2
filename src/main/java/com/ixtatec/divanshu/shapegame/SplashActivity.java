/*
 * Plays a splash fade and then hands over to HomeActivity. The logo fades in over 2 s while the
 * title, coloured through HTML and set in a custom font, fades in from 1.5 s to 2.5 s. The end of
 * the title fade posts r, which opens the home screen with a fade transition and finishes this
 * activity.
 */
package com.ixtatec.divanshu.shapegame;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

public class SplashActivity extends ActionBarActivity {
    TextView title;

    private Handler aHandler = new Handler();

    /**
     * finish() keeps Back from returning to the splash; removing its own callbacks drops any copy
     * of r still queued.
     */
    private final Runnable r = new Runnable() {
        @Override
        public void run() {
            Intent in = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.trans_fade_in, R.anim.trans_fade_out);
            finish();

            aHandler.removeCallbacks(r);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        title = (TextView) findViewById(R.id.splash_title);
        String text = "<font color=#eeeeee>SiZe Up</font><font color=#f44336>!</font>";
        title.setText(Html.fromHtml(text));
        Typeface kiloGramFont = Typeface.createFromAsset(getAssets(), "KiloGram_KG.otf");
        title.setTypeface(kiloGramFont);

        Animation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(2000);
        findViewById(R.id.splash_logo).startAnimation(alphaAnimation);

        alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setStartOffset(1500);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                        // Posted 100 ms after the title fade ends, so the switch happens about 2.6
                        // s after launch.
                        aHandler.postDelayed(r, 100);
                    } catch (Exception e) {

                    }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        title.startAnimation(alphaAnimation);
    }
}

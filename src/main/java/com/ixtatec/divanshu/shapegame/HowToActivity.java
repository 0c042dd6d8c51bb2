/*
 * Runs an interactive tutorial over a still copy of the game screen. onCreate binds the views,
 * applies the fonts, records the screen size and calls startGame, which fills the overlay with a
 * sample round built from shape 9 and dims the shape. Each tap on one of the three listened views
 * then goes to onClick, which walks currentIndex through blinkingView. It keeps one element
 * pulsing through startBlinkingView and stopBlinkingView and cross-fades the matching text from
 * helpView with switchHelpView. Once the last element is reached, the next tap shows a closing
 * hint, the one after shows a completion message, and a further tap leaves through onBackPressed.
 */
package com.ixtatec.divanshu.shapegame;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class HowToActivity extends ActionBarActivity implements View.OnClickListener {

    TextView giveMeText;
    TextView overlayText;
    TextView overlaySubText;
    TextView scoreText;
    TextView minTargetScore;
    TextView overlayHeader;
    TextView htCurrentWeight, htTargetWeight, htLives, htTargetScore, htTotalScore, htStart, htCentre;

    View layoverBackground;
    ImageView shapeImage;
    ImageView linesBackground;
    /**
     * Elements highlighted in tour order; when step i above 0 is reached, the helpView entry at
     * the same position is faded in.
     */
    List<View> blinkingView;
    List<TextView> helpView;
    View mainContent;


    int screenWidth;
    int screenHeight;
    /**
     * -1 while the intro layout is shown; otherwise the index in blinkingView of the element now
     * blinking, from 0 to size-1.
     */
    int currentIndex = -1;

    /**
     * Together with gotoMainMenu this forms the closing steps: this flag is set by the tap after
     * the last element, gotoMainMenu by the following tap, and the tap after that leaves.
     */
    boolean pendingGotoMainMenu = false;
    boolean gotoMainMenu = false;
    /**
     * Length in milliseconds of one fade direction of a blink; stopBlinkingView scales it to
     * settle the remaining fade.
     */
    public static final int durationOfBlink = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_how_to_new);

        //fonts linker.
        Typeface robotoMediumFont = Typeface.createFromAsset(getAssets(), "Roboto_Medium.ttf");
        Typeface manifestoFont = Typeface.createFromAsset(getAssets(), "MANIFESTO.ttf");

        ((TextView)findViewById(R.id.how_to_title)).setTypeface(manifestoFont);
        //get screen size.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Kept for startGame, which sizes the shape and derives the weights from the width.
        screenWidth = size.x;
        screenHeight = size.y;

        findViewById(R.id.lines_back).setOnClickListener(this);
        findViewById(R.id.first_layout).setOnClickListener(this);
        findViewById(R.id.other_layout).setOnClickListener(this);

        shapeImage = (ImageView) findViewById(R.id.shape);
        linesBackground = (ImageView) findViewById(R.id.lines_back);
        giveMeText = (TextView) findViewById(R.id.givemetext);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        overlaySubText = (TextView) findViewById(R.id.current_weight);
        overlayHeader = (TextView) findViewById(R.id.overlay_header);
        layoverBackground = findViewById(R.id.layover_background);
        scoreText = (TextView) findViewById(R.id.gamescoretext);
        minTargetScore = (TextView) findViewById(R.id.game_min_target_text);

        htCurrentWeight = (TextView) findViewById(R.id.help_text_round_weight);
        htTargetWeight = (TextView) findViewById(R.id.help_text_target_weight);
        htTargetScore = (TextView) findViewById(R.id.help_text_target_score);
        htTotalScore = (TextView) findViewById(R.id.help_text_game_score);
        htStart = (TextView) findViewById(R.id.help_text_round_start);
        htLives = (TextView) findViewById(R.id.help_text_lives);
        htCentre = (TextView) findViewById(R.id.help_text_centre);

        mainContent = findViewById(R.id.main_content);

        List<TextView> fontChangeViews = Arrays.asList(overlayHeader, overlayText, overlaySubText,
                giveMeText, scoreText, minTargetScore, htCurrentWeight, htTargetWeight, htTargetScore,
                htTotalScore, htStart, htLives, htCentre, (TextView) findViewById(R.id.game_min_target_text_title),
                (TextView) findViewById(R.id.game_score_target_text_title), (TextView) findViewById(R.id.game_life_text_title));
        for (TextView tv : fontChangeViews) tv.setTypeface(robotoMediumFont);

        // Six views in the order the taps highlight them; their count also decides when onClick
        // treats the tour as finished.
        blinkingView = Arrays.asList(findViewById(R.id.current_weight), findViewById(R.id.bottom_layout), findViewById(R.id.left_top_layout),
                findViewById(R.id.center_top_layout), findViewById(R.id.right_top_layout), findViewById(R.id.overlay_text));

        helpView = Arrays.asList(htCurrentWeight, htTargetWeight, htTargetScore, htTotalScore, htLives, htStart);

        startGame();

    }

    /**
     * Pulses the view between invisible and opaque: each pass lasts durationOfBlink and reverses
     * without end, so it runs until stopBlinkingView replaces it.
     */
    public void startBlinkingView(View view) {
        Animation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(durationOfBlink);
        alphaAnim.setRepeatMode(Animation.REVERSE);
        alphaAnim.setRepeatCount(Animation.INFINITE);
        alphaAnim.setFillEnabled(true);
        alphaAnim.setFillAfter(true);
        view.startAnimation(alphaAnim);
    }


    public void stopBlinkingView(View view) {
        // The blink changes only the drawn alpha, not the view's alpha property, so the current
        // alpha is read from the running blink.
        Transformation blinkState = new Transformation();
        // Requires a blink started by startBlinkingView to be running on the view, since its
        // animation is queried here.
        view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), blinkState);
        float alpha = blinkState.getAlpha();
        Animation alphaAnim = new AlphaAnimation(alpha, 1.0f);
        view.clearAnimation();
        double diff = 1.0 - alpha;
        // Example: read at alpha 0.25, diff is 0.75 and the settle fade lasts 600 ms, so the view
        // reaches full opacity at the blink's own speed instead of jumping.
        alphaAnim.setDuration((long) (diff * durationOfBlink) );
        System.out.println(diff);
        System.out.println(diff * durationOfBlink);
        System.out.println((long)(diff * durationOfBlink) );
        view.startAnimation(alphaAnim);
    }

    @Override
    public void onClick(View v) {
        // Branch order matters: both end flags stay set while currentIndex remains on the last
        // element, which would otherwise match the end-of-list test again.
        if (gotoMainMenu) {
            onBackPressed();
        } else if (pendingGotoMainMenu) {
            gotoMainMenu = true;
            htCentre.setText("Great! You have completed the tutorial.\n\nDo not forget to log in " +
                    "with your Google account from the joypad at the Home screen.");
        } else if (currentIndex + 1 == blinkingView.size()) {
            htCentre.setText("To move further in rounds during the game, just tap anywhere on the " +
                    "screen.\n\nRemember that the filled shapes are much heavier as compared to the empty shapes.");
            stopBlinkingView(blinkingView.get(currentIndex));
            pendingGotoMainMenu = true;
            findViewById(R.id.first_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.other_layout).setVisibility(View.INVISIBLE);



        } else if (currentIndex == -1) {

            // First tap: leaves the intro layout and starts the tour on element 0; no help text is
            // switched here.
            currentIndex = 0;
            findViewById(R.id.first_layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.other_layout).setVisibility(View.VISIBLE);
            startBlinkingView(blinkingView.get(0));

        } else  {
            // Example: at currentIndex 2, element 2 settles, element 3 starts blinking and help
            // text 3 fades in while text 2 fades out, then the index becomes 3.
            stopBlinkingView(blinkingView.get(currentIndex));
            startBlinkingView(blinkingView.get(currentIndex + 1));
            switchHelpView(helpView.get(currentIndex+1), helpView.get(currentIndex));
            currentIndex++;
        }
    }

    /**
     * Both fades last 300 ms so the texts cross over; fill-after keeps the outgoing text drawn
     * transparent while its visibility stays unchanged, and the incoming one is made VISIBLE first
     * because an animation on a hidden view is not drawn.
     */
    private void switchHelpView(TextView inView, TextView outView) {
        int duration = 300;
        Animation outAnimation = new AlphaAnimation(1f, 0f);
        outAnimation.setDuration(duration);
        outAnimation.setFillAfter(true);
        outAnimation.setFillEnabled(true);
        outView.startAnimation(outAnimation);


        Animation inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(duration);
        inAnimation.setFillAfter(true);
        inAnimation.setFillEnabled(true);
        inView.setVisibility(View.VISIBLE);
        inView.startAnimation(inAnimation);
    }

    /**
     * Builds a sample round behind the tutorial from a fixed shape, so every run shows the same
     * numbers for a given screen width.
     */
    private void startGame() {
        //current round
        overlayHeader.setText("Round 4");
        overlayText.setText("Start !");
        //fixed shape for the tutorial.
        final int shapeNumber = 9;
        String shapeName = "shape" + shapeNumber + "_color";


        try {
            // Looks up the drawable id by field name through reflection; a missing field throws
            // into the catch, leaving the shape and texts unset.
            int shapeId = R.drawable.class.getField(shapeName).getInt(null);
            int initialWidth = (int) (screenWidth * 0.2);
            double shapeRatio = MainActivity.blackInShape[shapeNumber] / 262144.0;


            System.out.println(shapeRatio + " " + screenWidth + " " + initialWidth );
            // Weights scale linearly with the shape's width. Example with screenWidth 1080 and a
            // ratio of 0.5: initialWidth 216, current weight 108.00, minWeight 128, maxWeight 510.
            int minWeight = (int) (initialWidth * shapeRatio) + 20;
            int maxWeight = (int) ((screenWidth - 20) * shapeRatio) - 20;

            System.out.println("Min: " + (initialWidth * shapeRatio) );
            System.out.println("Max: " + (screenWidth - 20) * shapeRatio);

            // The target is the exact middle of the range, not random: with the numbers above, 128
            // + 0.5 * 382 = 319.
            double giveMeRandom =  minWeight + 0.5 * (maxWeight - minWeight);
            giveMeRandom = MainActivity.roundToTwoPlaces(giveMeRandom);
            overlaySubText.setText("Current weight: " + String.format("%.2f", initialWidth * shapeRatio) + " units");
            giveMeText.setText("Target Weight: " + String.format("%.2f", giveMeRandom) + " units");
            shapeImage.setImageResource(shapeId);
            shapeImage.getLayoutParams().height = initialWidth;
            shapeImage.getLayoutParams().width = initialWidth;
            shapeImage.requestLayout();
        } catch (Exception e) {
            System.out.println("field not found exception for " + shapeName);
        }

        // Shown whether or not the lookup succeeded, with the shape dimmed to half opacity behind
        // it.
        findViewById(R.id.layover).setVisibility(View.VISIBLE);
        findViewById(R.id.shape).setAlpha(0.5f);
    }

}

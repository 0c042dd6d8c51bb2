/*
 * Shows the end-of-game statistics received as intent extras, next to the best score stored in
 * shared preferences, and then lets the player share a screenshot of the result. onCreate reads
 * the extras, fills and styles the text views, calls takeScreenshot and wires the buttons.
 * takeScreenshot deletes the image recorded by the previous game and saves the new path in
 * preferences. It then renders the window into a PNG under DCIM/SizeUp and remembers it in
 * imageFile, or sets couldNotSaveScreenshot on any failure. The share button reads that state to
 * choose between sending the image and showing an error dialog.
 */
package com.ixtatec.divanshu.shapegame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class GameOverActivity extends ActionBarActivity{

    /**
     * Game statistics copied from the launching intent in onCreate; each stays 0 when its extra is
     * absent.
     */
    int roundsCleared = 0, ninetyPlusScores = 0;
    double totalScore = 0.0, maxRoundScore = 0.0;
    TextView totalScoreText, roundsClearedText, maxRoundScoreText, gameOverTitleText, bestScoreText, ninetyFivePlusText;
    float bestScore;
    File imageFile;
    /**
     * Set only in takeScreenshot's catch block; the share button checks it before it touches
     * imageFile.
     */
    Boolean couldNotSaveScreenshot = false;
    int ninetyFivePlusScores;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over);

        TextView title = (TextView)findViewById(R.id.gameovertitle);
        String text = "<font color=#eeeeee>GAMe OveR</font><font color=#f44336>!</font>";
        title.setText(Html.fromHtml(text));

        Typeface tf = Typeface.createFromAsset(getAssets(), "KiloGram_KG.otf");
        title.setTypeface(tf);

        // Missing extras fall back to 0, so a launch without extras shows zero for every
        // statistic.
        roundsCleared = getIntent().getIntExtra("roundsCleared", 0);
        ninetyPlusScores = getIntent().getIntExtra("ninetyPlusScores", 0);
        totalScore = getIntent().getDoubleExtra("totalScore", 0);
        maxRoundScore= getIntent().getDoubleExtra("maxRoundScore", 0);
        ninetyFivePlusScores = getIntent().getIntExtra("ninetyFivePlusScores", 0);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Stored best total score, or 0 when nothing has been saved under this key yet.
        bestScore = prefs.getFloat("com.ixtatec.shapegame.gamemaxscorefloat", 0);

        totalScoreText = (TextView)findViewById(R.id.totalScore);
        gameOverTitleText = (TextView)findViewById(R.id.gameovertitle);
        maxRoundScoreText = (TextView)findViewById(R.id.bestRoundScore);
        roundsClearedText = (TextView)findViewById(R.id.roundsCleared);
        bestScoreText = (TextView)findViewById(R.id.bestScore);
        ninetyFivePlusText = (TextView)findViewById(R.id.ninetyFivePlusScores);


        Typeface font = Typeface.createFromAsset(getAssets(),"Roboto_Medium.ttf");
        totalScoreText.setTypeface(font);
        roundsClearedText.setTypeface(font);
        maxRoundScoreText.setTypeface(font);
        bestScoreText.setTypeface(font);
        ((TextView)findViewById(R.id.share_text)).setTypeface(font);



        // %.2f rounds to two decimals, e.g. a totalScore of 87.456 is shown as "Score: 87.46".
        totalScoreText.setText("Score: " + String.format("%.2f", totalScore));
        roundsClearedText.setText("Rounds played: " + roundsCleared);
        ninetyFivePlusText.setText("95+ scores: " + ninetyFivePlusScores);
        maxRoundScoreText.setText("Best round score: " + String.format("%.2f", maxRoundScore));
        bestScoreText.setText("Best: " + String.format("%.2f", bestScore));


        // Runs after all the texts are set, so the captured image contains the final statistics.
        takeScreenshot();


        (findViewById(R.id.home_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        (findViewById(R.id.restart_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh game and finishes this screen, so pressing back in the new game
                // does not return here.
                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.trans_fade_in, R.anim.trans_fade_out);
                finish();
            }
        });

        (findViewById(R.id.share_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareString = "I just scored " + String.format("%.2f", totalScore) + " points in Size Up!" +
                        "\nPlay it here: https://goo.gl/rOOXwn";
                Intent share = new Intent(Intent.ACTION_SEND);
                // The flag is tested first because imageFile is still null when takeScreenshot
                // threw before assigning it. exists() then catches a file that was removed after
                // capture.
                if(couldNotSaveScreenshot){
                    new MaterialDialog.Builder(GameOverActivity.this)
                            .title("Error")
                            .titleGravity(GravityEnum.CENTER)
                            .content("There was an error while saving screenshot")
                            .negativeText("OK")
                            .theme(Theme.LIGHT)
                            .negativeColorRes(R.color.material_deep_teal_500)
                            .show();

                }
                else if(imageFile.exists()){
                    // A file URI to the PNG is sent both as the intent data and as EXTRA_STREAM,
                    // together with the score text.
                    Uri u = Uri.fromFile(imageFile);
                    share.setData(u);
                    Log.d("abs_path", u.toString());
                    share.setType("image/png");
                    share.putExtra(Intent.EXTRA_TEXT, shareString);
                    share.putExtra(Intent.EXTRA_STREAM, u);
                    startActivity(Intent.createChooser(share, "Share screenshot via"));



                }
                else{
                    new MaterialDialog.Builder(GameOverActivity.this)
                            .title("Error")
                            .titleGravity(GravityEnum.CENTER)
                            .content("There was an error while saving screenshot")
                            .negativeText("OK")
                            .theme(Theme.LIGHT)
                            .negativeColorRes(R.color.material_deep_teal_500)
                            .show();
                }


            }
        });


    }

    private void takeScreenshot(){

        Date date = new Date();

        // hh is a 12-hour field with no AM/PM marker; this string becomes the PNG's file name.
        String time = "" + DateFormat.format("yyyy_MM_dd_hh_mm_ss", date);
        Log.d("time", time);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String path = prefs.getString("com.ixtatec.shapegame.lastimage", "");

        // Deletes the capture from the previous game before a new one is recorded, so screenshots
        // don't pile up in DCIM.
        if(!path.equals("")){
            HomeActivity.deleteLastImage(path);
        }


        try {
            String mPath = Environment.getExternalStorageDirectory().toString() + "/SizeUp_" + time + ".jpg";

            // A missing DCIM directory is only logged; mkdirs below tries to create it along with
            // the SizeUp folder.
            File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if(!f.exists()){
                Log.d("dcim", "dcim does not exist");
            }
            File file = new File(f, "SizeUp");
            file.mkdirs();

            // Final target is DCIM/SizeUp/<time>.png.
            mPath = file.getAbsolutePath() + "/" + time + ".png";

            // The path is stored before the file is written, so HomeActivity.onStart deletes it
            // later even if this capture fails. commit writes synchronously.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("com.ixtatec.shapegame.lastimage", mPath);
            editor.commit();


            View rootView = getWindow().getDecorView().getRootView();

            rootView.setDrawingCacheEnabled(true);
            // Measuring with UNSPECIFIED specs and laying out at the measured size makes the
            // bitmap follow the content's own measured size, not a size forced by the window.
            rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rootView.layout(0, 0,rootView.getMeasuredWidth(), rootView.getMeasuredHeight());

            // The drawing cache is read into b while it is still enabled, and is disabled only
            // after that.
            rootView.buildDrawingCache(true);
            Bitmap b = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);

            imageFile = new File(mPath);

            Log.d("path", mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            try {
                // PNG is lossless, so the encoder ignores this quality value.
                int quality = 100;
                b.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("image", "could not save screenshot");
            couldNotSaveScreenshot = true;
        }

    }

    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(imageFile);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }



}

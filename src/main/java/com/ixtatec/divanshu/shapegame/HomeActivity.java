/*
 * Runs the main menu on top of the games sign-in base activity. onCreate logs the signing
 * certificate digests, styles the title and menu, and sends each button to the game, how-to, about
 * or sign-in screen. A first-run overlay made of the hover views is removed by hideShowcase, which
 * stores a marker in the showlogin preference. onCreate calls it again whenever that preference is
 * non-empty, so the overlay stays gone across launches. onStart deletes the screenshot path last
 * recorded by GameOverActivity through the static deleteLastImage, which GameOverActivity shares.
 * A successful sign-in publishes the API client through CommonUtils, and back asks for
 * confirmation before leaving.
 */
package com.ixtatec.divanshu.shapegame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HomeActivity extends BaseGameActivity{

    TextView play, howToPlay, about, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Logs the Base64 SHA hash of each signing certificate
        String PACKAGE_NAME = "com.ixtatec.divanshu.shapegame";
        try{
            // Looks up this app's own package, so the loop sees the certificates the installed
            // package was signed with.
            PackageInfo info = getPackageManager().getPackageInfo(PACKAGE_NAME, PackageManager.GET_SIGNATURES);
            for(Signature signature: info.signatures){
                // "SHA" names SHA-1 in the standard Java providers, so each digest is 20 bytes.
                // That gives 28 Base64 characters, and Base64.DEFAULT appends a newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.d("hash key", hashKey);
            }
        }
        catch (PackageManager.NameNotFoundException e){
            Log.e("name not found", e.toString());
        }
        catch (NoSuchAlgorithmException e){
            Log.e("no such an algorithm", e.toString());
        }
        catch (Exception e){
            Log.e("exception", e.toString());
        }

        play = (TextView)findViewById(R.id.home_play);
        howToPlay = (TextView)findViewById(R.id.home_howtoplay);
        about = (TextView)findViewById(R.id.home_about);
        title = (TextView)findViewById(R.id.home_title);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String statusShowLogin = prefs.getString("com.ixtatec.shapegame.showlogin", "");
        // Only emptiness is checked, so any stored value, including "false", means the overlay was
        // already dismissed.
        if(!statusShowLogin.equals("")){
            hideShowcase();
        }

        String text = "<font color=#eeeeee>SiZe Up</font><font color=#f44336>!</font>";
        title.setText(Html.fromHtml(text));

        Typeface font = Typeface.createFromAsset(getAssets(), "MANIFESTO.ttf");
        play.setTypeface(font);
        howToPlay.setTypeface(font);
        about.setTypeface(font);

        font = Typeface.createFromAsset(getAssets(), "KiloGram_KG.otf");
        title.setTypeface(font);

        font = Typeface.createFromAsset(getAssets(),"Roboto_Medium.ttf");
        ((TextView)findViewById(R.id.hover_text)).setTypeface(font);


        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                // Keeps a static reference to this activity so MainActivity can reach it through
                // CommonUtils.
                CommonUtils.homeActivity = HomeActivity.this;
                startActivity(in);
                overridePendingTransition(R.anim.trans_fade_in, R.anim.trans_fade_out);

            }
        });


        howToPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), HowToActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.trans_fade_in, R.anim.trans_fade_out);

            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.trans_fade_in, R.anim.trans_fade_out);

            }
        });


        (findViewById(R.id.signinbutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), SignInActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.trans_fade_in, R.anim.trans_fade_out);

                // The Handler is created on the main thread, so the overlay is hidden on the UI
                // thread about 500 ms after SignInActivity is started.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        hideShowcase();
                    }
                };
                handler.postDelayed(r, 500);
            }
        });

        (findViewById(R.id.hover_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShowcase();
            }
        });
    }

    /**
     * Persists the dismissal first, so the overlay stays hidden on later launches, then removes
     * all three overlay views from the layout.
     */
    public void hideShowcase(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("com.ixtatec.shapegame.showlogin", "false");
        editor.commit();
        (findViewById(R.id.hover_back)).setVisibility(View.GONE);
        (findViewById(R.id.hover_button)).setVisibility(View.GONE);
        (findViewById(R.id.hover_text)).setVisibility(View.GONE);
    }

    @Override
    public void onSignInFailed() {

    }

    @Override
    public void onSignInSucceeded() {
        // Publishes the connected client so other activities can use it without their own sign-in.
        CommonUtils.googleApiClient = getApiClient();
        System.out.println("connected - " + CommonUtils.googleApiClient.isConnected());

    }

    @Override
    public void onStart(){
        // Runs each time this screen becomes visible again, e.g. on returning from the game over
        // screen. The preference is not cleared afterwards, so the same path is checked again on
        // every start.
        super.onStart();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String path = prefs.getString("com.ixtatec.shapegame.lastimage", "");
        if(!path.equals("")){
            deleteLastImage(path);
        }
    }

    /**
     * Called from onStart and GameOverActivity.takeScreenshot. The exists check makes repeated
     * calls on an already deleted path harmless, and the log line is written whether or not a file
     * was removed.
     */
    public static void deleteLastImage(String mPath){
        File imageFile = new File(mPath);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        Log.d("image", "deleted image file");

    }


    @Override
    public void onBackPressed() {
        // Back only asks for confirmation. YES calls the inherited onBackPressed, which leaves
        // this screen, while NO just closes the dialog.
        new MaterialDialog.Builder(this)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        HomeActivity.super.onBackPressed();
                    }
                })
                .title("Exit Game")
                .titleGravity(GravityEnum.CENTER)
                .content("Do you really want to exit the game?")
                .positiveText("YES")
                .negativeText("NO")
                .theme(Theme.LIGHT)
                .negativeColorRes(R.color.material_deep_teal_500)
                .positiveColorRes(R.color.material_red_500)
                .show();
    }
}

// Stand-in for Google Play Games services' base activity (not served by any registry this project
// reaches). There is no account here: signing in always succeeds, and the silent sign-in at each
// start succeeds only while the player has signed in and not signed out since. Results come
// back on the main thread after the call, as from the real service.
package com.google.example.games.basegameutils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends ActionBarActivity {
    private static final String SIGNED_IN = "signed_in";

    private SharedPreferences store;
    private GoogleApiClient client;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        store = getSharedPreferences("play_games_stand_in", MODE_PRIVATE);
        client = new GoogleApiClient(store);
    }

    @Override
    protected void onStart() {
        super.onStart();
        report(store.getBoolean(SIGNED_IN, false));
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public void beginUserInitiatedSignIn() {
        store.edit().putBoolean(SIGNED_IN, true).commit();
        report(true);
    }

    public void signOut() {
        store.edit().putBoolean(SIGNED_IN, false).commit();
        client.disconnect();
    }

    private void report(final boolean success) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    client.connect();
                    onSignInSucceeded();
                } else {
                    onSignInFailed();
                }
            }
        });
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}

// Stand-in for Google Play Games services (not served by any registry this project reaches): the
// client of one activity. It is connected once the player is signed in, and it holds the
// player's Play Games progress in its own preferences on this device.
package com.google.android.gms.common.api;

import android.content.SharedPreferences;

public class GoogleApiClient {
    private final SharedPreferences store;
    private boolean connected = false;

    public GoogleApiClient(SharedPreferences store) {
        this.store = store;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    /**
     * The player's progress; like the real service, it refuses a client that is not connected.
     */
    public SharedPreferences getStore() {
        if (!connected) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        return store;
    }
}

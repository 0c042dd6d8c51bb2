// Stand-in for Google Play Games services (not served by any registry this project reaches):
// achievements and leaderboards, kept in the signed-in client's store on this device.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    // Each call goes through client.getStore(), which refuses a client that is not connected.

    public static final class Achievements {
        public static void unlock(GoogleApiClient client, String id) {
            client.getStore().edit().putBoolean("achievement." + id, true).commit();
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            client.getStore();
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static final class Leaderboards {
        /** Keeps the player's best score on each leaderboard. */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            String key = "leaderboard." + leaderboardId;
            if (score > client.getStore().getLong(key, Long.MIN_VALUE)) {
                client.getStore().edit().putLong(key, score).commit();
            }
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            client.getStore();
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }
    }
}

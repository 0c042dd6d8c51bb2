/*
 * Static slots through which activities share the connected game API client and the home activity.
 */
package com.ixtatec.divanshu.shapegame;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.BaseGameActivity;

public class CommonUtils {
    public static GoogleApiClient googleApiClient = null;
    public static BaseGameActivity homeActivity = null;

}

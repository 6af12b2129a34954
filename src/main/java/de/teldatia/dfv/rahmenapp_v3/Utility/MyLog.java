/*
 * Hands a tag and message straight to Android's verbose log level.
 */
package de.teldatia.dfv.rahmenapp_v3.Utility;

import android.util.Log;

public final class MyLog {

    private MyLog() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
}

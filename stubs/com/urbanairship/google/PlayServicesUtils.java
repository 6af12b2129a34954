// Stand-in for Urban Airship's Play Services helper, which no registry serves.
package com.urbanairship.google;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.urbanairship.UAirship;

public class PlayServicesUtils {

    /** Whether the Play Store app is installed. */
    public static boolean isGooglePlayStoreAvailable() {
        try {
            UAirship.getApplicationContext().getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Plain stand-in: Play Services, a device service, is not rebuilt, so there is nothing to resolve. */
    public static void handleAnyPlayServicesError(Activity activity) {
    }
}

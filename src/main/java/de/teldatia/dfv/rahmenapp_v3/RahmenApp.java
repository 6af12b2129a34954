/*
 * Sets up process-wide services before any activity runs: crash reporting, then the Urban Airship
 * push client, then the IOLSession when an identifier is configured. Application.onCreate runs
 * before MainActivity.onCreate, so the session is initialised before the activity tries to start
 * it.
 */
package de.teldatia.dfv.rahmenapp_v3;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import de.infonline.lib.IOLSession;

import io.fabric.sdk.android.Fabric;

public final class RahmenApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is started first so that failures in the setup below are also reported.
        Fabric.with(this, new Crashlytics());

        // Set up the Urban Airship configuration
        AirshipConfigOptions options = new AirshipConfigOptions();
        // Keys and secrets come from string resources; both the development and the production
        // pairs are filled in.
        options.gcmSender = getString(R.string.uas_gcm_sender_id);
        options.developmentAppKey = getString(R.string.uas_development_app_key);
        options.developmentAppSecret = getString(R.string.uas_development_app_secret);
        options.productionAppKey = getString(R.string.uas_production_app_key);
        options.productionAppSecret = getString(R.string.uas_production_app_secret);
        // With inProduction true, Airship uses the production key and secret.
        options.inProduction = true;

        // Take off!
        UAirship.takeOff(this, options, new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                // Enable userNotificationsEnabled by default now that
                // Airship is initialized.
                airship.getPushManager().setUserNotificationsEnabled(true);
            }
        });

        // Agof - AppID lib
        if (!(Constants.agof_app_identifier == null) && !(Constants.agof_app_identifier.equals(""))) {
            // Runs only for a non-null, non-empty identifier, the same condition MainActivity
            // checks before startSession.
            IOLSession.initIOLSession(this, Constants.agof_app_identifier, true);
        }
        // Agof - End
    }
}

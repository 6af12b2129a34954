// Stand-in for Urban Airship's push service, which no registry serves. Take-off keeps the
// application and the options, picks the key and secret that inProduction names, and is ready at
// once; no push server is reached. Pushes arrive as broadcasts, see push.BaseIntentReceiver.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.push.PushManager;

public class UAirship {

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static Application application;

    private final String appKey;
    private final String appSecret;
    private final PushManager pushManager = new PushManager();

    private UAirship(AirshipConfigOptions options) {
        appKey = options.inProduction ? options.productionAppKey : options.developmentAppKey;
        appSecret = options.inProduction ? options.productionAppSecret : options.developmentAppSecret;
    }

    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback callback) {
        UAirship.application = application;
        callback.onAirshipReady(new UAirship(options));
    }

    public static Context getApplicationContext() {
        return application;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}

package de.teldatia.dfv.rahmenapp_v3;

import android.content.Context;

import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

import de.teldatia.dfv.rahmenapp_v3.UI.IOLHelper;

/**
 * IntentReceiver that receives push notifications.
 */
public final class AirshipReceiver extends BaseIntentReceiver {

    /**
     * Called when a push message is received while the app is running in the foreground.
     *
     * @param context The application's context.
     * @param message The received {@link PushMessage}.
     * @param notificationId The notification ID if a notification was posted to the tray for the push.
     */
    @Override
    protected void onPushReceived(Context context, PushMessage message, int notificationId) {
        // Foreground and background pushes are handled the same way: both only go to
        // IOLHelper.logPush.
        IOLHelper.logPush(message);
    }

    /**
     * Called when a background push message is received.
     *
     * @param context The application's context.
     * @param message The received {@link PushMessage}.
     */
    @Override
    protected void onBackgroundPushReceived(Context context, PushMessage message) {
        IOLHelper.logPush(message);
    }

    /**
     * Called when a notification posted by this application is tapped by the user.
     * Opens the app with the "url" from the push payload, if there is one.
     *
     * @param context The application's context.
     * @param message The received {@link PushMessage}.
     * @param notificationId The notification ID.
     * @return <code>true</code> if the push carried a url and the app was started for it,
     * otherwise <code>false</code>.
     */
    @Override
    protected boolean onNotificationOpened(Context context, PushMessage message, int notificationId) {
        // The payload key "url" is optional. If it is absent, getString returns null and no
        // activity is started.
        String url = message.getPushBundle().getString("url");
        if (url != null) {
            // A receiver context is not an activity, which is why startForUrl adds
            // FLAG_ACTIVITY_NEW_TASK.
            MainActivity.startForUrl(context, url);
            return true;
        }
        // Returning false reports that this method did not start the app for the push.
        return false;
    }

    /**
     * Called when a notification action posted by this application is tapped by the user.
     *
     * @param context The application's context.
     * @param message The received {@link PushMessage}.
     * @param notificationId The notification ID.
     * @param buttonId The notification action button identifier.
     * @param isForeground <code>true</code> if this intent is for foreground,<code>false</code> for background.
     * @return always <code>false</code>.
     */
    @Override
    protected boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId, String buttonId, boolean isForeground) {
        return false;
    }

    /**
     * Channel registration results are not acted on; both callbacks are empty.
     */
    @Override
    protected void onChannelRegistrationSucceeded(Context context, String channelId) {
    }

    @Override
    protected void onChannelRegistrationFailed(Context context) {
    }

}

// Stand-in for Urban Airship's push receiver, which no registry serves. The push service's
// broadcasts carry the push Bundle in EXTRA_PUSH_BUNDLE; onReceive hands each to the callback that
// its action names.
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseIntentReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_ACTION_OPENED = "com.urbanairship.push.NOTIFICATION_ACTION_OPENED";
    /** Carries EXTRA_CHANNEL_ID when the registration succeeded; without it, it failed. */
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";

    public static final String EXTRA_PUSH_BUNDLE = "push_bundle";
    /** Present only when a notification was posted for the push. */
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    public static final String EXTRA_BUTTON_ID = "button_id";
    public static final String EXTRA_FOREGROUND = "foreground";
    public static final String EXTRA_CHANNEL_ID = "channel_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra(EXTRA_PUSH_BUNDLE);
        PushMessage message = new PushMessage(bundle == null ? new Bundle() : bundle);
        int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
        String action = String.valueOf(intent.getAction());
        switch (action) {
            case ACTION_PUSH_RECEIVED:
                if (intent.hasExtra(EXTRA_NOTIFICATION_ID)) {
                    onPushReceived(context, message, notificationId);
                } else {
                    onBackgroundPushReceived(context, message);
                }
                break;
            case ACTION_NOTIFICATION_OPENED:
                onNotificationOpened(context, message, notificationId);
                break;
            case ACTION_NOTIFICATION_ACTION_OPENED:
                onNotificationActionOpened(context, message, notificationId,
                        intent.getStringExtra(EXTRA_BUTTON_ID), intent.getBooleanExtra(EXTRA_FOREGROUND, true));
                break;
            case ACTION_CHANNEL_UPDATED:
                if (intent.hasExtra(EXTRA_CHANNEL_ID)) {
                    onChannelRegistrationSucceeded(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
                } else {
                    onChannelRegistrationFailed(context);
                }
                break;
            default:
                break;
        }
    }

    protected abstract void onPushReceived(Context context, PushMessage message, int notificationId);

    protected abstract void onBackgroundPushReceived(Context context, PushMessage message);

    protected abstract boolean onNotificationOpened(Context context, PushMessage message, int notificationId);

    protected abstract boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId,
                                                          String buttonId, boolean isForeground);

    protected abstract void onChannelRegistrationSucceeded(Context context, String channelId);

    protected abstract void onChannelRegistrationFailed(Context context);
}

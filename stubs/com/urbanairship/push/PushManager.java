// Stand-in for Urban Airship's push manager, which no registry serves.
package com.urbanairship.push;

public class PushManager {

    private boolean userNotificationsEnabled;

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }
}

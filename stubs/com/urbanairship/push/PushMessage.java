// Stand-in for Urban Airship's push message, which no registry serves: it wraps the push's Bundle.
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }

    public String getCanonicalPushId() {
        return pushBundle.getString("canonical_push_id");
    }

    public String getRichPushMessageId() {
        return pushBundle.getString("rich_push_message_id");
    }

    public String getCategory() {
        return pushBundle.getString("category");
    }

    public String getSendId() {
        return pushBundle.getString("send_id");
    }
}

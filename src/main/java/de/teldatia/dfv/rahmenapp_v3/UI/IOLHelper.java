package de.teldatia.dfv.rahmenapp_v3.UI;

import com.urbanairship.push.PushMessage;

/**
 * Helper called from the UrbanAirship IntentReceiver for received pushes.
 */
public class IOLHelper {

    /**
     * Builds a description of the received push; the text is not passed on.
     */
    public static void logPush(PushMessage push) {
        // Null values from these getters are concatenated as "null" instead of failing.
        String message = "Application did receive Push:" +
                "\nCanonicalPushId: " + push.getCanonicalPushId() +
                "\nRichPushMessageId: " + push.getRichPushMessageId() +
                "\nCategory: " + push.getCategory() +
                "\nSendId: " + push.getSendId();
    }



}

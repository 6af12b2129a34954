// Stand-in for the INFOnline audience-measurement session, which no registry serves. It keeps the
// session's state and a multi identifier made at init; nothing is measured or sent. Every call
// before initIOLSession throws IllegalStateException.
package de.infonline.lib;

import android.content.Context;

import java.util.UUID;

public final class IOLSession {

    public interface MultiIdentifierCallback {
        void onMultiIdentifier(String multiIdentifier);
    }

    private static String multiIdentifier;
    private static boolean sessionRunning;

    private IOLSession() {
    }

    public static void initIOLSession(Context context, String offerIdentifier, boolean debug) {
        multiIdentifier = offerIdentifier + "-" + UUID.randomUUID();
    }

    public static void startSession() {
        checkInitialized();
        sessionRunning = true;
    }

    public static void terminateSession() {
        checkInitialized();
        sessionRunning = false;
    }

    public static void requestMultiIdentifier(MultiIdentifierCallback callback) {
        checkInitialized();
        callback.onMultiIdentifier(multiIdentifier);
    }

    private static void checkInitialized() {
        if (multiIdentifier == null) {
            throw new IllegalStateException("IOLSession.initIOLSession has not been called");
        }
    }
}

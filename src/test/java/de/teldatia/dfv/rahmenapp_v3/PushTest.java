/*
 * Drives the app's push handling and audience measurement under Robolectric. Each push is a
 * broadcast carrying a Bundle with a url and a send_id. Before it is sent, the test checks that
 * the broadcast resolves to AirshipReceiver, and afterwards the main looper is drained so any
 * started activity can be inspected. Measurement depends on the static
 * Constants.agof_app_identifier and on IOLSession state, both of which outlive a single test, so
 * the @After method clears both and each test starts with measurement off.
 */
package de.teldatia.dfv.rahmenapp_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String URL = "https://www.example.com/eilmeldung/5";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void measurementOff() {
        Constants.agof_app_identifier = "";
        // With multiIdentifier back to null, IOLSession counts as not initialised again, so its
        // session calls throw until initIOLSession runs once more.
        ReflectionHelpers.setStaticField(IOLSession.class, "multiIdentifier", null);
    }

    private static Bundle payload(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The send id is derived from the url, so a payload for null carries "send-null" rather
        // than no id.
        bundle.putString("send_id", "send-" + url);
        return bundle;
    }

    /**
     * Pinning the broadcast to the app's package limits delivery to this app's receivers; the
     * payload goes under the extra that onReceive reads.
     */
    private Intent push(String action, String url) {
        return new Intent(action).setPackage(app.getPackageName()).putExtra(BaseIntentReceiver.EXTRA_PUSH_BUNDLE, payload(url));
    }

    private void send(Intent intent) {
        // If no receiver matches, get(0) fails the test with an index error before anything is
        // sent.
        assertTrue(shadowOf(app).getReceiversForIntent(intent).get(0) instanceof AirshipReceiver);
        app.sendBroadcast(intent);
        // The broadcast, and any activity start it causes, runs on the paused main looper, so the
        // looper is drained before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void foregroundAndBackgroundPushesReachTheReceiver() {
        send(push(BaseIntentReceiver.ACTION_PUSH_RECEIVED, URL).putExtra(BaseIntentReceiver.EXTRA_NOTIFICATION_ID, 3));
        // Without a notification id this takes the background-push path, here with no url at all.
        send(push(BaseIntentReceiver.ACTION_PUSH_RECEIVED, null));
        // Neither received push, with or without a url, may open a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openedNotificationStartsTheWebScreenForItsUrlOnly() {
        send(push(BaseIntentReceiver.ACTION_NOTIFICATION_OPENED, URL).putExtra(BaseIntentReceiver.EXTRA_NOTIFICATION_ID, 4));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The activity is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building MainActivity from the captured intent shows that the push url reaches the
        // WebView.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertEquals(URL, ((WebView) activity.findViewById(R.id.webView)).getUrl());

        send(push(BaseIntentReceiver.ACTION_NOTIFICATION_OPENED, null));
        // An opened notification without a url starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        AirshipReceiver receiver = new AirshipReceiver();
        PushMessage withUrl = new PushMessage(payload(URL));
        // Called directly, onNotificationOpened returns true only for a message carrying a url;
        // opening a notification action returns false even when a url is present.
        assertTrue(receiver.onNotificationOpened(app, withUrl, 5));
        assertFalse(receiver.onNotificationOpened(app, new PushMessage(new Bundle()), 5));
        assertFalse(receiver.onNotificationActionOpened(app, withUrl, 5, "open", true));
    }

    @Test
    public void measurementRunsOnlyWithAnIdentifier() {
        ActivityController<MainActivity> controller = Start.launch(URL);
        WebView webView = (WebView) controller.get().findViewById(R.id.webView);
        // With no identifier, finishing the page leaves the WebView's url as it was, so no
        // measurement script was loaded.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        assertEquals(URL, webView.getUrl());
        // Posted main-thread work runs before the activity is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();

        // The identifier is set before RahmenApp.onCreate runs again, so that the app's setup sees
        // it.
        Constants.agof_app_identifier = "fvw-test";
        ((RahmenApp) app).onCreate();
        controller = Start.launch(URL);
        // Launching the activity starts the session; destroying it at the end of the test stops
        // the session again.
        assertTrue(ReflectionHelpers.<Boolean>getStaticField(IOLSession.class, "sessionRunning"));
        webView = (WebView) controller.get().findViewById(R.id.webView);
        assertTrue(webView instanceof IOLWebView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        // A lambda can only capture effectively final locals, so a one-element array carries the
        // identifier out of the callback.
        String[] identifier = new String[1];
        IOLSession.requestMultiIdentifier(multiIdentifier -> identifier[0] = multiIdentifier);
        // The multi identifier is random for each init, so the expected setDeviceVariable call is
        // built from the value read back through the callback.
        assertEquals("javascript:setDeviceVariable('" + identifier[0] + "')", webView.getUrl());
        controller.destroy();
        assertFalse(ReflectionHelpers.<Boolean>getStaticField(IOLSession.class, "sessionRunning"));
    }
}

/*
 * Checks the three ways MainActivity starts, using Start.launch. A launcher start shows
 * SplashFragment and, after one second of main-looper time, the WebFragment showing main_url. A
 * splash that is stopped before its delay ends still lands on the WebFragment once the activity
 * returns. A url start skips the splash entirely.
 */
package de.teldatia.dfv.rahmenapp_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import de.teldatia.dfv.rahmenapp_v3.UI.SplashFragment;
import de.teldatia.dfv.rahmenapp_v3.UI.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void plainStartShowsTheSplashThenLoadsMainUrl() {
        MainActivity activity = Start.launch(null).get();
        assertTrue(Start.content(activity) instanceof SplashFragment);

        // One second of looper time is enough to pass the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(Start.content(activity) instanceof WebFragment);
        assertEquals(activity.getString(R.string.main_url), ((WebView) activity.findViewById(R.id.webView)).getUrl());
    }

    @Test
    public void splashSentToTheBackgroundOpensTheWebScreenOnReturn() {
        ActivityController<MainActivity> controller = Start.launch(null);
        // State is saved before stop, as Android does it, and the delay then runs out while the
        // activity is stopped; the switch must still appear once the activity restarts.
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();

        assertTrue(Start.content(controller.get()) instanceof WebFragment);
    }

    @Test
    public void startForUrlLoadsThatUrlWithoutSplash() {
        MainActivity activity = Start.launch("https://www.example.com/artikel/7").get();

        // The url intent shows the web screen immediately, with no idling needed.
        assertTrue(Start.content(activity) instanceof WebFragment);
        assertEquals("https://www.example.com/artikel/7", ((WebView) activity.findViewById(R.id.webView)).getUrl());
    }
}

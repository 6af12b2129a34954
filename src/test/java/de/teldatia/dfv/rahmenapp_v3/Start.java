package de.teldatia.dfv.rahmenapp_v3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): runs the app as Android would, RahmenApp from the manifest, then
 * MainActivity from its launcher intent or, given -Durl=..., from MainActivity.startForUrl's intent.
 * Not part of the plain test run; the tests start the app through {@link #launch(String)} too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Starts MainActivity as a launcher tap (url null) or startForUrl would. */
    public static ActivityController<MainActivity> launch(String url) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        if (url == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            MainActivity.startForUrl(app, url);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    public static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch(System.getProperty("url")).get();
        System.out.println("Screen shown: " + content(activity).getClass().getSimpleName());
        // Past SplashFragment's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        System.out.println("Screen shown: " + content(activity).getClass().getSimpleName());
        System.out.println("URL loaded: " + webView.getUrl());

        View window = activity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}

/*
 * Hosts a single content fragment in android.R.id.content. On first creation it shows a
 * WebFragment for a URL passed in the intent, or the splash otherwise. Later intents carrying a
 * URL reach onNewIntent, which loads the URL in the current WebFragment or swaps one in. Back
 * presses go to the WebFragment's history first. startForUrl is the entry point used when a push
 * notification is opened, and the IOLSession and survey calls follow onCreate, onStart and
 * onDestroy.
 */
package de.teldatia.dfv.rahmenapp_v3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import de.teldatia.dfv.rahmenapp_v3.UI.SplashFragment;
import de.teldatia.dfv.rahmenapp_v3.UI.WebFragment;
import de.infonline.lib.IOLSession;

public final class MainActivity extends AppCompatActivity {

    /**
     * Intent extra key; its value is copied into the fragment's arguments through
     * WebFragment.newInstance.
     */
    private static final String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("MainActivity", "startup state: onCreate");
        // The theme is set before super.onCreate so that it applies when the window is created.
        super.setTheme(R.style.AppThemeAB);
        super.onCreate(savedInstanceState);
        try {
            // Starts the IOLSession only when an identifier is configured, matching the init check
            // in RahmenApp; any exception is printed and startup continues.
            if (!(Constants.agof_app_identifier == null) && !(Constants.agof_app_identifier.equals(""))) {
                // AGOF Start
                IOLSession.startSession();
                // AGOF End
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a recreation the FragmentManager restores the previous fragment, so a new one is
        // added only on a fresh start; without this check a second fragment would replace the
        // restored one.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            Fragment defaultFragment;
            if (getIntent().hasExtra(EXTRA_URL)) {
                final String url = getIntent().getStringExtra(EXTRA_URL);
                // An extra that is present but null falls back to the splash, the same as no extra
                // at all.
                if (url != null) {
                    defaultFragment = WebFragment.newInstance(url);
                } else {
                	Log.d("MainActivity", "startup state: onCreate -> else");
                    defaultFragment = new SplashFragment();
                }
            } else {
            	Log.d("MainActivity", "startup state: onCreate -> else");
                defaultFragment = new SplashFragment();
            }
            replaceContentFragment(getSupportFragmentManager(), defaultFragment);
        }
        Constants.getInstance().initSurveyLib(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Constants.getInstance().startSurveyLib();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without a URL, or with a null one, leave the screen unchanged.
        if (intent.hasExtra(EXTRA_URL)) {
            final String url = intent.getStringExtra(EXTRA_URL);
            if (url != null) {
                final Fragment contentFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
                // An existing WebFragment keeps its history and loads the URL through setUrl,
                // which ignores it while the fragment is not visible; the splash or any other
                // fragment is replaced instead.
                if (contentFragment instanceof WebFragment) {
                    ((WebFragment) contentFragment).setUrl(url);
                } else {
                	Log.d("MainActivity", "startup state: replacing splashscreen");
                    replaceContentFragment(getSupportFragmentManager(), WebFragment.newInstance(url));
                }
            }
        }
    }

    /**
     * The commit is allowed after the state has been saved, so the splash's delayed switch still
     * happens when the app went to the background first. Other exceptions are only printed.
     */
    public static void replaceContentFragment(FragmentManager fragmentManager, Fragment newFragment) {
        try {
            fragmentManager.beginTransaction().replace(android.R.id.content, newFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        final Fragment contentFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The activity's default back handling runs only when the content is not a WebFragment or
        // the WebView has no page to go back to.
        if (!(contentFragment instanceof WebFragment) || !((WebFragment) contentFragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The context can come from a broadcast receiver rather than an activity, and Android then
     * requires FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void startForUrl(Context context, String url) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.getInstance().stopSurveyLib();
        try {
            IOLSession.terminateSession();
        } catch (RuntimeException e) {

        }
    }
}

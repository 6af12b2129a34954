/*
 * Exercises WebFragment through the MainActivity that Start.launch opens on PAGE. The tests cover
 * link routing, the progress bar and toolbar, the toolbar menu, back navigation, new intents, the
 * network-error dialog, recreation and the user agent. Each test starts from a fresh activity and
 * reaches the fragment only through its views, through the WebViewClient and WebChromeClient
 * installed on the WebView, and through the menu. History is faked by pushing entries onto
 * Robolectric's WebView shadow. Menu items are read only after the main looper is idled.
 */
package de.teldatia.dfv.rahmenapp_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import de.teldatia.dfv.rahmenapp_v3.UI.WebFragment;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    private static final String PAGE = "https://www.example.com/news/1";
    private static final String NEXT_PAGE = "https://www.example.com/news/2";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    /**
     * This is the client installed on the WebView; calling its callbacks directly stands in for
     * real WebView events.
     */
    private WebViewClient client;

    @Before
    public void startWithPage() {
        // PAGE is opened as a url start, so the WebFragment is shown at once with no splash to
        // wait out.
        controller = Start.launch(PAGE);
        activity = controller.get();
        webView = (WebView) activity.findViewById(R.id.webView);
        client = shadowOf(webView).getWebViewClient();
    }

    private MenuItem menuItem(int id) {
        // The menu is prepared again only after an invalidation.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * Builds a WebResourceRequest that answers only isForMainFrame; every other method returns
     * null, so an object-returning call gives null and a primitive-returning one throws a
     * NullPointerException.
     */
    private static WebResourceRequest request(boolean forMainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? forMainFrame : null);
    }

    @Test
    public void linksStayByTheSecureAndInAppListsOrGoToAnAppThatTakesThem() throws Exception {
        // A true result means the WebView's own navigation is suppressed. The http login link is
        // loaded as https, while the http news link is loaded unchanged.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.example.com/login?next=2"));
        assertEquals("https://www.example.com/login?next=2", webView.getUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.example.com/news/3"));
        assertEquals("http://www.example.com/news/3", webView.getUrl());

        // No app takes it: the link is dropped.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.example.com/heft.pdf"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A fake browser registered for https VIEW intents gives the links an outside app to take
        // them.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        packageManager.addIntentFilterForActivity(browser, filter);
        // Both the pdf, which no app took before, and a foreign site now leave the app as VIEW
        // intents for the exact url.
        for (String url : new String[] {"https://www.example.com/heft.pdf", "https://www.other.org/"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(url, started.getDataString());
        }
        // Neither external link changed the page in the WebView.
        assertEquals("http://www.example.com/news/3", webView.getUrl());
    }

    @Test
    public void progressBarAndToolbarFollowThePageLoad() {
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progressBar);
        View toolbar = activity.findViewById(R.id.toolbar);
        client.onPageStarted(webView, PAGE, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A page start sets the bar to 10 right away, before any progress report arrives.
        assertEquals(10, bar.getProgress());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // For main_url itself the toolbar is GONE, not just invisible.
        client.onPageStarted(webView, activity.getString(R.string.main_url), null);
        assertEquals(View.GONE, toolbar.getVisibility());

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onProgressChanged(webView, 60);
        // Progress below 100 keeps the bar visible and sets it to the reported value.
        assertEquals(60, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onProgressChanged(webView, 100);
        // At 100 the bar turns INVISIBLE, which keeps its space; onPageFinished below makes it
        // GONE instead.
        assertEquals(View.INVISIBLE, bar.getVisibility());

        shadowOf(webView).pushEntryToHistory(PAGE);
        shadowOf(webView).pushEntryToHistory(NEXT_PAGE);
        // Pushing history alone does not refresh the menu, so goBack stays hidden until the page
        // finish updates it.
        assertFalse(menuItem(R.id.goBack).isVisible());
        client.onPageFinished(webView, NEXT_PAGE);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(menuItem(R.id.goBack).isVisible());
    }

    @Test
    public void menuMovesThroughTheHistoryAndSharesThePage() {
        shadowOf(webView).pushEntryToHistory(PAGE);
        shadowOf(webView).pushEntryToHistory(NEXT_PAGE);
        // No page event happens here, so the menu is invalidated by hand before each visibility
        // check.
        activity.supportInvalidateOptionsMenu();
        assertTrue(menuItem(R.id.goBack).isVisible());
        assertFalse(menuItem(R.id.goForward).isVisible());

        // Going back reaches PAGE, the first entry, so goBack hides and goForward shows.
        shadowOf(activity).clickMenuItem(R.id.goBack);
        assertEquals(PAGE, webView.getUrl());
        activity.supportInvalidateOptionsMenu();
        assertFalse(menuItem(R.id.goBack).isVisible());
        assertTrue(menuItem(R.id.goForward).isVisible());
        shadowOf(activity).clickMenuItem(R.id.goForward);
        assertEquals(NEXT_PAGE, webView.getUrl());

        // Share opens a chooser whose inner intent carries the current url as plain text.
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(NEXT_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backStepsThroughTheHistoryThenLeaves() {
        shadowOf(webView).pushEntryToHistory(PAGE);
        shadowOf(webView).pushEntryToHistory(NEXT_PAGE);
        // Back first walks the WebView history; only with no entry left does it finish the
        // activity.
        activity.onBackPressed();
        assertEquals(PAGE, webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newUrlIsLoadedByTheShownWebScreenOrReplacesTheSplash() {
        WebFragment fragment = (WebFragment) Start.content(activity);
        // startForUrl is used only to capture the intent it would start; that intent is then
        // delivered to the running activity as a new intent.
        MainActivity.startForUrl(activity, NEXT_PAGE);
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        // The shown fragment and its WebView are reused, not rebuilt.
        assertSame(fragment, Start.content(activity));
        assertSame(webView, activity.findViewById(R.id.webView));
        assertEquals(NEXT_PAGE, webView.getUrl());

        // A new intent with no url leaves the current page as it is.
        controller.newIntent(new Intent(activity, MainActivity.class));
        assertEquals(NEXT_PAGE, webView.getUrl());

        // A second activity, still on the splash, receives the url intent and, once the looper is
        // idled, has replaced the splash with a WebFragment loading PAGE.
        ActivityController<MainActivity> splash = Start.launch(null);
        MainActivity.startForUrl(activity, PAGE);
        splash.newIntent(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Start.content(splash.get()) instanceof WebFragment);
        assertEquals(PAGE, ((WebView) splash.get().findViewById(R.id.webView)).getUrl());
    }

    @Test
    public void networkErrorDialogRetriesOrExitsAndIsBuiltOnce() {
        // A failed image or script within a working page shows no dialog.
        client.onReceivedError(webView, request(false), (WebResourceError) null);
        // Errors for subresources build no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The older overload, given code -2 with a host-lookup message, reports a failed page load
        // and shows the dialog.
        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.network_error_dialog_title), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.network_error_dialog_message), shadowOf(dialog).getMessage());
        // Back cannot dismiss the dialog; only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Retry reloads exactly once and closes the dialog.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertFalse(dialog.isShowing());

        client.onReceivedError(webView, request(true), (WebResourceError) null);
        // A later main-frame error shows the same dialog instance again rather than building
        // another one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationRestoresTheHistoryInOneWebScreen() {
        shadowOf(webView).pushEntryToHistory(PAGE);
        shadowOf(webView).pushEntryToHistory(NEXT_PAGE);
        // recreate runs the full save-and-restore cycle of a rotation.
        controller.recreate();
        activity = controller.get();
        WebView restored = (WebView) activity.findViewById(R.id.webView);
        // A single child in the content view means the restored fragment was not joined by a
        // second, freshly added one.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertEquals(NEXT_PAGE, restored.getUrl());
        // The back entry survived as well, so the whole history was restored, not just the url.
        assertTrue(restored.canGoBack());
    }

    @Test
    public void userAgentIsTheDefaultPlusTheAppToken() {
        // A fresh WebView supplies the default agent; the app's agent must be exactly that, a
        // space and the user_agent string.
        String defaultAgent = new WebView(activity).getSettings().getUserAgentString();
        assertEquals(defaultAgent + " " + activity.getString(R.string.user_agent),
                webView.getSettings().getUserAgentString());
    }
}

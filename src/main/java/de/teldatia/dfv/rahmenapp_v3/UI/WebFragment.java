/*
 * Shows a WebView page under a toolbar and a progress bar, with back, forward and share menu
 * items. The start URL comes from the fragment arguments or the main_url resource, and WebView
 * history is saved and restored with the fragment state. MyWebViewClient handles every link:
 * secure-list URLs are reloaded over https, in-app URLs are loaded here, and all other links are
 * offered to other apps. Page start, progress and finish drive the progress bar, the toolbar and
 * the menu, and load errors show one reusable retry-or-exit dialog. MainActivity sends new URLs
 * through setUrl and routes back presses to onBackPressed.
 */
package de.teldatia.dfv.rahmenapp_v3.UI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.urbanairship.google.PlayServicesUtils;

import de.teldatia.dfv.rahmenapp_v3.Constants;
import de.teldatia.dfv.rahmenapp_v3.R;
import de.teldatia.dfv.rahmenapp_v3.Utility.IndicatorWebChromeClient;
import de.teldatia.dfv.rahmenapp_v3.Utility.MyLog;
import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLWebView;

public final class WebFragment extends Fragment implements IndicatorWebChromeClient.ProgressListener {

    /**
     * Created on the first load error and shown again on later ones, so at most one dialog
     * instance exists per fragment.
     */
    private AlertDialog alertDialog;

    /**
     * A plain client swapped in when the view is torn down, so late page callbacks no longer reach
     * MyWebViewClient, which uses the toolbar and the WebView.
     */
    private static final WebViewClient STUB_CLIENT = new WebViewClient();

    /**
     * Argument key written by newInstance and read in onActivityCreated.
     */
    private static final String EXTRA_URL = "extra_url";

    private Toolbar toolbar;

    /**
     * Looked up in the activity's view hierarchy, not in the fragment's own view.
     */
    private ProgressBar mProgressBar;

    /**
     * Set in onViewCreated and null after onDestroyView; callbacks that can arrive later check it.
     */
    private WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The identifier check chooses between two layouts; onViewCreated uses the same condition,
        // so both must stay in step.
        if ((Constants.agof_app_identifier != null) && !(Constants.agof_app_identifier.equals(""))) {
            // using AGOF-Tagging
            return inflater.inflate(R.layout.fragment_main, container, false);
        }
        // using version without AGOF-Tagging
        return inflater.inflate(R.layout.fragment_main_no_iol, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if ((Constants.agof_app_identifier == null) || (Constants.agof_app_identifier.equals(""))) {
            webView = view.findViewById(R.id.webView);
        } else {
            // The cast ties this branch to the layout picked in onCreateView under the same
            // condition.
            webView = (IOLWebView) view.findViewById(R.id.webView);
        }
        toolbar = view.findViewById(R.id.toolbar);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The client is replaced before stopLoading so that callbacks caused by stopping do not
        // reach the toolbar, which is nulled below.
        webView.setWebViewClient(STUB_CLIENT);
        webView.stopLoading();
        webView = null;
        toolbar = null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar from the fragment layout becomes the action bar, so the menu items below
        // appear in it.
        getAppCompatActivity().setSupportActionBar(toolbar);
        getAppCompatActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
        mProgressBar = getActivity().findViewById(R.id.progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        // Appends the user_agent resource, separated by a space, to the WebView's default agent
        // string.
        webView.getSettings().setUserAgentString(
                webView.getSettings().getUserAgentString() + " " + getString(R.string.user_agent)
        );

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new IndicatorWebChromeClient(this));
        webView.setWebViewClient(new MyWebViewClient());
        // On first creation the page is loaded from the arguments URL or main_url; after
        // recreation the saved WebView state is restored instead, which brings back history and
        // the current page.
        if (savedInstanceState == null) {
            final Bundle arguments = getArguments();
            final String url;
            if (arguments != null && arguments.containsKey(EXTRA_URL)) {
                url = arguments.getString(WebFragment.EXTRA_URL);
            } else {
                url = getString(R.string.main_url);
            }
            webView.loadUrl(url);
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's history so onActivityCreated can restore it.
        webView.saveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Play Services errors are handled only on devices where the Play Store is available.
        if (PlayServicesUtils.isGooglePlayStoreAvailable()) {
            PlayServicesUtils.handleAnyPlayServicesError(getActivity());
        }
    }

    /**
     * Returns true when it consumed the press by going back in the WebView history; MainActivity
     * then skips its default back handling.
     */
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {
            // Forward and back items are shown only when the WebView can move in that direction;
            // any exception is printed and the menu is left as it is.
            menu.findItem(R.id.goForward).setVisible(webView.canGoForward());
            menu.findItem(R.id.goBack).setVisible(webView.canGoBack());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; unknown ids are passed to the superclass.
        switch (item.getItemId()) {
            case R.id.goBack:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.goForward:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.share:
                share();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * A URL sent while the fragment is not visible is not loaded and not kept for later.
     */
    public void setUrl(String url) {
        if (isVisible()) {
            webView.loadUrl(url);
        }
    }

    /**
     * The URL travels in the arguments Bundle, which the fragment keeps across recreation.
     */
    public static Fragment newInstance(String url) {
        final Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        final Fragment result = new WebFragment();
        result.setArguments(args);
        return result;
    }

    /**
     * Shares the URL of the page currently shown as plain text through the system chooser.
     */
    private void share() {
        ShareCompat.IntentBuilder.from(getActivity())
                .setText(webView.getUrl())
                .setType("text/plain")
                .startChooser();
    }

    private void setToolbarVisibility(boolean visible) {
        // GONE also removes the toolbar's space from the layout.
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    // Default Methode für die Progressbar-Balken! Diese Methode
    // wird intern ausgeführt und setzt den Wert für den
    // Progressbar passend zum aktuellen Page-Ladevorgang
    @Override
    public void onUpdateProgress(int progressValue) {
    	Log.d(MyWebViewClient.TAG, "startup state: Progress: " + progressValue);
        mProgressBar.setProgress(progressValue);
        // Sobald der Wert 100 ist, ist der Ladevorgang abgeschlossen und der
        // Progressbar kann versteckt werden
        if (progressValue == 100) {
            // INVISIBLE keeps the bar's space in the layout, while onPageFinished uses GONE.
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An inner class, so it reads the enclosing fragment's webView, resources and progress bar
     * directly.
     */
    private final class MyWebViewClient extends WebViewClient {

        public static final String TAG = "WebViewClient";

        /**
         * Every branch returns true, so the WebView never follows a link by itself; the helpers
         * either call webView.loadUrl or hand the link to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MyLog.v("shouldOverrideUrlLoading", url);
            // The secure list is checked first, so a URL on both lists is loaded through the https
            // rewrite.
            if (isSecureUrls(url)) {
                return true;
            } else if (isInAppUrls(url)) {
                return true;
            } else {
                return startInBrowser(url);
            }

        }

		private boolean startInBrowser(String url) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // When no app can handle the link nothing happens, yet true is still returned, so the
            // WebView does not open it either.
            boolean isCallable = (getContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0);
            if (isCallable) {
                startActivity(intent);
            }
            return true;
        }

        private boolean isInAppUrls(String url) {
            String[] inAppUrls = getResources().getStringArray(R.array.in_app_urls);
            String[] outAppUrls = getResources().getStringArray(R.array.out_app_urp);
            // With an empty in-app list every URL counts as external, and the out_app_urp list is
            // not checked.
            if (inAppUrls.length != 0) {

                // Out-of-app entries are matched as suffixes and win over the in-app list: a URL
                // ending with such an entry returns false even when it also contains an in-app
                // entry.
                for (int i = 0; i < outAppUrls.length; i++) {
                    if (url.endsWith(outAppUrls[i])) {
                        return false;
                    }
                }

                // In-app entries are matched as substrings anywhere in the URL, and the first
                // match loads it here.
                for (int i = 0; i < inAppUrls.length; i++) {
                    if (url.contains(inAppUrls[i])) {
                        webView.loadUrl(url);
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean isSecureUrls(String url) {
            String[] secureUrls = getResources().getStringArray(R.array.secure_urls);
            if (secureUrls.length != 0) {
                for (int i = 0; i < secureUrls.length; i++) {
                    // Entries are matched as substrings anywhere in the URL.
                    if (url.contains(secureUrls[i])) {
                        // load secure pages over https
                        if (url.startsWith("http://")) {
                            url = "https://" + url.substring("http://".length());
                        }
                        webView.loadUrl(url);
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "startup state: onPageStarted, url: " + url);
            mProgressBar.setVisibility(View.VISIBLE);
            // Each page load starts the bar at 10 until onUpdateProgress reports real values.
            mProgressBar.setProgress(10);
            // The toolbar is hidden only when the URL equals main_url exactly; any other form,
            // such as one with an added query, shows it.
            setToolbarVisibility(!getString(R.string.main_url).equals(url));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        	// Refreshes the menu so the back and forward items match the new history.
        	supportInvalidateOptionsMenu();
        	Log.d(TAG, "startup state: onPageFinished");
            mProgressBar.setVisibility(View.GONE);
            try {
                // The identifier arrives asynchronously and is passed to the page's
                // setDeviceVariable function through a javascript: URL.
                IOLSession.requestMultiIdentifier(new IOLSession.MultiIdentifierCallback() {
                    @Override
                    public void onMultiIdentifier(final String mId) {
                        // The answer can come after onDestroyView has dropped the WebView.
                        if (webView != null) {
                            String javascript = "javascript:setDeviceVariable('" + mId + "')";
                            webView.loadUrl(javascript, null);
                        }
                    }
                });
            } catch (RuntimeException re) {

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * This older signature is used below API 23 and the overload below from API 23 on. Both
         * invalidate the menu; the dialog shows only when the page itself fails, not an image or
         * script within it.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	supportInvalidateOptionsMenu();
        	showBadInternetConnectionDialog();
        }

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
									WebResourceError error) {
			supportInvalidateOptionsMenu();
			if (request.isForMainFrame()) {
				showBadInternetConnectionDialog();
			}
		}
    }

    private void showBadInternetConnectionDialog() {
        // The dialog is built once; later errors reuse it, and show has no effect while it is
        // already showing.
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(R.string.network_error_dialog_title);

            builder.setMessage(R.string.network_error_dialog_message);

            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Retrying reloads the current page in the same WebView.
                    webView.reload();
                }
            });

            builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });

            // The dialog cannot be dismissed with back, so the user must choose between retrying
            // and closing the activity.
            builder.setCancelable(false);

            alertDialog = builder.create();
        }

        alertDialog.show();
    }

    /**
     * Refreshes the activity's options menu, which calls onPrepareOptionsMenu again.
     */
    private void supportInvalidateOptionsMenu() {
		getAppCompatActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Casts the host to AppCompatActivity for the support action bar and menu calls; the fragment
	 * is hosted by MainActivity, which is one.
	 */
	private AppCompatActivity getAppCompatActivity() {
		return ((AppCompatActivity) getActivity());
	}
}

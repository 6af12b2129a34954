/*
 * Forwards every progress value the WebView reports, 0 to 100, unchanged to the one listener fixed
 * at construction.
 */
package de.teldatia.dfv.rahmenapp_v3.Utility;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes the WebView's page-load progress on to a ProgressListener.
 */
public final class IndicatorWebChromeClient extends WebChromeClient {

    public interface ProgressListener {
        void onUpdateProgress(int progressValue);
    }

    private final ProgressListener listener;

    public IndicatorWebChromeClient(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A null listener fails here, at the first progress report, not in the constructor.
        listener.onUpdateProgress(newProgress);
    }
}

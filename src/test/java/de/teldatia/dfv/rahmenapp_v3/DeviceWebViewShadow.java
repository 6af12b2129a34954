package de.teldatia.dfv.rahmenapp_v3;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView throws on restoreState(null), where a device's WebView returns null, as
 * WebFragment.onViewStateRestored expects on a first creation.
 */
@Implements(WebView.class)
public class DeviceWebViewShadow extends ShadowWebView {

    @Implementation
    @Override
    protected WebBackForwardList restoreState(Bundle inState) {
        return inState == null ? null : super.restoreState(inState);
    }
}

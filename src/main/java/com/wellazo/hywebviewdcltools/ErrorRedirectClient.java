/*
 * Lets the base client handle a loading error first, then replaces the WebView's content with a
 * blank page.
 */
package com.wellazo.hywebviewdcltools;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ErrorRedirectClient extends WebViewClient {
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        view.loadUrl("about:blank"); // Redirigir a una página en blanco
    }
}

/*
 * Web view client for the activity detail dialog. It keeps link navigation inside the dialog's own
 * web view and reveals the view and its close button once a page finishes loading.
 */
package com.lorretra.xysdk.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebClient extends WebViewClient {
    final ActivityDetailDialog dialog;

    WebClient(ActivityDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // If either view is null, neither visibility is changed.
        if (dialog.webView != null && dialog.closeButton != null) {
            dialog.webView.setVisibility(View.VISIBLE);
            dialog.closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap icon) {
        super.onPageStarted(view, url, icon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The URL is loaded here, and returning true stops the web view from handing the link to
        // another app.
        dialog.webView.loadUrl(url);
        return true;
    }
}

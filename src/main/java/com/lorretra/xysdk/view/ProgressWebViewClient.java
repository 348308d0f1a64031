/*
 * Keeps link navigation inside the WebView it is attached to.
 */
package com.lorretra.xysdk.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ProgressWebViewClient extends WebViewClient {
  final ProgressWebView webView;

  ProgressWebViewClient(ProgressWebView paramProgressWebView) {
    this.webView = paramProgressWebView;
  }
  
  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
    // Loading the URL here and returning true stops the system from passing the link to a browser
    // or another app.
    paramWebView.loadUrl(paramString);
    return true;
  }
}

package com.lorretra.xysdk.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Map;

final class RefererWebViewClient extends WebViewClient {
    final XYWebActivity activity;
    private final Map headers;

    RefererWebViewClient(XYWebActivity activity, Map headers) {
        this.activity = activity;
        this.headers = headers;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // pending is cleared after the call, so later page loads do not call getCharge again until
        // pending is set back to true.
        if (activity.h5Charge != null && activity.pending) {
            activity.webView.loadUrl("javascript:getCharge(" + activity.h5Charge + ")");
            activity.pending = false;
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
        // Matches the redirect built with state=appmarket by QqLoginClickListener. It is checked
        // first, so such a URL is never loaded.
        if (url.contains("code=") && url.contains("state=appmarket")) {
            activity.finishWithCode(XYWebActivity.parseCode(url));
        } else if (url.startsWith("weixin://")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity.getApplicationContext(), "打开微信失败，请安装或更新最新版微信", Toast.LENGTH_SHORT).show();
            }
        } else if (activity.h5Charge != null) {
            // The headers apply only while h5Charge is set; other navigations load without them.
            view.loadUrl(url, headers);
        } else {
            view.loadUrl(url);
        }
        // Always true, so the WebView never navigates on its own and every URL passes through one
        // of the branches above.
        return true;
    }
}

/*
 * Shows a web page in a WebView for a payment flow and returns a result code to the launching
 * activity. onCreate reads the intent extras, sets up the WebView and installs a client built with
 * a Referer header map. When an h5Charge extra is present, it also exposes a PayBridge to page
 * scripts under the name h5Pay. onResume and configuration changes reload the given url, or
 * homeUrl when none was given. PayBridge checks the payment state with a signed form post to the
 * pay-result endpoint.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class XYWebActivity extends Activity {
	ProgressWebView webView;
	String from,category,h5Charge;
	/**
	 * homeUrl is loaded instead whenever url is null or empty, in both onResume and
	 * onConfigurationChanged.
	 */
	private String url,homeUrl = "http://www.webpay.example/";
    private Handler handler;
    private PayBridge payBridge;
    boolean pending;

    public XYWebActivity()
    {
        // The handler is created in the constructor, so it already exists when onCreate passes it
        // to PayBridge.
        handler = new XYWebHandler(this);
    }

    // 从url中取出code参数的值，没有时返回"-1"
    static String parseCode(String url)
    {
        // Example: for "a?code=7&x=1", start is 2 and end is 8, so substring(7, 8) gives "7".
        String code = "-1";
        int start = url.indexOf("code=");
        if (start >= 0) {
            int end = url.indexOf("&", start);
            if (end >= 0) {
                code = url.substring(start + 5, end);
            } else {
                code = url.substring(start + 5);
            }
        }
        return code;
    }

    final void finishWithCode(String rc) {
        // Only when no h5Charge extra was passed does the activity finish; in h5Charge mode this
        // call leaves the page open. Result code 1 equals Activity.RESULT_FIRST_USER, not
        // RESULT_OK.
        if (h5Charge==null){
            Intent intent = new Intent();
            intent.putExtra("code", rc);
            this.setResult(1, intent);
            this.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        if (this.webView != null) {
            this.webView.loadUrl(TextUtils.isEmpty(this.url) ? this.homeUrl : this.url);
            // After reloading, ConfigChangedRunnable is posted on the WebView's queue to run 500
            // ms later.
            this.webView.postDelayed(new ConfigChangedRunnable(this), 500L);
        }
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int i = com.lorretra.xysdk.tools.ResourceUtil.getResourceId(this.getApplicationContext(), "layout", "xysdk_common_web");
        setContentView(i);
        this.pending = true;

        this.from = this.getIntent().getStringExtra("from");
        this.category = this.getIntent().getStringExtra("Category");
        this.url = this.getIntent().getStringExtra("url");

        // Only the presence of this extra matters, since it is checked against null; an empty
        // string still turns on the pay bridge.
        this.h5Charge = this.getIntent().getStringExtra("h5Charge");

        String s = this.getIntent().getStringExtra("title");
        Map<String,String> map = new HashMap<>();
        map.put("Referer", "http://www.webpay.example");

        // View ids are looked up by name at runtime through ResourceUtil instead of through
        // compiled R constants.
        this.webView = (ProgressWebView)this.findViewById(com.lorretra.xysdk.tools.ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_common_webview"));
        LinearLayout backLinear = (LinearLayout)this.findViewById(com.lorretra.xysdk.tools.ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_back_btn"));
        final TextView titleText = (TextView)this.findViewById(com.lorretra.xysdk.tools.ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xyTitleTextView"));

        if (!TextUtils.isEmpty( s))
        {
            titleText.setText(s);
        }

        backLinear.setOnClickListener(new BackClickListener(this));

        WebSettings wst = this.webView.getSettings();
        wst.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wst.setLoadWithOverviewMode(true);
        wst.setBuiltInZoomControls(true);
        wst.setSupportZoom(true);
        // JavaScript must be enabled for page scripts to reach the h5Pay bridge added below.
        wst.setJavaScriptEnabled(true);

        wst.setBuiltInZoomControls(true);
        wst.setDisplayZoomControls(true);

        if (h5Charge!=null){
            wst.setAppCacheEnabled(true);
            // The bridge receives this activity's handler created in the constructor.
            this.payBridge = new PayBridge(this, this.handler);
            this.webView.addJavascriptInterface(this.payBridge, "h5Pay");
        }

        WebViewClient client1 = new RefererWebViewClient(this, map);

        this.webView.setWebViewClient(client1);
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed, so in h5Charge mode, where finishWithCode does
            // nothing, pressing back does not close the page.
            finishWithCode("-1");
            return true;
	      }
        return super.onKeyDown(keyCode, event);
    }

	@Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            // This runs after onCreate as well, so the first page load happens here and repeats on
            // every return to the foreground.
            this.webView.loadUrl(TextUtils.isEmpty(this.url) ? this.homeUrl : this.url);
        }
    }

    public final class PayBridge
    {
        public PayBridge(Activity activity, Handler handler)
        {
            failCode = 0;
            successCode = 1;
            this.activity = activity;
            this.handler = handler;
        }

        /**
         * The sign field is computed over the four fields added before it, so it must be appended
         * last. Result is 1 only when the JSON reply has rc equal to 1; a null or empty body, any
         * other rc, or any exception gives 0.
         */
        public static int queryPayState()
        {
            // 1. paid
            // 0. not paid
            int result = 0;
            try {
                List<com.lorretra.xysdk.tools.RequestParam> params = new ArrayList<>();
                params.add(new com.lorretra.xysdk.tools.BasicKeyValue("appid", com.lorretra.xysdk.request.SdkStore.gameParamInfo.getAppid()));
                params.add(new com.lorretra.xysdk.tools.BasicKeyValue("channel", com.lorretra.xysdk.request.SdkStore.gameId));
                params.add(new com.lorretra.xysdk.tools.BasicKeyValue("chargeid", com.lorretra.xysdk.request.SdkStore.serverId));
                params.add(new com.lorretra.xysdk.tools.BasicKeyValue("hostchannel", com.lorretra.xysdk.request.SdkStore.appId));
                params.add(new com.lorretra.xysdk.tools.BasicKeyValue("sign",
                        com.lorretra.xysdk.tools.SdkUtils.signParams(params, com.lorretra.xysdk.request.SdkStore.gameParamInfo.getAppsecret())));

                URI uri = new URI(com.lorretra.xysdk.request.SdkStore.payResultUrl);
                String body = com.lorretra.xysdk.tools.HttpUtils.postFormWithRetry(uri, params);
                if (body != null && !body.equals(""))
                {
                    // getInt throws when rc is missing or not numeric; the catch below turns that
                    // into 0.
                    int rc = new JSONObject(body).getInt("rc");
                    if (rc == 1)
                        result = 1;
                }
            } catch (Exception ex) {
            }
            return result;
        }

        @JavascriptInterface
	  	public final void getPayResult()
        {
            // JavaScript calls this method on a WebView bridge thread; the work is handed to
            // PayResultRunnable on a new thread, so the call returns without waiting.
            new Thread(new PayResultRunnable(this)).start();
	  	}

	  	public Activity activity;
	  	public Handler handler;
	  	private  final int failCode;
	  	private  final int successCode;
    }
}

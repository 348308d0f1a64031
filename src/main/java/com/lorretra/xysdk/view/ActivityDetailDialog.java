/*
 * Shows a web page in a full-screen, dialog-like box sized to 90% of the screen at a fixed 9:16 or
 * 16:9 shape. onCreate reads the "url", "Mode" and "parent" extras, sizes the layout for the
 * current orientation and sets up the WebView. It then either restores saved WebView state or
 * loads the URL, and onSaveInstanceState keeps that state for the next creation. When Mode is
 * "login_ad", an eight-second timer closes the box. onDestroy then either opens IDActivity or
 * reports login result 200 through SdkStore. Back steps through WebView history before it closes
 * the activity.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.PreferenceUtils;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.UiHelper;

public class ActivityDetailDialog extends Activity {
	private static final String TAG = ActivityDetailDialog.class.getName();
	LinearLayout closeButton;
	private int orientation;
	private DisplayMetrics metrics;
	WebView webView;
	private String mode;// 判断由哪个事件进入这个webView
	/**
	 * Created only when mode is "login_ad", and onDestroy reads it only in that same mode.
	 */
	private com.lorretra.xysdk.view.common.CountDownTimer2 exitTimer;

	private String url = "http://www.portal.example";// 首页的加载路径
	/**
	 * Share of the limiting screen side that the box takes; for example, a 1920-pixel height gives
	 * a 1728-pixel box height.
	 */
	private double scale = 0.9;

	/**
	 * Read from the "parent" extra and passed to StatsReporter.reportDetail.
	 */
	private String parentTag;

	// 登陆广告展示8秒后自动关闭
	final class ExitTimer extends com.lorretra.xysdk.view.common.CountDownTimer2 {

		public ExitTimer() {
			// The first argument matches the eight seconds in the comment above; onTick is empty,
			// so only onFinish has any effect.
			super(8000L, 1000L);
		}

		@Override
		public final void onFinish() {
			// Finishing leads to onDestroy, which runs the login follow-up for login_ad mode.
			ActivityDetailDialog.this.finish();
		}

		@Override
		public final void onTick(long millisUntilFinished) {
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {// 判断webView能否返回，可以就返回上一页
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 // requestWindowFeature must run before setContentView, or Android throws an exception.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Read once here to choose the portrait or landscape layout and its sizing rule.
		orientation = getResources().getConfiguration().orientation;
		metrics = new DisplayMetrics();
		// Full display size in pixels; the box size below comes from it.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Intent activityIntent = getIntent();
		// url的地址
		url = activityIntent.getStringExtra("url");
		// mode为activity的标记
		mode = activityIntent.getStringExtra("Mode");

		parentTag = activityIntent.getStringExtra("parent");
		StatsReporter.reportDetail("activity", parentTag);
		// 竖版
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceUtil.getId(getApplicationContext(),
					"layout", "xysdk_activity_dialog_portrait"));
			LinearLayout layout = (LinearLayout) findViewById(ResourceUtil.getId(
					getApplicationContext(), "id", "xysdk_activity_dialog"));
			// A screen wider than 9:16 is limited by its height. For example, 1200x1920 has a
			// ratio of 0.625, which is at least 0.5625, so the box is 1728 tall and 1728*9/16 =
			// 972 wide. A narrower 1080x2400 takes the next branch: 1080*0.9 = 972 wide and
			// 972*16/9 = 1728 tall.
			if (metrics.widthPixels * 1.0 / metrics.heightPixels >= 9.0 / 16) {
				UiHelper.setViewSize(layout, (int) (metrics.heightPixels * scale * (9.0 / 16)),
						(int) (metrics.heightPixels * scale));
			} else if (metrics.widthPixels * 1.0 / metrics.heightPixels < 9.0 / 16) {
				UiHelper.setViewSize(layout, (int) (metrics.widthPixels * scale),
						(int) (metrics.widthPixels * scale * (16.0 / 9)));
			}
		}
		// 横版
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(ResourceUtil.getId(getApplicationContext(),
					"layout", "xysdk_activity_dialog_landscape"));
			LinearLayout layout = (LinearLayout) findViewById(ResourceUtil.getId(
					getApplicationContext(), "id", "xysdk_activity_dialog"));

			// For example, 2400x1080 has a ratio of about 2.22, which is at least 1.78, so the box
			// is 972 tall and 972*16/9 = 1728 wide. A screen narrower than 16:9 is instead limited
			// by its width.
			if (metrics.widthPixels * 1.0 / metrics.heightPixels >= 16.0 / 9) {
				UiHelper.setViewSize(layout, (int) (metrics.heightPixels * scale * (16.0 / 9)),
						(int) (metrics.heightPixels * scale));
			} else if (metrics.widthPixels * 1.0 / metrics.heightPixels < 16.0 / 9) {
				UiHelper.setViewSize(layout, (int) (metrics.widthPixels * scale),
						(int) (metrics.widthPixels * scale * (9.0 / 16)));
			}
		}

		// These lookups come after setContentView, so the ids must exist in both the portrait and
		// the landscape layout.
		webView = (WebView) findViewById(ResourceUtil.getId(getApplicationContext(),
				"id", "xysdk_webview"));
		closeButton = (LinearLayout) findViewById(ResourceUtil.getId(getApplicationContext(),
				"id", "xysdk_close_btn"));
		closeButton.setOnClickListener(new CloseClickListener(this));

		webView.setBackgroundColor(0);// 设置背景颜色 透明

		// 添加最基本的动画
		Animation animation = AnimationUtils.loadAnimation(this,
				ResourceUtil.getId(getApplicationContext(), "anim",	"xysdk_fade_in"));
		webView.setAnimation(animation);

		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);// 设置使用够放大工具
		webSettings.setAppCacheEnabled(true);	// 开启Application Cache功能
		webSettings.setDisplayZoomControls(true); // 设置是否显示缩放控制条
		// With this mode a cached copy is used even when it has expired, and the network is used
		// only when there is no cached copy.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存

		// 检查是否有任何已保存的状态可以从恢复浏览
		if (savedInstanceState != null) {
			// Restoring brings back the page and its history, so the url extra is not loaded again
			// after the activity is recreated.
			webView.restoreState(savedInstanceState);
			Log.i(TAG, "restore state");
		} else {
			webView.loadUrl(url);
		}
		webView.setWebViewClient(new WebClient(this));

		if (mode.equals("login_ad")) {// 登陆广告
			this.exitTimer = new ExitTimer();
			exitTimer.start2();
		}

		PreferenceUtils.putLocalFlag(this, "activityPoint", false);

	}

	@Override
	protected void onDestroy() {

		// The timer is cancelled first, so it cannot call finish after destruction. Login then
		// continues: with login flags set, IDActivity opens from SdkStore.currentActivity with
		// type 3; otherwise code 200 is reported with gameUserInfo.
		if (mode.equals("login_ad")) {
			if (exitTimer.isRunning()) {
				exitTimer.cancel();
			}
			if (SdkStore.hasLoginFlags()) {
				Intent intent = new Intent(SdkStore.currentActivity,
						IDActivity.class);
				intent.putExtra("parent", "activity-ID");
				intent.putExtra("type", 3);
				startActivity(intent);
			} else {
				SdkStore.notifyLoginResult(200, SdkStore.gameUserInfo);
			}
		}
		// The WebView is stopped, emptied and destroyed before the field is nulled, so no later
		// call reaches a destroyed view.
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

	// activity的状态改变时，会调用onSaveInstanceState
	// 该方法将该Activity状态用Bundle存储起来
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The WebView state goes into the same Bundle that onCreate later receives as
		// savedInstanceState.
		super.onSaveInstanceState(outState);
		// 当前的Activity被回收时，
		// 用webView.saveState(outState)方法将现在的WebView的状态保存下来
		webView.saveState(outState);
	}

}

/*
 * Shows one gift's details in a themed, full-screen window sized to part of the screen width.
 * onCreate binds views and reads the gift code and other extras from the launching Intent. It then
 * reports a view event and starts a query keyed by gameName with a GiftDetailSearchCallback. The
 * labels, stock, remaining days and copy handler are filled only when showGiftDetails is later
 * called with a result. close reports a click and finishes, and the back key reaches it.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.GiftDetails;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GiftDetailActivity extends Activity {

	TextView giftContent;
	TextView deadlineDate;
	TextView method;

	/**
	 * Taken from the Intent extra "parent" and passed to the stats report in onCreate; it is null
	 * when the extra is absent.
	 */
	String parent;
	private String gameName;
	private LinearLayout backButton;
	private int orientation;
	ImageLoaderManager imageLoader;
	ImageView gameIcon;
	TextView giftTitle;
	TextView giftCount;
	TextView giftTime;
	TextView codeShow;
	LinearLayout copyButton;
	Context context;
	String giftName;
	/**
	 * Gift code from the Intent; showGiftDetails uses it to decide whether the code row is shown.
	 */
	String code;
	LinearLayout codeLayout;

	void close() {
		StatsReporter.reportClick("giftdetail", "98", "");

		finish();
	}

	// 显示礼包详情
	static void showGiftDetails(GiftDetailActivity activity, GiftDetails.NameBean bean) {
		// Static and taking the activity explicitly, so it can be called from outside with the
		// query result; every view field must already be bound by onCreate, or a call on a null
		// field throws NullPointerException.
		activity.imageLoader.displayImage(activity.gameIcon, bean.getIcon());
		activity.giftTitle.setText(String.valueOf(bean.getGameName()) + " [" + bean.getName() + "]");
		// Remaining stock as a whole percentage, truncated by integer division. For example, left
		// 37 of total 120 gives 3700 / 120 = 30, shown as "30%". A total of 0 gives 0.
		activity.giftCount.setText(String.valueOf(bean.getTotal() == 0 ? 0 : bean.getLeft() * 100 / bean.getTotal()) + "%");
		// A null, empty or whitespace-only code hides the whole code row with GONE, so it takes no
		// space; otherwise the untrimmed code is shown.
		if (activity.code != null && !activity.code.trim().equals("")
				&& activity.code.trim().length() != 0) {
			activity.codeLayout.setVisibility(View.VISIBLE);
			activity.codeShow.setText(activity.code);
		} else {
			activity.codeLayout.setVisibility(View.GONE);
		}
		// Any exception while parsing the date, including a null or badly formatted value, is
		// caught here and leaves only the remaining-days label unchanged; the content, deadline,
		// method and copy handler below are still set.
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date currentDate = new Date(System.currentTimeMillis());
			// 剩余天数
			long days = (format.parse(bean.getDate()).getTime() - currentDate.getTime()) / 86400000L;
			// Parsing gives local midnight of the deadline day, and the difference is truncated
			// toward zero. A deadline 30 hours ahead shows 1天 and one 6 hours ahead shows 0天. A
			// deadline passed by only 6 hours also gives 0 and shows 0天, and only a full day past
			// gives 已过期.
			String timeText = days >= 0 ? String.valueOf(days) + "天" : "已过期";
			activity.giftTime.setText(timeText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.giftContent.setText(bean.getContent());
		activity.deadlineDate.setText(bean.getDate());
		activity.method.setText(bean.getMethod());
		// The copy button gets its listener only here, so it does nothing until details have been
		// shown.
		activity.copyButton.setOnClickListener(new GiftDetailCopyClickListener(activity));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		imageLoader = ImageLoaderManager.getInstance(this);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException; setTheme below likewise has to precede inflation to style the
		// inflated views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 获得屏幕分辨率
		DisplayMetrics metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Configuration configuration = getResources().getConfiguration();
		orientation = configuration.orientation;
		setTheme(ResourceUtil
				.getResourceId(getApplicationContext(), "style", "XYSDKFullHeightDialog"));
		// 设置布局
		setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout",
				"xysdk_detail_gift_landscape"));
		// 获得布局对象
		LinearLayout layout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id",
				"xysdk_gift_details_landscape"));
		// 获得参数
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// 设置宽度
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Panel width follows the current screen width: half in landscape and two thirds
			// otherwise. For example, 1920 px in landscape gives 960, and 1080 px in portrait
			// gives 720.
			params.width = metrics.widthPixels / 2;
		} else {
			params.width = metrics.widthPixels * 2 / 3;
		}
		layout.setLayoutParams(params);

		Intent intent = getIntent();
		// Any of these extras may be absent and come back null; gameName is the key for the query
		// below.
		parent = intent.getStringExtra("parent");
		gameName = intent.getStringExtra("gameName");
		giftName = intent.getStringExtra("giftName");
		code = intent.getStringExtra("code");

		backButton = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));
		codeLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "rl_show_code"));
		gameIcon = (ImageView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_game_icon"));
		giftTitle = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_gift_title"));
		giftCount = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_gift_count"));
		giftTime = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_gift_time"));
		codeShow = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_code_show"));

		copyButton = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_gift_copy"));

		giftContent = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_gift_content"));
		deadlineDate = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_deadline_date"));
		method = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_method"));

		backButton.setOnClickListener(new GiftDetailBackListener(GiftDetailActivity.this));

		// Reports that the detail page was opened, tagged with the parent value from the Intent,
		// before the query is sent.
		StatsReporter.reportDetail("giftdetail", parent);

		// 查询礼包内容
		RequestLauncher.startUrlQuery(gameName, new GiftDetailSearchCallback(GiftDetailActivity.this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press (repeat count 0) is handled, so holding the key does not call
		// close again; returning true skips the default handling, so the click is reported before
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Shows the full-screen wallet screen. On creation it picks a portrait or landscape layout, binds
 * views and click listeners, and shows recharge and coupons only when the matching SdkStore flags
 * are set. Every onResume posts messages 1 and 2 to PurseHandler and starts up to two requests,
 * each given that same handler. Back reports a click and finishes.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.UiHelper;

import java.text.DecimalFormat;

public class PurseActivity extends Activity {
	private int orientation;
	
	private LinearLayout backButton, closeLayout;
	LinearLayout activityDetailLayout;
	private LinearLayout rechargeLayout, rechargeRecordLayout;
	private LinearLayout overdueLayout, billLayout, couponsLayout;
	private ImageView coinIcon, adIcon;
	private TextView overdueCoinText, rechargeRecordText;
	TextView coinText, adText;
	ImageView logoImage;
	TextView purseText;
	
	String parentSource;
	DecimalFormat coinFormat;
	
	Animation animation;
	
	/**
	 * onResume posts messageTypeOne and messageTypeTwo to messageHandler.
	 */
	private final int messageTypeOne = 1, messageTypeTwo = 2, messageTypeThree = 3;
	Handler messageHandler = new PurseHandler(PurseActivity.this);

	private void initViews() {
		// Always keeps at least one integer digit and exactly two decimals, for example 5 becomes
		// "5.00" and 0.5 becomes "0.50".
		coinFormat = new DecimalFormat("######0.00");
		rechargeRecordLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_recharge_record"));
		rechargeRecordText = (TextView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_recharge_record_text"));
		// setFlags replaces every paint flag, so anti-aliasing must be turned back on after it, in
		// this order.
		rechargeRecordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		rechargeRecordText.getPaint().setAntiAlias(true);// 抗锯齿
		logoImage = (ImageView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_img"));
		rechargeLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_recharge"));
		backButton = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));
		activityDetailLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_activity_detail"));
		coinText = (TextView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_coin_text"));
		adText = (TextView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xyskd_ad_text"));
		closeLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_close_image"));
		adIcon = (ImageView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_ad_icon"));
		coinIcon = (ImageView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_coin_icon"));
		purseText = (TextView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_purse_text"));
		overdueCoinText = (TextView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_overdue_coin"));
		billLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_xybbill"));
		overdueLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_overdue_layout"));
		couponsLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_coupons"));
		
		UiHelper.setGreenTouchEffect(PurseActivity.this, rechargeLayout);
		// The SdkStore flags are read only while the views are bound, so later changes show up
		// only when the screen is created again.
		rechargeLayout.setVisibility(SdkStore.rechargeEnabled ? View.VISIBLE : View.GONE);
		couponsLayout.setVisibility(SdkStore.couponsEnabled ? View.VISIBLE : View.GONE);
		couponsLayout.setOnClickListener(new CouponsClickListener(PurseActivity.this));
        billLayout.setOnClickListener(new MyBillClickListener(PurseActivity.this));
		closeLayout.setOnClickListener(new HideViewClickListener(PurseActivity.this));
		activityDetailLayout.setOnClickListener(new ActivityAdClickListener(PurseActivity.this));
		rechargeRecordLayout.setOnClickListener(new WalletDetailClickListener(PurseActivity.this));
		rechargeLayout.setOnClickListener(new WalletRechargeClickListener(PurseActivity.this));
		backButton.setOnClickListener(new PurseActionClickListener(PurseActivity.this));
	}
	
	
	final void reportAndExit() {
		StatsReporter.reportClick(parentSource + "-wallet", "98", "");
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏

		orientation = getResources().getConfiguration().orientation;
		DisplayMetrics dm = new DisplayMetrics();
    	getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For any orientation other than portrait or landscape, no layout is set and initViews
		// does not run.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout" , "xysdk_purse_dialog_portrait"));
			initViews();
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout" , "xysdk_purse_dialog_landscape"));
			initViews();
			// The coin icon becomes a square one tenth of the screen width (divided by 10.9 and
			// truncated). For example, 1920 px wide gives 1920 / 10.9 ≈ 176.1, so 176 px.
			int size = (int) (dm.widthPixels /  10.9);
			UiHelper.setViewSize(coinIcon, size, size);
		}
		
		// Read after the layout is built. It may be null if the intent has no "parent" extra, and
		// then it turns into "null" in the click report.
		parentSource = getIntent().getStringExtra("parent");
		StatsReporter.reportDetail("wallet", parentSource);
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stopped = true;
		// Only the first press of back reports and exits, and that press is consumed. Repeats from
		// a held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			reportAndExit();
		} else {
			stopped = super.onKeyDown(keyCode, event);
		}
		return stopped;
	}
    
    @Override
	protected void onResume() {
		// Both messages are queued on every resume, before any request starts. The handler
		// therefore processes them after onResume returns, ahead of any later results.
		messageHandler.sendEmptyMessage(messageTypeOne);
		messageHandler.sendEmptyMessage(messageTypeTwo); 
		// Each PromoState check decides on its own whether its request starts, so a resume can
		// start neither, one or both.
		if (PromoState.needUserRefresh()) {
			RequestLauncher.startHandlerQuery(messageHandler);
		}
		if (PromoState.needActivityRefresh()) {
			RequestLauncher.startBindAccount(messageHandler);
		}
		super.onResume();
	}
}

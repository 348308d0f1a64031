/*
 * Shows the user's level, experience and privilege screen full-screen, choosing a portrait or
 * landscape layout from the orientation at creation time. After the layout is set, initViews binds
 * every widget and shows the recharge button and privilege header only when both SdkStore flags
 * allow it. The screen reports a detail view on creation and a click when the back key closes it,
 * both tagged with the "parent" intent extra. Each resume posts messages 1 and 2 to the handler.
 * When PromoState reports stale level or rebate data, it also starts the matching RequestLauncher
 * call with that same handler.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;

public class MyPrerogativeActivity extends Activity {
	// 返回
	private LinearLayout backButton;
	// 充值
	LinearLayout rechargeButton;
	// 屏幕方向（竖屏、横屏）
	private int orientation;
	// 无网布局
	private LinearLayout noNetworkLayout;
	// 标题布局
	private LinearLayout prerogativeLayout;
	// 动画
	Animation animation;
	// 父页面
	String parentSource;
	// 用户经验值说明
	private LinearLayout levelInfoButton;
	// VIP布局
	private RelativeLayout vipLayout;
	// 打开等级说明传参
	private final int messageOne = 1;
	// 更新等级
	private final int messageTwo = 2;
	// 更新会员
	private final int messageThree = 3;
	TextView levelValueText;
	TextView prerogativeText;
	private ScrollView mainScroll;
	ImageView svipImage;
	ImageView image;
	TextView userExperienceText;
	TextView userPrerogativeText;
	/**
	 * One handler is built with this activity and used both for the local messages posted in
	 * onResume and as the callback target passed to every RequestLauncher call.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new MyPrerogativeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除title显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示
		// 获取屏幕方向信息
		orientation = getResources().getConfiguration().orientation;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// Each branch calls initViews only after its own setContentView, since findViewById can
		// only find widgets once the chosen layout is inflated.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏显示
			setContentView(ResourceUtil.getResourceId(getApplicationContext(),
					"layout", "xysdk_rerogative_portrait"));
			initViews();// 初始化控件
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏显示
			setContentView(ResourceUtil.getResourceId(getApplicationContext(),
					"layout", "xysdk_rerogative_landscape"));
			initViews();// 初始化控件

		}
		// 获取父页面名称
		Intent intent = getIntent();
		// If the launcher sent no "parent" extra this is null, and the report below and the later
		// tag carry "null" (for example "null-exps").
		parentSource = intent.getStringExtra("parent");
		// 报统计
		StatsReporter.reportDetail("exps", parentSource);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 用户经验值
		userExperienceText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_user_experience"));
		// 返回按钮
		backButton = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_back_btn"));
		// 加载布局
		mainScroll = (ScrollView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_main"));

		// 无网布局
		noNetworkLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_no_network"));
		// 充值按钮
		rechargeButton = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_recharge_btn"));

		// 用户特权
		// 标题布局
		prerogativeLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_prerogative_ll"));
		// 用户特权
		userPrerogativeText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_user_rerogative"));
		// 等级说明按钮
		levelInfoButton = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_level_info_btn"));
		// 特权文案
		prerogativeText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_rerogative_text"));
		// 用户等级图片
		image = (ImageView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_img"));
		levelValueText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_level_value"));
		// VIP图标
		svipImage = (ImageView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_svip_image"));
		// VIP布局
		vipLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_vip_layout"));
		// Clears any click and touch handling and sets a gray background, so nothing here reacts
		// when the recharge button is tapped.
		rechargeButton.setOnClickListener(null);
		rechargeButton.setBackgroundResource(ResourceUtil.getResourceId(
				getApplicationContext(), "drawable",
				"xysdk_shape_green_solid_gray"));
		rechargeButton.setOnTouchListener(null);
		// Both flags must be true to show anything; for example, recharge enabled with activity
		// disabled hides the button and the privilege header together.
		if(SdkStore.rechargeEnabled && SdkStore.activityEnabled){
			rechargeButton.setVisibility(View.VISIBLE);
			prerogativeLayout.setVisibility(View.VISIBLE);
		}else{
			rechargeButton.setVisibility(View.GONE);
			prerogativeLayout.setVisibility(View.GONE);
		}

		// 设置监听
		// 返回按钮添加监听
		backButton
				.setOnClickListener(new MyPrerogativeActionClickListener(this));
		// 等级说明按钮添加监听
		levelInfoButton
				.setOnClickListener(new MyPrerogativeInstructionClickListener(this));
	}

	/**
	 * 报统计并且结束该页面
	 */
	final void reportAndFinish() {
		// The tag joins the parent name with "-exps", so a parent of "home" gives "home-exps",
		// reported with code "98" and an empty third value before the screen closes.
		StatsReporter.reportClick(parentSource + "-exps", "98", "");
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking repeat count 0 means a held back key, which sends repeated key-down events,
		// reports and finishes only once; returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			reportAndFinish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		// Both messages are queued on every resume, whether or not the refresh requests below are
		// started.
		handler.sendEmptyMessage(messageOne);
		handler.sendEmptyMessage(messageTwo);
		// 如果经验值过期
		if (PromoState.needLevelRefresh()) {
			// 经验值接口
			RequestLauncher.startAccountVerify(handler);
		}
		// 如果特权过期
		if (PromoState.needRebateRefresh()) {
			// 特权接口
			RequestLauncher.startServiceStatus(handler);
		}
		super.onResume();
	}
}

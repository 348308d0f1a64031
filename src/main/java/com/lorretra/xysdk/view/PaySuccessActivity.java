/*
 * Shows the payment-success summary full-screen, using the landscape layout for both landscape and
 * undefined orientation. onCreate binds the widgets and listeners, then posts state 1 to the
 * handler. It next decides how the coupon count is obtained: it is read from the intent for one
 * pay type, a coupon fetch is started when the screen was not opened from the recharge screen, and
 * neither happens for a recharge-screen entry with another pay type. Balance and privilege queries
 * always start, and PromoState flags are then reset so cached data is treated as expired. On
 * destroy, a non-null success mode other than "RechargeActivity" triggers a 202 callback on
 * SdkStore.payListener.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class PaySuccessActivity extends Activity {
	// 返回按钮、关闭按钮
	private LinearLayout registerOutLayout, closeLayout;
	// 屏幕方向（竖屏、横屏）
	private int orientation;
	// 提交成功
	TextView paySuccessText;
	// 游戏名称
	TextView productNameText;
	// 余额
	TextView userPurseText;
	// 余额布局
	LinearLayout userPurseLayout;
	// 充值子布局
	LinearLayout rechargeLayout;
	// 充值子子布局
	LinearLayout rechargeProductLayout;
	// 充值游戏名称
	TextView rechargeProductNameText;
	// 游戏子子布局
	LinearLayout productNameLayout;
	// 分隔符布局2
	LinearLayout splitLine2;
	// 用户名
	TextView userNameText;
	// 用户名子布局
	LinearLayout userNameLayout;
	// 优惠券通知子布局
	LinearLayout couponsNotifyLayout;
	// 返利金额
	TextView rebateMoneyText;
	// 金额
	TextView productMoneyText;
	// 优惠券数量
	TextView couponsCountText;
	// 分隔符布局3
	LinearLayout splitLine3;
	TextView xybRuleText;
	TextView rechargeRebateText;
	// 分隔符布局0
	LinearLayout splitLine0;
	// 提交成功模式
	String successMode;
	// 格式化价格
	DecimalFormat amountFormat;
	// 到期时间
	TextView expiryDateText;
	// 初始化状态
	private final int initialState = 1;
	// 优惠券数量
	int ticketCount = -1;
	// 优惠券列表
	ArrayList<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
	/**
	 * Handler built around this activity; it receives state 1 and is the callback target for every
	 * request started in onCreate.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new PaySuccessHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除title显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示
		// 获取成功模式
		Intent intent = getIntent();
		successMode = intent.getStringExtra("SuccessMode");
		// 获取屏幕方向信息
		orientation = getResources().getConfiguration().orientation;
		// The orientation at creation picks the layout, and undefined orientation reuses the
		// landscape layout.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceUtil.getResourceId(getApplicationContext(),
					"layout",
					"xysdk_pay_success_dialog_portrait"));
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(ResourceUtil.getResourceId(getApplicationContext(),
					"layout",
					"xysdk_pay_success_dialog_landscape"));
		} else if (orientation == Configuration.ORIENTATION_UNDEFINED) {
			setContentView(ResourceUtil.getResourceId(getApplicationContext(),
					"layout",
					"xysdk_pay_success_dialog_landscape"));
		}
		// 格式化价格
		amountFormat = new DecimalFormat("######0.00");
		// 支付成功文字
		paySuccessText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_pay_success"));
		// 返利金额
		rebateMoneyText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_rebate_money"));
		// 余额
		userPurseText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_userpurse"));
		// 到期时间
		expiryDateText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_expiry_date"));
		// 用户名
		userNameText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_user_name"));
		// 游戏名称
		productNameText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_product_name"));
		// 金额
		productMoneyText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_product_money"));
		// 充值优惠
		rechargeRebateText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_recharge_rebate"));
		// 充值币规则
		xybRuleText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_xyb_rule"));
		// 充值游戏名称
		rechargeProductNameText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id",
				"xysdk_recharge_product_name"));
		splitLine3 = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_split_line3"));
		splitLine2 = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_split_line2"));
		splitLine0 = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_split_line0"));
		rechargeLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_recharge_layout"));
		userPurseLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_userpurse_layout"));
		registerOutLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_user_register_out"));
		userNameLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_user_name_layout"));
		productNameLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id",
				"xysdk_product_name_layout"));
		rechargeProductLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(getApplicationContext(), "id",
						"xysdk_recharge_product_layout"));
		closeLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_paysuccess_close"));
		couponsNotifyLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(getApplicationContext(), "id", "xysdk_coupons_notify"));
		couponsCountText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_coupons_count"));
		// 设置监听
		registerOutLayout
				.setOnClickListener(new PaySuccessFinishListener(this));
		// The close and register-out buttons each get their own listener bound to this activity.
		closeLayout.setOnClickListener(new PaySuccessBackListener(this));
		// 初始化页面
		handler.sendEmptyMessage(initialState);
		// XYPAY 支付时直接取优惠券数量，否则（非充值页面进入）发起查询
		if ("XYPAY".equals(intent.getStringExtra("paytype"))
				|| "RechargeActivity".equals(successMode)) {
			if ("XYPAY".equals(intent.getStringExtra("paytype"))) {
				// Defaults to 0 when the intent carries no ticket count.
				ticketCount = intent.getIntExtra("ticketCount", 0);
				// State 1 is posted a second time so the handler sees the count just read from the
				// intent.
				handler.sendEmptyMessage(initialState);
			}
		} else {
			// 获取优惠券
			RequestLauncher.startMessageFetch(handler);
		}
		// 余额接口
		RequestLauncher.startQueryCharge(handler);
		// 特权接口
		RequestLauncher.startHandlerQuery(handler);
		// 成功之后需要设置状态为刷新
		PromoState.privilegeUsed = 1;
		// These flags are written only after the requests are started. They set privilegeUsed to
		// 1, mark the recharge, ticket and level data as expired, and reset signCount to -1.
		PromoState.rechargeExpired = true;
		PromoState.ticketsExpired = true;
		PromoState.levelsExpired = true;
		PromoState.signCount = -1;
	}

	@Override
	protected void onDestroy() {
		// 非充值页面进入时回调支付结果
		if (successMode != null && !"RechargeActivity".equals(successMode)) {
			SdkStore.payListener
					.onPayFinished(202);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The back key only closes this screen, with no click report; repeats from a held key
			// fall through to the default handling.
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

/*
 * Shows the user's points and a form for exchanging them for coins. onCreate picks a portrait or
 * landscape layout, then initViews looks up the views, builds four HintDialogs and attaches
 * listeners that each receive the activity. onResume posts messages 1 and 2 to the shared handler
 * and starts a user query and an announcement fetch only when PromoState asks for them.
 * exchangeAmount travels through SdkState.couponValue: onDestroy writes it there and the next
 * initViews reads it back.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.TextView;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.SdkState;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.SDKEditView;
import com.lorretra.xysdk.view.common.UiHelper;

public class ExchangeDetailActivity extends Activity{

	/**
	 * Id of the calling screen from the "parent" extra; it prefixes the "-points" click stat.
	 */
	String parentId;
	private LinearLayout pointsInfoButton;
	TextView currentPoints;
	TextView validityTime;
	/**
	 * Written to SdkState.orderStatus as text when the activity is destroyed.
	 */
	int pointsValue;
	/**
	 * Read from SdkState.couponValue in initViews and written back there in onDestroy.
	 */
	int exchangeAmount;
	SDKEditView exchangeEdit;
	LinearLayout exchangeLayout;
	private ImageView iconImage;
	LinearLayout overdueLayout;
	TextView overdueDays;
	TextView overduePoints;
	TextView exchangeRule;
	TextView pointsText;
	ImageView imageView;
	private final int typeOne = 1;
	private final int typeTwo = 2;
	private final int typeThree = 3;
	private LinearLayout backButton;
	LinearLayout exchangeButton;
	private DisplayMetrics metrics;
	/**
	 * Set in initViews to an ExchangeConfirmClickListener bound to this activity.
	 */
	View.OnClickListener clickListener;
	HintDialog confirmDialog;
	HintDialog errorDialog;
	HintDialog limitDialog;
	HintDialog successDialog;
	Animation animation;
	/**
	 * The confirmation dialog last built by showExchangeDialog; each call replaces it.
	 */
	Dialog dialog;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new ExchangeDetailHandler(this);
	
	//关闭界面并上报状态
	final void exitWithStats() {
		// Reports "<parent>-points" with code 98, then closes the screen.
		StatsReporter.reportClick(parentId + "-points", "98", "");
		finish();
	}

	private void initViews() {
		
		// All four dialogs use the "XYSDKHintDialog" style; only limitDialog passes the extra true
		// flag.
		confirmDialog = new HintDialog(this, "XYSDKHintDialog");
		errorDialog = new HintDialog(this, "XYSDKHintDialog");
		
		limitDialog = new HintDialog(this, "XYSDKHintDialog", true);
		successDialog = new HintDialog(this, "XYSDKHintDialog");
		
		exchangeButton = (LinearLayout) findViewById(ResourceUtil.getIdentifier(this.getApplicationContext(),
				"id", "xysdk_exchange_btn"));
		backButton = (LinearLayout)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_back_btn"));
		currentPoints = (TextView)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_current_points"));
		exchangeEdit = (SDKEditView)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_ex_xycoin"));
		exchangeLayout = (LinearLayout)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_exchange_layout"));
		iconImage = (ImageView) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_exchange_icon"));
		overdueDays = (TextView)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_overdue_days"));
		overduePoints = (TextView)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_overdue_points"));
		overdueLayout = (LinearLayout)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_overdue_layout"));
		exchangeRule = (TextView)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_exchange_rule"));
		pointsText = (TextView)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_points_text"));
		imageView = (ImageView)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_img"));
		pointsInfoButton = (LinearLayout)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_points_info_btn"));
		validityTime = (TextView)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_validitytime"));
		// The input starts disabled, and nothing in initViews enables it.
		exchangeEdit.setEnabled(false);
		
		// An empty couponValue leaves exchangeAmount at 0; otherwise the value is parsed as an
		// int, so "50" gives 50.
		if(!SdkState.couponValue.equals(""))
			exchangeAmount = Integer.parseInt(SdkState.couponValue);

		pointsInfoButton.setOnClickListener(new VipClickListener(this));
		exchangeLayout.setOnTouchListener(new HideKeyboardTouchListener(this));
		exchangeEdit.setOnTouchListener(new FocusInputTouchListener(this));
		exchangeEdit.addTextChangedListener(new PointsTextWatcher(this));
		backButton.setOnClickListener(new ExchangeStartClickListener(this));
		clickListener = new ExchangeConfirmClickListener(this);

	}

	//弹出积分兑换确认对话框
	static void showExchangeDialog(ExchangeDetailActivity activity, String points, String coins) {
		// The dialog is stored on the activity so that the OK and cancel listeners, which receive
		// the activity, can reach it.
		activity.dialog = new Dialog(activity, ResourceUtil.getStyle(activity.getApplicationContext(), "XYSDKDialog"));
		View view = View.inflate(activity, ResourceUtil.getIdentifier(activity.getApplicationContext(), "layout", "xysdk_cancel_dialog"), null);
		TextView payText = (TextView) view.findViewById(ResourceUtil.getIdentifier(activity.getApplicationContext(), "id", "xysdk_points_pay"));
		LinearLayout okLayout = (LinearLayout) view.findViewById(ResourceUtil.getIdentifier(activity.getApplicationContext(), "id", "xysdk_delete_ok"));
		LinearLayout cancelLayout = (LinearLayout) view.findViewById(ResourceUtil.getIdentifier(activity.getApplicationContext(), "id", "xysdk_delete_cancel"));
		// points and coins are inserted into the prompt as given, with no formatting.
		payText.setText("是否消费" + points + "积分兑换" + coins + "个逍遥币？");
		okLayout.setOnClickListener(new ExchangeDialogOkListener(activity));
		cancelLayout.setOnClickListener(new ExchangeDialogCancelListener(activity));
		activity.dialog.setContentView(view);
		activity.dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		int orientation = this.getResources().getConfiguration().orientation;
		metrics = new DisplayMetrics();
		// Metrics are read before the layout is set, because the landscape sizing below needs
		// widthPixels.
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceUtil.getIdentifier(getApplicationContext(), "layout", "xysdk_exchange_detail_portrait"));
			// initViews must follow setContentView, because its findViewById calls search the
			// layout just set.
			initViews();
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(ResourceUtil.getIdentifier(getApplicationContext(), "layout", "xysdk_exchange_detail_landscape"));
			initViews();
			// The landscape icon is square at widthPixels/10.9, so a 1920 px wide screen gives 176
			// px per side.
			int iconSize = (int) (metrics.widthPixels/10.9);
			UiHelper.setViewSize(iconImage, iconSize, iconSize);
		}
		// The parent id is read after the views are set up and reported with the "points" detail
		// stat.
		parentId = getIntent().getStringExtra("parent");
		StatsReporter.reportDetail("points", parentId);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each dialog that was built is dismissed, so none outlives the activity window.
		if (errorDialog != null) {
			errorDialog.dismiss();
		}
		if (successDialog != null) {
			successDialog.dismiss();
		}
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
		if (limitDialog != null) {
			limitDialog.dismiss();
		}	
		// Saving here lets the next instance read exchangeAmount back in initViews; pointsValue
		// goes to orderStatus.
		SdkState.orderStatus = new StringBuilder(String.valueOf(pointsValue)).toString();
		SdkState.couponValue = new StringBuilder(String.valueOf(exchangeAmount)).toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back event is consumed and closes the screen with a stat; repeats and
		// other keys fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {		
			exitWithStats();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		// Messages 1 and 2 are posted on every resume, before either conditional request is
		// launched.
		handler.sendEmptyMessage(typeOne);
		handler.sendEmptyMessage(typeTwo);
		// Each request starts only when PromoState says it is needed, so a resume can start none,
		// one or both.
		if (PromoState.needUserRefresh())
			RequestLauncher.startHandlerQuery(handler);
		if (PromoState.needValidityRefresh())
			RequestLauncher.startFetchAnnouncement(handler);
		super.onResume();
	}
}

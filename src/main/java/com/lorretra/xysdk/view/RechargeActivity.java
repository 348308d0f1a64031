/*
 * Shows a recharge screen where the user picks one of six preset amounts or types an amount,
 * chooses a payment channel, and starts a payment through PaymentTask. The amount is kept in
 * hundredths in rechargeAmount and copied into the shared PaymentInfo. Whenever the amount changes
 * or a REFRESH message arrives, updateRebateInfo and updateCountView redraw the rebate hints from
 * PromoState. The main-thread handler is the hub: PaymentTask and RequestLauncher are given it,
 * and the codes they send back open QR, web or payment screens, show errors, or trigger a refresh.
 * Payment outcomes come back through onActivityResult or the broadcast receiver, which open the
 * success screen and close this one. onDestroy saves the typed text and amount into SdkState, and
 * init restores them on the next launch.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.bean.TaskStatus;
import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.MyGridView;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.PreferenceUtils;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.SdkState;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.PayOptions;
import com.lorretra.xysdk.view.common.UiHelper;
import com.pingplusplus.android.PaymentActivity;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity that owns the whole recharge flow. init must run before anything that touches the view
 * fields, because it inflates the layout and looks those views up.
 */
public class RechargeActivity extends Activity {
	/**
	 * Channels offered in the grid, built by initPayList. The isRunning flag on each entry marks
	 * the one selected channel.
	 */
	private ArrayList<TaskStatus> payWayList;
	private ArrayList<TextView> rebateList;
	/**
	 * Registered in setReceiver and unregistered in onDestroy. The same instance serves all three
	 * filters.
	 */
	private RechargActivityFinishBroad rechargActivityFinishBroad;
	/**
	 * While true, onTextChanged ignores edits to the amount field. That lets a tile click clear
	 * the field without resetting the amount the tile just set.
	 */
	boolean isClickIcon = true;

	/**
	 * Enables the monthly first-recharge rebate branch in updateRebateInfo. Its final value comes
	 * from the debug branch in onCreate.
	 */
	private boolean isPrerogative = false;
	/**
	 * Formats hundredths as two-decimal text. For example, 2000 / 100.0 prints as "20.00". init
	 * switches it to HALF_DOWN rounding.
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	private final int REFRESH = 1;
	private final int CLOSE_STATUS = 3;
	/**
	 * Scratch rebate value shared by updateCountView and updateRebateInfo. Each of them overwrites
	 * it before use.
	 */
	double xyb = 0d;
	/**
	 * Preset amounts in whole units, in tile order. Tile i charges countData[i] * 100 hundredths,
	 * which matches the switch in setOnClick.
	 */
	private String[] countData = new String[] { "20", "100", "300", "500", "1000", "2000" };
	/**
	 * Request code that ties startActivityForResult in the 2002 handler case to the check in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1; 
	PaymentInfo paymentInfo;
	/**
	 * Channel code set by pay_btn just before the task starts. The 2001 case reads it to choose
	 * which QR screen to open.
	 */
	String currPayChannel;
	/**
	 * Amount in hundredths of a unit. For example, 30000 means 300.00. pay_btn accepts only the
	 * range 100 to 2000000.
	 */
	int rechargeAmount;
	private LinearLayout xysdk_ad_layout;
	HintDialog dialog_info, dialog_error, loading_dialog;
    private HintDialog loading_data;
	TextView xysdk_recharge_coin;
	ScrollView xysdk_recharge_main_ScrollView;
	EditText xysdk_other_sum;
	ArrayList<LinearLayout> view_list;
	LinearLayout pay_next, monthInfoLayout;
	ArrayList<TextView> text_list, text_list2;
	/**
	 * requestedRebateType is sent as the payment's custom info. category is forwarded to follow-up
	 * screens. parent prefixes the click-report keys.
	 */
	String requestedRebateType, category, parent;
	private ImageView xyMoreInfoImageView;
	private TextView ad;
	/**
	 * Callback from PayItemAdapter after a row click has already updated the selection flags.
	 */
	interface GridViewItemClickListener{
		void click(int position);
	}

	/**
	 * Grid adapter for payment channels. With more than four channels it first shows only four,
	 * until setHaveHide expands the grid.
	 */
	class PayItemAdapter extends BaseAdapter{
		List<TaskStatus> list;
		private Context context;
		GridViewItemClickListener itemClickListener;
		/**
		 * True while the list is collapsed to its first four entries.
		 */
		private boolean haveHide;

		public PayItemAdapter(Context context, List<TaskStatus> list) {
			this.context = context;
			this.list = list;
			haveHide = list.size() > 4;
		}

		/**
		 * Expands to the full list. The "more ways" button calls it once and then hides itself.
		 */
		final void setHaveHide() {
			haveHide = false;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Example: with six channels, getCount returns 4 while collapsed and 6 once expanded.
			return haveHide ? 4 : list.size();
		}
		
		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			LayoutInflater inflate = LayoutInflater.from(context);
			// Inflates a fresh row on every call rather than reusing the recycled view.
			final View convertView = inflate.inflate(ResourceUtil.getResId(getApplicationContext(), "layout", "xysdk_pay_item"), null);
			ImageView pay_icon = (ImageView) convertView.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_pay_icon"));
			TextView pay_content = (TextView) convertView.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_pay_content"));
			CheckBox pay_way = (CheckBox) convertView.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_pay_way"));
			// getId supplies the icon's drawable id. getUrl supplies the label text, and pay_btn
			// compares that same text to pick a channel code.
			pay_icon.setImageResource(list.get(i).getId());
			pay_content.setText(list.get(i).getUrl());
			pay_way.setChecked(list.get(i).isRunning());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Single selection: every flag is cleared before the clicked row is set, so at
					// most one channel is running after a click.
					for(TaskStatus taskStatus : list) {
						taskStatus.setRunning(false);
					}
					list.get(i).setRunning(true);
					if(itemClickListener != null) {
						itemClickListener.click(i);
					}
					// Redraws all rows so the check boxes follow the new flags.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		public void setItemClickListener(GridViewItemClickListener itemClickListener) {
			this.itemClickListener = itemClickListener;
		}
	}
	
	/**
	 * Common exit path. It reports a click under the parent-derived key, then finishes the
	 * activity.
	 */
	final void back() {
		StatsReporter.reportClick(parent + "-charge", "98", "");
		this.finish();
	}
	/**
	 * True when any channel is selected. The pay button is enabled only when this holds.
	 */
	final boolean checkPayWay() {
		boolean isRunning = false;
		for(TaskStatus payWay : payWayList) {
			if(payWay.isRunning()) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	/**
	 * Returns the first selected channel, or null if none is selected.
	 */
	final TaskStatus getPayWay() {
		for(TaskStatus payWay : payWayList) {
			if(payWay.isRunning())
				return payWay;
		}
		return null;
	}
	/**
	 * Builds the channel list from PayOptions.channels. Entries are added by reference, so the
	 * running flags set here change the shared PayOptions objects.
	 */
	private void initPayList() {
		payWayList = new ArrayList<TaskStatus>();
		payWayList.clear();
		// App keys "1" and "12" drop channels whose type is 1. All other keys drop channels whose
		// type is 2.
		if (!"1".equals(SdkStore.appKey) && !"12".equals(SdkStore.appKey)) {
		    for (int i = 0; i < PayOptions.channels.length; i++) {
                if (PayOptions.channels[i].getType() != 2) {
                    payWayList.add(PayOptions.channels[i]);
                }
            }
        } else {
            for (int i = 0; i < PayOptions.channels.length; i++) {
                if (PayOptions.channels[i].getType() != 1) {
                    payWayList.add(PayOptions.channels[i]);
                }
            }
		}
		// The label saved by pay_btn on the last payment. An empty default matches no channel.
		String payAlways = PreferenceUtils.getStringPref(this, "payAlways", "");
		int payAlwaysIndex = -1;
		for(int i = 0; i < payWayList.size(); i ++ ) {
			if(payAlways.equals(payWayList.get(i).getUrl()))
				payAlwaysIndex = i;
			// Clears selection left over on the shared entries from an earlier screen.
			payWayList.get(i).setRunning(false);
		}
		if(payAlwaysIndex != -1) {
			// Moves the remembered channel to the front and selects it. For example, if it sits at
			// index 3, it becomes index 0.
			TaskStatus taskStatus = payWayList.remove(payAlwaysIndex);
			taskStatus.setRunning(true);
			payWayList.add(0, taskStatus);
		}
		else {
			// With no remembered channel, the first entry is selected. This needs a non-empty
			// list, or get(0) throws.
			payWayList.get(0).setRunning(true);
		}
	}
	
	
	/**
	 * Makes a preset tile select itself, set the matching amount, and refresh the rebate text and
	 * pay button state.
	 */
	private void setOnClick(final LinearLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before clearing the field so the resulting onTextChanged call skips its
				// amount handling.
				isClickIcon = true;
				xysdk_other_sum.setText("");
				for (int i = 0; i < view_list.size(); i++) {
					if (view_list.get(i) == layout) {
						view_list.get(i).setSelected(true);
						text_list.get(i).setTextColor(Color.parseColor("#ffffff"));
						text_list2.get(i).setTextColor(Color.parseColor("#ffffff"));
						// Tile index to hundredths. For example, index 2 gives 30000, which is
						// countData[2] "300" times 100.
						switch (i) {
						case 0:
							rechargeAmount = 2000;
							break;
						case 1:
							rechargeAmount = 10000;
							break;
						case 2:
							rechargeAmount = 30000;
							break;
						case 3:
							rechargeAmount = 50000;
							break;
						case 4:
							rechargeAmount = 100000;
							break;
						case 5:
							rechargeAmount = 200000;
							break;
						}
					} else {
						view_list.get(i).setSelected(false);
						text_list.get(i).setTextColor(Color.parseColor("#333333"));
						text_list2.get(i).setTextColor(Color.parseColor("#333333"));
					}
				}
				// Keeps PaymentInfo in step with the displayed amount. pay_btn sends paymentInfo
				// as it stands.
				paymentInfo.setAmount(rechargeAmount);
				xysdk_recharge_coin.setText(df.format(rechargeAmount / 100.0) + "个");

				updateRebateInfo();
				// The pay button is live only while a channel is selected. When disabled, its
				// click and touch listeners are removed.
				if(checkPayWay()) {
					pay_next.setBackgroundResource(ResourceUtil.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
					pay_next.setOnClickListener(pay_btn);
					UiHelper.setGreenTouchEffect(RechargeActivity.this, pay_next);
				} else {
					pay_next.setBackgroundResource(ResourceUtil.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
					pay_next.setOnClickListener(null);
					pay_next.setOnTouchListener(null);
				}
			}
		});
	}

	/**
	 * On touch-down, hides the soft keyboard and moves focus to the scroll view, which takes focus
	 * away from the amount field.
	 */
	private void setOnTouch(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    xysdk_recharge_main_ScrollView.setFocusable(true);
                    xysdk_recharge_main_ScrollView.setFocusableInTouchMode(true);
                    xysdk_recharge_main_ScrollView.requestFocus();
                }
				// Returning false lets the touch continue to the view's own click handling, so
				// preset tiles still react.
				return false;
			}
		});
	}

	/**
	 * Listens for the close request, the WeChat-pay finish notice, and package installs. onDestroy
	 * unregisters this same receiver.
	 */
	private void setReceiver() {
		rechargActivityFinishBroad = new RechargActivityFinishBroad();
		registerAppReceiver(rechargActivityFinishBroad, new IntentFilter("XYSDK_RechargeActivity_Finish"));
		registerAppReceiver(rechargActivityFinishBroad, new IntentFilter("XYSDK_WXPAY_FINISH"));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package-added broadcasts carry a package: URI, so the filter needs this data scheme to
		// match them.
		intentFilter.addDataScheme("package");
		registerReceiver(rechargActivityFinishBroad, intentFilter);
	}

	/**
	 * On API 33 and above, passes RECEIVER_NOT_EXPORTED so these app-defined actions are not
	 * received from other apps.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Runs on the main thread. The tasks handed this handler report back through msg.what codes,
	 * and the cases below act on them in the UI.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case REFRESH:
				updateRebateInfo();
				updateCountView();
				break;
			// Dismisses the loader. If a promo URL exists and both SdkStore flags are on, it opens
			// the promo detail; otherwise it shows a "coming soon" toast.
			case 2:
				loading_dialog.dismiss();
				if (PromoState.activityUrl != null && !"".equals(PromoState.activityUrl)
						&& PromoState.activityUrl.length() != 0 && SdkStore.rechargeEnabled
						&& SdkStore.activityEnabled) {
					Intent detailIntent = new Intent(RechargeActivity.this, ActivityDetailDialog.class);
					detailIntent.putExtra("Mode", "click_ad");
					detailIntent.putExtra("url", PromoState.activityUrl);
					detailIntent.putExtra("parent", parent + "-charge");
					startActivity(detailIntent);
					break;
				}
				Toast.makeText(RechargeActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
				break;
			case CLOSE_STATUS:
				back();
				break;
			// Both codes are forwarded to case 2.
			case 2005:
			case 3005:
				handler.sendEmptyMessage(2);
				break;
			// Parses level data into PromoState, then redraws the rebate views through REFRESH. A
			// parse error is only logged, and the redraw still happens.
			case 2009:
				String json_request_result1 = (String) msg.obj;
				try {
					JSONObject jso = new JSONObject(json_request_result1);
					PromoState.parseLevelInfo(jso);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(REFRESH);
				break;
			// Same as the level case, but for rebate rules.
			case 2010:
				try {
					String request = (String) msg.obj;
					JSONObject jso = new JSONObject(request);
					PromoState.parseRebate(jso);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(REFRESH);
				break;
			// Opens the web payment page and passes the charge string from msg.obj as an extra.
			case 1989:
				loading_dialog.dismiss();
				 String h5_charge = (String) msg.obj;
				Intent xyWebIntent = new Intent(RechargeActivity.this, XYWebActivity.class);
				xyWebIntent.putExtra("url", "http://www.paydemo.example/pingpp-js-master/demo/views/wap.html");
				xyWebIntent.putExtra("h5Charge", h5_charge);
				xyWebIntent.putExtra("from", "RechargeActivity");
				xyWebIntent.putExtra("Category", category);
				startActivity(xyWebIntent);
				break;
			// Shows the error text from msg.obj, falling back to a network-failure message when it
			// is empty, then refreshes.
			case 2029:
				loading_dialog.dismiss();
				String errorMessage = (String) msg.obj;
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "网络连接失败";
				}
				dialog_error.showDialogTimeout(0, errorMessage, 2500, new HintFinishListener() {

					@Override
					public void onHintFinished() {
					}
				});
				handler.sendEmptyMessage(REFRESH);
				break;

			// After the network-failure hint times out, switches HttpUtils to another host.
			case 3001:
				loading_dialog.dismiss();
				dialog_error.showDialogTimeout(3, "网络连接失败", 1500, new HintFinishListener() {
					
					@Override
					public void onHintFinished() {
						HttpUtils.switchHost();
					}
				});
				break;
			// Hands the charge data to the SDK's PaymentActivity. The result returns to
			// onActivityResult under REQUEST_CODE_PAYMENT.
			case 2002:
				Intent intent = new Intent(RechargeActivity.this, PaymentActivity.class);
				String data = (String) msg.obj;
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
				break;

			// Opens the Alipay or WeChat QR screen, chosen by the channel pay_btn set. The same
			// msg.obj payload goes to either screen.
			case 2001:
				loading_dialog.dismiss();
				String alipay_qr = (String) msg.obj;
				if (currPayChannel == "alipay_qr") {
					Intent Alipay_qr_intent = new Intent(RechargeActivity.this, AlipayQRActivity.class);
					Alipay_qr_intent.putExtra("from", "RechargeActivity");
					Alipay_qr_intent.putExtra("Alipay_qr", alipay_qr);
					Alipay_qr_intent.putExtra("Category", category);
					startActivity(Alipay_qr_intent);
				} else if (currPayChannel == "wx_pub_qr") {
					Intent WxPub_qr_intent = new Intent(RechargeActivity.this, WeChatQRActivity.class);
					WxPub_qr_intent.putExtra("from", "RechargeActivity");
					WxPub_qr_intent.putExtra("wx_pub_qr", alipay_qr);
					WxPub_qr_intent.putExtra("Category", category);
					startActivity(WxPub_qr_intent);
				}

				break;
			}
		}
	};

	/**
	 * Writes each preset tile's price text, coin text and rebate badge. It iterates tiles from
	 * last to first.
	 */
	final void updateCountView() {
		final ArrayList<Map<String, String>> rebates = PromoState.stageRebates;
		if (rebates == null) {
			// With no stage data, every tile shows plain text such as "20元" and "得20逍遥币", and no
			// badge.
			for (int i = countData.length - 1; i >= 0; i--) {
				rebateList.get(i).setVisibility(View.GONE);
				text_list.get(i).setText(countData[i] + "元");
				text_list2.get(i).setText("得" + countData[i] + "逍遥币");
			}
		} else {
			// When the feature flags are off, only the badges are hidden and the tile text stays
			// as it was.
			if (!SdkStore.rechargeEnabled || !SdkStore.activityEnabled) {
				for (int i = countData.length - 1; i >= 0; i--) {
					rebateList.get(i).setVisibility(View.GONE);
				}
				return;
			}
			for (int i = countData.length - 1; i >= 0; i--) {
				// Uses rebates.get(i) for tile i, so stageRebates needs at least six entries. The
				// tile qualifies when its price in hundredths reaches minmoney.
				if (Integer.parseInt(countData[i]) * 100 >= Integer.parseInt(rebates.get(i).get("minmoney"))) {
					int rebateratio = Integer.parseInt(rebates.get(i).get("rebateratio"));
					// Integer math. For example, tile "100" with rebateratio 5 gives 10000 * 5 /
					// 10000 = 5, so the coin text reads "得105.0逍遥币".
					xyb = ((Integer.parseInt(countData[i]) * 100) * rebateratio) / 10000;
					text_list.get(i).setText(countData[i] + "元");
					rebateList.get(i).setVisibility(View.VISIBLE);
					rebateList.get(i).setText("返利" + rebateratio + "%");
					text_list2.get(i).setText("得" + (Integer.parseInt(countData[i]) + xyb) + "逍遥币");
				} else {
					rebateList.get(i).setVisibility(View.GONE);
					text_list.get(i).setText(countData[i] + "元");
					text_list2.get(i).setText("得" + countData[i] + "逍遥币");
				}
			}
		}
	}

	/**
	 * Chooses the single rebate line under the amount. The cases are checked in order: unused
	 * monthly privilege, then none, random and stage rebate types.
	 */
	final void updateRebateInfo() {
		boolean isLoggined = false;
		// Unless both SdkStore flags are on, the line is hidden at the end, whichever case
		// matched.
		isLoggined = SdkStore.rechargeEnabled   &&  SdkStore.activityEnabled;

		int isVisible = View.VISIBLE;
		if (PromoState.privilegeUsed == 0 && isPrerogative && PromoState.monthRechargeRebate > 0) {
			// monthRechargeRebate is a percent applied to hundredths. For example, amount 10000 at
			// 5 gives 10000 * 0.05 / 100 = 5.00 coins.
			xyb = rechargeAmount * (PromoState.monthRechargeRebate / 100.0) / 100.0;
			ad.setText("月首充返利：" + df.format(xyb) + "个");
		} else if (PromoState.rebateType == null || "none".equals(PromoState.rebateType)) {
			isVisible =  View.GONE;
		} else if ("random".equals(PromoState.rebateType)) {
			ad.setText("( 返利逍遥币：最高" + PromoState.maxRebate + "%随机额外返利 )");
		} else if ("stage".equals(PromoState.rebateType)) {
			xyb = 0;
			ArrayList<Map<String, String>> rebates = PromoState.stageRebates;
			// Scans tiers from last to first and stops at the first one whose minmoney the amount
			// reaches. With tiers in ascending order, that is the highest tier reached.
			for (int i = rebates.size() - 1; i >= 0; i--) {
				if (rechargeAmount >= Integer.parseInt(rebates.get(i).get("minmoney"))) {
					int rebateratio = Integer.parseInt(rebates.get(i).get("rebateratio"));
					// Example: amount 60000 at rebateratio 10 gives 60000 * 10 / 10000 = 60,
					// floored, and shown as "60.00个".
					xyb = rechargeAmount * rebateratio / 10000.0;
					xyb = Math.floor(xyb);
					break;
				}
			}
			ad.setText("( 返利逍遥币：" + df.format(xyb) + "个 )");
		}

		if (!isLoggined)
			isVisible=View.GONE;

		xysdk_ad_layout.setVisibility(isVisible);
	}

	/**
	 * Saves the typed text and amount into SdkState. init reads both back on the next launch to
	 * restore the screen.
	 */
	private void updateRechargeData() {
		SdkState.message = xysdk_other_sum.getText().toString();
		SdkState.resultCode = String.valueOf(rechargeAmount);
	}

	/**
	 * Enter consumes the key event, hides the keyboard, and moves focus to the scroll view.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			xysdk_recharge_main_ScrollView.setFocusable(true);
			xysdk_recharge_main_ScrollView.setFocusableInTouchMode(true);
			xysdk_recharge_main_ScrollView.requestFocus();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Click handler for the pay button. It validates the amount, maps the selected channel label
	 * to a channel code, and starts the matching PaymentTask call.
	 */
	View.OnClickListener pay_btn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            StatsReporter.reportClick(parent + "-charge", "14", "");
			// init copies requestedRebateType before onCreate assigns it, so the custom info is
			// set again here on every click.
			paymentInfo.setCustomInfo(requestedRebateType);
			PaymentTask task = new PaymentTask(handler);
			// Accepts 100 to 2000000 hundredths, which is 1.00 to 20000.00 as the hint text says.
			if (rechargeAmount == 0 || rechargeAmount < 100 || rechargeAmount > 2000000) {
				dialog_info.showDialogTimeout(0, "请填选1~20000.00内的充值金额", 1500, new HintFinishListener() {

					@Override
					public void onHintFinished() {

					}
				});
			} else {
				// The loader is dismissed later by the handler case, or by onActivityResult, that
				// handles the task's reply.
				loading_dialog.showDialog(1, 4, "正在转向支付页面");
				TaskStatus pay_way = getPayWay();
				if (pay_way == null || pay_way.getUrl() == null)
					loading_dialog.dismiss();
				assert pay_way != null;
				// Each label maps to a channel code and one of three task entry points: mobile, QR
				// or WeChat H5.
				if (pay_way.getUrl().equals("支付宝")) {
					currPayChannel = "alipay";
					task.doMobilePay(currPayChannel, paymentInfo);
				} else if (pay_way.getUrl().equals("银联手机支付")) {
					currPayChannel = "upacp";
					task.doMobilePay(currPayChannel, paymentInfo);
				} else if (pay_way.getUrl().equals("支付宝扫码支付")) {
					currPayChannel = "alipay_qr";
					task.doQrPay(currPayChannel, paymentInfo);
				} else if (pay_way.getUrl().equals("微信扫码支付")) {
					currPayChannel = "wx_pub_qr";
					task.doQrPay(currPayChannel, paymentInfo);
				} else if (pay_way.getUrl().equals("QQ钱包")) {
					currPayChannel = "qpay";
					task.doMobilePay(currPayChannel, paymentInfo);
				} else if (pay_way.getUrl().equals("百度钱包")) {
					currPayChannel = "bfb";
					task.doMobilePay(currPayChannel, paymentInfo);
				} else if (pay_way.getUrl().equals("微信支付")) {
					currPayChannel = "wx_wap";
					task.doWxH5Pay(currPayChannel, paymentInfo);
				}
				// Remembers the label so initPayList puts this channel first next time.
				PreferenceUtils.putStringPref(RechargeActivity.this, "payAlways", pay_way.getUrl() != null ? pay_way.getUrl() : "");
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// init must come first. It inflates the layout that supplies monthInfoLayout, used just
		// below.
		init();
		if(SdkState.busy) {
			isPrerogative = true;
			requestedRebateType = "month_recharge_privilege";
		} else {
			isPrerogative = false;
			requestedRebateType = "recharge_rebate";
		}
		// SdkState.debug sets the final rebate type, category and isPrerogative, and also whether
		// the monthly info panel is shown.
		if (SdkState.debug) {
			monthInfoLayout.setVisibility(View.VISIBLE);
			requestedRebateType = "month_recharge_privilege";
			category = "monthrecharge";
			isPrerogative = true;
		} else {
			monthInfoLayout.setVisibility(View.GONE);
			requestedRebateType = "recharge_rebate";
			category = "recharge";
			isPrerogative = false;
		}
		// Draws the rebate views using the state chosen above.
		handler.sendEmptyMessage(REFRESH);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Records today's date under a key built from the user name plus "lastRecharge".
		PreferenceUtils.putStringPref(RechargeActivity.this, SdkStore.userName + "lastRecharge", dateFormat.format(System.currentTimeMillis()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in setReceiver, which init performs.
		unregisterReceiver(rechargActivityFinishBroad);
		if (loading_dialog != null) {
			loading_dialog.dismiss();
		}
		if (dialog_info != null) {
			dialog_info.dismiss();
		}
		if (dialog_error != null) {
			dialog_error.dismiss();
		}
		if (loading_data != null) {
			loading_data.dismiss();
		}
		// Saves the typed text and amount after the dialogs are dismissed.
		updateRechargeData();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled. Repeats from a held key go to the default
        // handling.
        if (event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the screen, the payment-channel grid, PaymentInfo and all listeners. It also restores
	 * the amount saved by updateRechargeData.
	 */
	public void init() {
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		int landOrPort = this.getResources().getConfiguration().orientation;
		Intent intent = this.getIntent();
		category = intent.getStringExtra("Category");
		parent = intent.getStringExtra("parent");
		StatsReporter.reportDetail("charge", parent);
		// The layout follows the current orientation. If the orientation is neither portrait nor
		// landscape, no layout is set.
		if (landOrPort == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceUtil.getResId(getApplicationContext(), "layout", "xysdk_recharge_dialog_portrait"));
		} else if (landOrPort == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(ResourceUtil.getResId(getApplicationContext(), "layout", "xysdk_recharge_dialog_landscape"));
		}

		// The channel list must exist before the adapter is built from it.
		initPayList();
		MyGridView payWayGrid = (MyGridView) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_pay_way_list"));
		final PayItemAdapter payItemAdapter = new PayItemAdapter(this, payWayList);
		payItemAdapter.setItemClickListener(new GridViewItemClickListener() {
			@Override
			public void click(int position) {
				if(checkPayWay()) {
					pay_next.setBackgroundResource(ResourceUtil.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
					pay_next.setOnClickListener(pay_btn);
					UiHelper.setGreenTouchEffect(RechargeActivity.this, pay_next);
				} else {
					pay_next.setBackgroundResource(ResourceUtil.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
					pay_next.setOnClickListener(null);
					pay_next.setOnTouchListener(null);
				}
			}
		});
		payWayGrid.setAdapter(payItemAdapter);
		payItemAdapter.notifyDataSetChanged();
		final LinearLayout moreWaysLayout = (LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_pay_more_ways"));
		if (payWayList.size() > 4) {
			moreWaysLayout.setVisibility(View.VISIBLE);
			// The "more ways" bar is two thirds of the screen width. For example, 1080 px gives
			// 720.
			moreWaysLayout.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
			moreWaysLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					payItemAdapter.setHaveHide();
					moreWaysLayout.setVisibility(View.GONE);
				}
			});
		} else {
			moreWaysLayout.setVisibility(View.GONE);
		}

		setReceiver();
		// HALF_DOWN applies to every later df.format call.
		df.setRoundingMode(RoundingMode.HALF_DOWN);

		view_list = new ArrayList<LinearLayout>();
		text_list = new ArrayList<TextView>();
		text_list2 = new ArrayList<TextView>();
		rebateList = new ArrayList<TextView>();
		dialog_info = new HintDialog(this, "XYSDKHintDialog");
        dialog_error = new HintDialog(this, "XYSDKHintDialog");
        loading_dialog = new HintDialog(this, "XYSDKHintDialog");
        loading_data = new HintDialog(this, "XYSDKHintDialogTransparent");

        // Fills PaymentInfo with fixed order and role fields. The same object is published as
        // SdkStore.lastPaymentInfo.
        paymentInfo = new PaymentInfo();
        paymentInfo.setProductName("逍遥币充值");
        paymentInfo.setTradeno("开发者自定义外部订单号");
        paymentInfo.setCustomInfo(requestedRebateType);
        paymentInfo.setProductBody("逍遥币充值");
        paymentInfo.setBalance(0);
        paymentInfo.setRoleId("123456");
        paymentInfo.setServerId("123456789");
        paymentInfo.setServerName("逍遥专服");
        paymentInfo.setRoleLevel("10");
        paymentInfo.setRoleName("逍遥君");
        paymentInfo.setVipLevel("1");
        SdkStore.lastPaymentInfo = paymentInfo;

        LinearLayout xysdk_back_btn = (LinearLayout) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_back_btn"));
		LinearLayout xysdk_linear1 = (LinearLayout) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_linear1"));
		LinearLayout xysdk_linear2 = (LinearLayout) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_linear2"));
		LinearLayout xysdk_linear3 = (LinearLayout) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_linear3"));
		LinearLayout xysdk_linear4 = (LinearLayout) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_linear4"));
		LinearLayout xysdk_linear5 = (LinearLayout) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_linear5"));
		LinearLayout xysdk_linear6 = (LinearLayout) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_linear6"));
		pay_next = (LinearLayout) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_pay_next"));
		xysdk_recharge_main_ScrollView = (ScrollView) this.findViewById(
				ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_recharge_main"));
		xysdk_recharge_coin = (TextView) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_recharge_coin"));
		text_list.add((TextView) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_sum_text_1")));
		text_list.add((TextView) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_sum_text_2")));
		text_list.add((TextView) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_sum_text_3")));
		text_list.add((TextView) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_sum_text_4")));
		text_list.add((TextView) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_sum_text_5")));
		text_list.add((TextView) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_sum_text_6")));
		text_list2.add((TextView) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_text_1")));
		text_list2.add((TextView) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_text_2")));
		text_list2.add((TextView) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_text_3")));
		text_list2.add((TextView) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_text_4")));
		text_list2.add((TextView) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_text_5")));
		text_list2.add((TextView) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_text_6")));
		TextView rebateTextView1 = (TextView) findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "rebateTextView1"));
		TextView rebateTextView2 = (TextView) findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "rebateTextView2"));
		TextView rebateTextView3 = (TextView) findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "rebateTextView3"));
		TextView rebateTextView4 = (TextView) findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "rebateTextView4"));
		TextView rebateTextView5 = (TextView) findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "rebateTextView5"));
		TextView rebateTextView6 = (TextView) findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "rebateTextView6"));
		monthInfoLayout = (LinearLayout)findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "monthInfoLayout"));

		xysdk_other_sum = (EditText) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_other_sum"));
		ad = (TextView) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_ad"));
		xysdk_ad_layout = (LinearLayout) this.findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_ad_layout"));
		xyMoreInfoImageView = (ImageView) findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xyMoreInfoImageView"));

		view_list.add(xysdk_linear1);
		view_list.add(xysdk_linear2);
		view_list.add(xysdk_linear3);
		view_list.add(xysdk_linear4);
		view_list.add(xysdk_linear5);
		view_list.add(xysdk_linear6);
		rebateList.add(rebateTextView1);
		rebateList.add(rebateTextView2);
		rebateList.add(rebateTextView3);
		rebateList.add(rebateTextView4);
		rebateList.add(rebateTextView5);
		rebateList.add(rebateTextView6);
		xysdk_other_sum.clearFocus();
		// Restores the amount saved by updateRechargeData. SdkState.resultCode must hold integer
		// text, or parseInt throws.
		rechargeAmount = Integer.parseInt(SdkState.resultCode);
		paymentInfo.setAmount(rechargeAmount);
		xysdk_recharge_coin.setText(df.format(rechargeAmount / 100.0) + "个");
		xysdk_other_sum.setText(SdkState.message);
		xysdk_recharge_main_ScrollView.setFocusable(true);
		xysdk_recharge_main_ScrollView.setFocusableInTouchMode(true);
		xysdk_recharge_main_ScrollView.requestFocus();
		// The amount field starts non-focusable. Its click listener below turns focus on when the
		// user taps it.
		xysdk_other_sum.setFocusable(false);
		xysdk_other_sum.setFocusableInTouchMode(false);
		// Highlights a preset tile only when no typed text was restored and the restored amount
		// equals one of the six presets.
		if ("".equals(SdkState.message)) {
			if (rechargeAmount == 2000) {
				xysdk_linear1.setSelected(true);
				text_list.get(0).setTextColor(Color.parseColor("#ffffff"));
				text_list2.get(0).setTextColor(Color.parseColor("#ffffff"));
			} else if (rechargeAmount == 10000) {
				xysdk_linear2.setSelected(true);
				text_list.get(1).setTextColor(Color.parseColor("#ffffff"));
				text_list2.get(1).setTextColor(Color.parseColor("#ffffff"));
			} else if (rechargeAmount == 30000) {
				xysdk_linear3.setSelected(true);
				text_list.get(2).setTextColor(Color.parseColor("#ffffff"));
				text_list2.get(2).setTextColor(Color.parseColor("#ffffff"));
			} else if (rechargeAmount == 50000) {
				xysdk_linear4.setSelected(true);
				text_list.get(3).setTextColor(Color.parseColor("#ffffff"));
				text_list2.get(3).setTextColor(Color.parseColor("#ffffff"));
			} else if (rechargeAmount == 100000) {
				xysdk_linear5.setSelected(true);
				text_list.get(4).setTextColor(Color.parseColor("#ffffff"));
				text_list2.get(4).setTextColor(Color.parseColor("#ffffff"));
			} else if (rechargeAmount == 200000) {
				xysdk_linear6.setSelected(true);
				text_list.get(5).setTextColor(Color.parseColor("#ffffff"));
				text_list2.get(5).setTextColor(Color.parseColor("#ffffff"));
			}
		}
		// Returning false leaves the field's own touch handling in place.
		xysdk_other_sum.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
		});
		setOnTouch(xysdk_recharge_main_ScrollView);
		// The button starts live whatever the restored amount is. pay_btn still rejects
		// out-of-range amounts.
		pay_next.setOnClickListener(pay_btn);
		// Broadcasts a RESULT_RECHARGE cancel result before closing.
		xysdk_back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StatsReporter.reportClick(parent + "-charge", "", RechargeActivity.this.getString(ResourceUtil.getResId(getApplicationContext(), "string", "xysdk_error_cancel_pay")));
				Intent intent = new Intent();
				intent.setAction("RESULT_RECHARGE");
				intent.putExtra("Result", RechargeActivity.this.getString(ResourceUtil.getResId(getApplicationContext(), "string", "xysdk_error_cancel_pay")));
				sendBroadcast(intent);
				back();
			}
		});

		for (int i = 0; i < view_list.size(); i++) {
			setOnClick(view_list.get(i));
			setOnTouch(view_list.get(i));
		}

		xysdk_other_sum.addTextChangedListener(new TextWatcher() {
			// Example: "12.345" has the point at index 2 and three decimals, so delete(5, 6)
			// leaves "12.34".
			public void afterTextChanged(Editable editable) {
				String str = editable.toString();
				int i = str.indexOf(".");
				// keep at most two digits after the decimal point
				if ((i > 0) && (str.length() - i - 1 > 2)) {
					editable.delete(i + 3, i + 4);
				}
			}

			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence sequence, int start,
					int before, int count) {
				// Runs only after the user has tapped the field, which sets isClickIcon to false.
				// Any typed text deselects every preset tile.
				if (!isClickIcon) {
					for (int i = 0; i < view_list.size(); i++) {
						view_list.get(i).setSelected(false);
						text_list.get(i).setTextColor(Color.parseColor("#333333"));
						text_list2.get(i).setTextColor(Color.parseColor("#333333"));
					}
					String str = sequence.toString();
					// Zero-like inputs set the amount to 0, which also keeps Double.valueOf away
					// from "" and ".".
					if (str.equals("") || str.equals(".") || str.equals("0") || str.equals("0.") || str.equals("0.0")
							|| str.equals("0.00")) {
						rechargeAmount = 0;
					} else {
						double temp = Double.valueOf(str);
						// Rounds to the nearest cent: "12.345" cannot reach here (the watcher trims to
						// two decimals), and binary doubles can land just below a cent, e.g. 0.29
						// * 100 gives 28.999..., which rounds to 29.
						rechargeAmount = (int) Math.round(temp * 100);
					}
					xysdk_recharge_coin.setText(df.format(rechargeAmount / 100.0) + "个");
					// The pay button is live only for a positive amount with a channel selected.
					if(rechargeAmount > 0 && checkPayWay()) {
						pay_next.setBackgroundResource(ResourceUtil.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
						pay_next.setOnClickListener(pay_btn);
						UiHelper.setGreenTouchEffect(RechargeActivity.this, pay_next);
					} else {
						pay_next.setBackgroundResource(ResourceUtil.getResId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
						pay_next.setOnClickListener(null);
						pay_next.setOnTouchListener(null);
					}
					paymentInfo.setAmount(rechargeAmount);
					updateRebateInfo();
				}
			}
		});

        xysdk_other_sum.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Switches onTextChanged back on and makes the field editable, undoing the setup
                // done in init.
                isClickIcon = false;
                xysdk_other_sum.setFocusable(true);
                xysdk_other_sum.setFocusableInTouchMode(true);
                xysdk_other_sum.requestFocus();
            }
        });

        // Opens the promo detail without the URL and flag checks that handler case 2 performs.
        xyMoreInfoImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RechargeActivity.this, ActivityDetailDialog.class);
				intent.putExtra("Mode", "click_ad");
				intent.putExtra("url", PromoState.activityUrl);
				intent.putExtra("parent", parent + "-charge");
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Receives the result of the SDK's PaymentActivity. Other request codes and results other than
	 * RESULT_OK are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			 if (requestCode == REQUEST_CODE_PAYMENT) { //pingpp payment
				 if(resultCode == Activity.RESULT_OK){
						assert data.getExtras() != null;
						String result = data.getExtras().getString("pay_result");
					    /* 处理返回值
						 * "success" - payment succeed
						 * "fail"    - payment failed
						 * "cancel"  - user canceled
						 * "invalid" - payment plugin not installed
						 */
					    data.getExtras().getString("error_msg");
					    data.getExtras().getString("extra_msg");
				        // On success, opens the success screen and closes this one.
				        if ("success".equals(result)) {
							Intent intent = new Intent(RechargeActivity.this, PaySuccessActivity.class);
							intent.putExtra("SuccessMode", "RechargeActivity");
							intent.putExtra("paytype", "PAY");
							intent.putExtra("Category", category);
							startActivity(intent);
							back();
				        } else if("fail".equals(result)) {
							dialog_error.showDialogTimeout(3, "支付失败，请重新尝试", 1500, new HintFinishListener() {

								@Override
								public void onHintFinished() {

								}
							});
				        } else if("cancel".equals(result)) {
							dialog_info.showDialogTimeout(0, "取消支付", 1500, new HintFinishListener() {

								@Override
								public void onHintFinished() {

								}
							});
				        } else if("invalid".equals(result)){
							dialog_info.showDialogTimeout(0, "未安装支付插件", 1500, new HintFinishListener() {

								@Override
								public void onHintFinished() {
									// When the plugin is missing and the selected channel is
									// UnionPay, offers to install the UnionPay plugin.
									if(getPayWay() != null && getPayWay().getUrl().equals("银联手机支付"))
										UPPayAssistEx.installUPPayPlugin(RechargeActivity.this);
								}
							});
				        }
				        // After any reported result, the loader goes away and the pay button is
				        // listening again.
				        loading_dialog.dismiss();
						pay_next.setOnClickListener(pay_btn);
				 }
			 }
	}
	
	/**
	 * Handles the three broadcasts registered in setReceiver.
	 */
	private class RechargActivityFinishBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			assert intent.getAction() != null;
			if (intent.getAction().equals("XYSDK_RechargeActivity_Finish")) {
				// Closes through the handler by posting CLOSE_STATUS.
				handler.sendEmptyMessage(CLOSE_STATUS);
			}else if (intent.getAction().equals("XYSDK_WXPAY_FINISH")) {
				// The "username" extra must equal the current user name, so notices meant for
				// another user are ignored.
				String wx_orderid = intent.getStringExtra("username");
				if (wx_orderid != null && wx_orderid.equals(SdkStore.userName)) {
					Intent intent1 = new Intent(RechargeActivity.this, PaySuccessActivity.class);
					intent1.putExtra("SuccessMode", "RechargeActivity");
					intent1.putExtra("paytype", "PAY");
					intent1.putExtra("Category", category);
					startActivity(intent1);
					back();
				}
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				assert intent.getData() != null;
				// For package: URIs, the scheme-specific part is the installed package name.
				String packageName = intent.getData().getSchemeSpecificPart();
				if (packageName != null) {
					if ("com.lorretra.xypay".equals(packageName)) {
						// When that payment package is installed, restarts the payment with
						// SdkStore.paymentInfo.
						SdkStore.startPayment(RechargeActivity.this, SdkStore.paymentInfo);
					}
				}
			}
		}
	}
	@Override
	protected void onResume() {
		// Redraws from current PromoState first. The requests below only run when PromoState says
		// the data is due, and their results come back through the handler.
		handler.sendEmptyMessage(REFRESH);
		if (PromoState.needLevelRefresh()) {
			RequestLauncher.startAccountVerify(handler);
		}
		if (PromoState.needRebateRefresh()) {
			RequestLauncher.startServiceStatus(handler);
		}
		super.onResume();
	}

}

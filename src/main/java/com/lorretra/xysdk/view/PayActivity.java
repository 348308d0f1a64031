/*
 * Runs the payment screen: it shows the product and its price, lets the user choose a coupon, and
 * pays either from the in-app coin balance or through one of several money channels. The code
 * posts results to the single `handler` by `what` code. `onResume` queries user data, and then the
 * REFRESH case chooses the coin view or the channel view. `PayActivityFinishBroad` turns coupon
 * broadcasts into REFRESH_COUPONS or RESET_COUPONS. `pay_btn` starts a `PaymentTask`, whose
 * replies come back through `handler`. Ping++ results return through `onActivityResult`.
 * `SdkState`, `SdkStore` and `PromoState` hold the state that the receiver, the handler and the
 * click listeners share.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {

  private MyGridView gridView;
  HintDialog loading_dialog;
  HintDialog loading_data;
  HintDialog dialog_info;
  HintDialog dialog_error;
  TextView coupons_description;
  LinearLayout pay_next;
  LinearLayout recharge_btn;
  LinearLayout more_ways;

  LinearLayout unselected_layout;
  LinearLayout selected_layout;
  LinearLayout pay_coupons_layout;

  TextView chosen_coupons;
  TextView pay_coupons_text;
  TextView actual_price;
  TextView discount_amount;

  private LinearLayout xycoin_layout;
  private TextView xycoin_text;
  private TextView xysdk_deduct_xycoin;
  private LinearLayout xycoin_split_line1;
  private LinearLayout xycoin_split_line2;
  private TextView current_coin;
  LinearLayout coin_notifi_layout;

  private TextView product_subject;
  private TextView product_price;
  private LinearLayout user_register_out;

  /**
   * Channels shown in the grid, filled by `initPayList`. The same `TaskStatus` objects are read by
   * `checkPayWay` and `getPayWay`, and the adapter toggles their running flag to mark the single
   * selected channel.
   */
  private ArrayList<TaskStatus> payWayList;

  private int orientation;
  private DisplayMetrics px;

  /**
   * Chooses the payment path in `pay_btn`: true pays with the coin balance via `doXYPay`, false
   * uses the selected channel. It is set by the REFRESH, REFRESH_COUPONS and RESET_COUPONS cases.
   */
  boolean isXYPay;
  PayItemAdapter adapter;
  private PayActivityFinishBroad payActivityFinishBroad;
  /**
   * Request code for the Ping++ `PaymentActivity` started in handler case 2002. `onActivityResult`
   * only acts on results carrying this code.
   */
  private static final int REQUEST_CODE_PAYMENT = 1;

  /**
   * Single exit path: every finish of the screen reports click code 98 before closing.
   */
  final void back() {
    StatsReporter.reportClick("pay", "98", "");
    finish();
  }

  /**
   * True when at least one channel is marked running. REFRESH uses this to enable or grey out the
   * pay button on the channel path. An empty list gives false.
   */
  final boolean checkPayWay() {
    Iterator<TaskStatus> localIterator;
    for (localIterator = this.payWayList.iterator();
        localIterator.hasNext(); ) {
      if (((TaskStatus) localIterator.next()).isRunning()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the first channel marked running. Because the loop update resets `localObject` to null
   * after each non-matching item, it returns null when nothing is selected or the list is empty.
   */
  final TaskStatus getPayWay() {
    Iterator<TaskStatus> localIterator;
    TaskStatus localObject = null;
    for (localIterator = this.payWayList.iterator();
        localIterator.hasNext();
        localObject = null) {
      localObject = localIterator.next();
      if (((TaskStatus) localObject).isRunning()) {
        return localObject;
      }
    }
    return localObject;
  }

  /**
   * Builds the channel list from `PayOptions.channels`, drops the type excluded for this app key,
   * and leaves exactly one entry selected at index 0. It must run before the adapter is created in
   * `init`.
   */
  private void initPayList() {
    this.payWayList = new ArrayList<TaskStatus>();
    payWayList.clear();
    // App keys "1" and "12" exclude channels of type 1. Every other key excludes type 2. Entries
    // of any other type are kept in both cases.
    if (("1".equals(SdkStore.appKey))
        || ("12".equals(SdkStore.appKey))) {
      for (int i = 0; i < PayOptions.channels.length; i++) {
        if (PayOptions.channels[i].getType() != 1) {
          payWayList.add(PayOptions.channels[i]);
        }
      }
    } else {
      for (int i = 0; i < PayOptions.channels.length; i++) {
        if (PayOptions.channels[i].getType() != 2) {
          payWayList.add(PayOptions.channels[i]);
        }
      }
    }

    // the last used pay way moves to the front and is preselected
    String payAlways = PreferenceUtils.getStringPref(this, "payAlways", "");
    // If several channels shared the saved label, the last matching index wins.
    int Flag = -1;
    for (int i = 0; i < payWayList.size(); i++) {
      if (payAlways.equals(payWayList.get(i).getUrl())) {
        Flag = i;
      }
      // Clearing every flag here keeps the selected channel from a previous opening of the screen
      // out of the new list, since the channel objects are shared.
      payWayList.get(i).setRunning(false);
    }
    if (Flag != -1) {
      // Example: when the saved label is at index 2, that entry is removed, flagged and reinserted
      // at 0, and the items formerly at 0 and 1 shift to 1 and 2.
      TaskStatus temp = payWayList.remove(Flag);
      temp.setRunning(true);
      payWayList.add(0, temp);
    } else {
      // With no saved preference, or a label no longer in the list, the first channel becomes the
      // default choice.
      payWayList.get(0).setRunning(true);
    }
  }

  /**
   * One receiver instance handles all five actions and is unregistered once in `onDestroy`.
   * Package installs use the system broadcast with a `package` data scheme, so that filter cannot
   * be merged with the others.
   */
  private void setReceiver() {
    payActivityFinishBroad = new PayActivityFinishBroad();
    IntentFilter localIntentFilter1 = new IntentFilter();
    localIntentFilter1.addAction("android.intent.action.PACKAGE_ADDED");
    localIntentFilter1.addDataScheme("package");
    registerReceiver(payActivityFinishBroad, localIntentFilter1);
    registerAppReceiver(new IntentFilter("XYSDK_PayActivity_Finish"));
    registerAppReceiver(new IntentFilter("XYSDK_PayActivity_Refresh_Coupons"));
    registerAppReceiver(new IntentFilter("XYSDK_PayActivity_Reset_Coupons"));
    registerAppReceiver(new IntentFilter("XYSDK_WXPAY_FINISH"));
  }

  /**
   * On Android 13 and later the receiver is registered as not exported, so only broadcasts from
   * this app reach it. Older versions take no such flag.
   */
  private void registerAppReceiver(IntentFilter filter) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(payActivityFinishBroad, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(payActivityFinishBroad, filter);
    }
  }

  /**
   * Shows the channel grid and hides the coin-deduction rows. The balance is given in hundredths
   * and formatted with two decimals, so 12345 shows "123.45 个". Any negative value shows "？个" as
   * an unknown balance.
   */
  final void showRMBPayView(int paramInt) {
    DecimalFormat localDecimalFormat = new DecimalFormat("######0.00");
    String str;
    if (paramInt >= 0) {
      str = String.valueOf(localDecimalFormat.format(paramInt / 100.0)) + " 个";
    } else {
      str = "？个";
    }
    this.current_coin.setText(str);
    this.xysdk_deduct_xycoin.setVisibility(View.GONE);
    this.xycoin_layout.setVisibility(View.GONE);
    this.xycoin_split_line1.setVisibility(View.GONE);
    this.xycoin_split_line2.setVisibility(View.GONE);
    this.coin_notifi_layout.setVisibility(View.VISIBLE);
    this.gridView.setVisibility(View.VISIBLE);
    // Restores the "more ways" button only while the adapter still hides items past the fourth.
    // Once the user has expanded the list, it stays hidden.
    if ((this.payWayList.size() > 4) && this.adapter.getHaveHide()) {
      this.more_ways.setVisibility(View.VISIBLE);
    }
    // The recharge prompt appears only when recharge is enabled and no coupon is applied, because
    // a coupon forces the channel path.
    if ((SdkStore.rechargeEnabled) && (!this.useCoupons)) {
      this.recharge_btn.setVisibility(View.VISIBLE);
      this.coin_notifi_layout.setVisibility(View.VISIBLE);
    } else {
      this.recharge_btn.setVisibility(View.GONE);
      this.coin_notifi_layout.setVisibility(View.GONE);
    }
  }

  /**
   * Coin-payment view: the grid and the recharge button are hidden, the balance appears in
   * brackets, and the full price is shown as the deduction. For an amount of 600, the deduction
   * text reads "- 6.0".
   */
  final void showXYPayView(int paramInt) {
    DecimalFormat localDecimalFormat = new DecimalFormat("######0.00");
    xycoin_text.setText("(" + localDecimalFormat
              .format(paramInt / 100.0) + ")");
    // Amounts are stored in hundredths, so dividing by 100.0 gives the display value.
    double payMoney = SdkStore.paymentInfo.getAmount() / 100.0;
    xysdk_deduct_xycoin.setText("- " + payMoney);
    this.coin_notifi_layout.setVisibility(View.GONE);
    this.xycoin_layout.setVisibility(View.VISIBLE);
    this.xysdk_deduct_xycoin.setVisibility(View.VISIBLE);
    this.xycoin_split_line1.setVisibility(View.VISIBLE);
    this.xycoin_split_line2.setVisibility(View.VISIBLE);
    this.gridView.setVisibility(View.GONE);
    this.more_ways.setVisibility(View.GONE);
    this.recharge_btn.setVisibility(View.GONE);
  }

  /**
   * Registers the receivers, binds the views, sets the initial coupon state, and wires the grid,
   * the "more ways" button, the recharge button, the pay button and the exit link.
   */
  public void init() {
    setReceiver();
    DisplayMetrics dm = new DisplayMetrics();
    getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

    dialog_error = new HintDialog(this, "XYSDKHintDialog");
    loading_dialog = new HintDialog(this, "XYSDKHintDialog");
    dialog_info = new HintDialog(this, "XYSDKHintDialog");

    product_subject =
        (TextView)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_product_subject"));
    product_price =
        (TextView) findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_product_price"));
    user_register_out =
        (LinearLayout)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_user_register_out"));
    pay_next =
        (LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_pay_next"));
    recharge_btn =
        (LinearLayout)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_recharge_btn"));

    xycoin_text =
        (TextView)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_xycoin_text"));
    xysdk_deduct_xycoin =
        (TextView)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_deduct_xycoin"));

    xycoin_split_line1 =
        (LinearLayout)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_xycoin_split_line1"));
    xycoin_split_line2 =
        (LinearLayout)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_xycoin_split_line2"));
    xycoin_layout =
        (LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_xycoin_layout"));

    current_coin =
        (TextView)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_current_coin"));
    coin_notifi_layout =
        (LinearLayout)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_coin_notifi_layout"));
    pay_coupons_layout =
        (LinearLayout)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_pay_coupons_layout"));
    LinearLayout xysdk_coupon_line =
            (LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_coupon_line"));
    // Hiding the coupon row also means its click listener, attached later in REFRESH, can never be
    // reached.
    if (SdkStore.couponsEnabled) {
      pay_coupons_layout.setVisibility(View.VISIBLE);
      xysdk_coupon_line.setVisibility(View.VISIBLE);
    } else {
      pay_coupons_layout.setVisibility(View.GONE);
      xysdk_coupon_line.setVisibility(View.GONE);
    }
    chosen_coupons =
        (TextView)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_chosen_coupons"));
    actual_price =
        (TextView)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_actual_price"));
    pay_coupons_text =
        (TextView)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_pay_coupons_text"));
    discount_amount =
        (TextView)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_discount_amount"));
    selected_layout =
        (LinearLayout)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_selected_layout"));
    unselected_layout =
        (LinearLayout)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_unselected_layout"));
    coupons_description =
        (TextView)
            findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_coupons_description"));
    product_subject.setText(SdkStore.paymentInfo.getProductName());
    product_price.setText("￥ " + SdkStore.paymentInfo.getAmount() / 100.0);
    // A coupon counts as chosen only when all three stored values look valid. Otherwise
    // RESET_COUPONS clears the coupon display; else REFRESH_COUPONS redraws the stored coupon.
    if ((SdkState.retryCount == -1)
        || ("".equals(SdkState.serverUrl))
        || ("0".equals(SdkState.discountId))) {
      handler.sendEmptyMessage(4);
    } else {
      handler.sendEmptyMessage(2);
    }
    initPayList();
    gridView =
            (MyGridView)
                    findViewById(ResourceUtil.getResId(getApplicationContext(),"id", "xysdk_pay_way_list"));
    adapter = new PayItemAdapter(PayActivity.this, this.payWayList);
    // The grid click listener does nothing. Selection changes happen entirely inside the adapter.
    adapter.setItemClickListener(
            new PayActivity.GridViewItemClickListener() {
              public void click(int paramAnonymousInt) {}
            });
    this.gridView.setAdapter(this.adapter);
    this.adapter.notifyDataSetChanged();
    this.more_ways =
            ((LinearLayout)
                    findViewById(
                            ResourceUtil.getResId(
                                    getApplicationContext(), "id", "xysdk_pay_more_ways")));
    // More than four channels starts the grid collapsed. On a screen 1080 pixels wide, the button
    // is set to 1080 * 2 / 3 = 720 pixels.
    if (this.payWayList.size() > 4) {
      this.more_ways.setVisibility(View.VISIBLE);
      this.more_ways.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels
                * 2
                / 3;
      this.more_ways.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            PayActivity.this.adapter.setHaveHide();
            PayActivity.this.more_ways.setVisibility(View.GONE);
          }
        });
    } else {
      this.more_ways.setVisibility(View.GONE);
    }
    this.recharge_btn.setOnClickListener(
        new OnClickListener() {
          public void onClick(View paramAnonymousView) {
            // Shared `SdkState` is reset before the recharge screen opens. That screen is tagged
            // with its parent "pay" and the category "recharge".
            SdkState.reset();
            SdkState.debug = false;
            StatsReporter.reportClick("pay-charge", "", "");
            Intent localIntent = new Intent(PayActivity.this, RechargeActivity.class);
            localIntent.putExtra("parent", "pay");
            localIntent.putExtra("Category", "recharge");
            startActivity(localIntent);
          }
        });
    this.pay_next.setOnClickListener(this.pay_btn);
    // Leaving through this link tells the game listener the payment ended with code 203, the same
    // code the back key sends.
    this.user_register_out.setOnClickListener(
        new OnClickListener() {
          public void onClick(View paramAnonymousView) {
            SdkStore.payListener.onPayFinished(203);
            back();
          }
        });
  }

  /**
   * Receives the outcome of the Ping++ charge started from handler case 2002. Only RESULT_OK with
   * the matching request code is handled, and the outcome is read from the `pay_result` extra.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == REQUEST_CODE_PAYMENT) {
      if (resultCode == Activity.RESULT_OK) {
        // "success" opens the success screen and closes this one. "fail", "cancel" and "invalid"
        // only show a 1.5 second hint and keep the user here.
        String result = intent.getExtras().getString("pay_result");
        intent.getExtras().getString("error_msg");
        intent.getExtras().getString("extra_msg");
        if ("success".equals(result)) {
          Intent intent1 = new Intent(this, PaySuccessActivity.class);
          intent1.putExtra("SuccessMode", "PayActivity");
          intent1.putExtra("paytype", "PAY");
          startActivity(intent1);
          back();
        } else if ("fail".equals(result)) {
          dialog_error.showDialogTimeout(3, "支付失败，请重新尝试", 1500, new HintFinishListener() {
                @Override
                public void onHintFinished() {}
              });
        } else if ("cancel".equals(result)) {
          dialog_info.showDialogTimeout(0, "取消支付", 1500, new HintFinishListener() {
                @Override
                public void onHintFinished() {}
              });
        } else if ("invalid".equals(result)) {
          dialog_info.showDialogTimeout(0, "未安装支付插件", 1500, new HintFinishListener() {
                @Override
                public void onHintFinished() {
                  // A missing plugin only prompts installation of the UnionPay plugin when the
                  // selected channel is the UnionPay one.
                  if (getPayWay() != null
                      && "银联手机支付".equals(getPayWay().getUrl())) {
                    UPPayAssistEx.installUPPayPlugin(PayActivity.this);
                  }
                }
              });
        }
        // Dismissing the progress dialog and re-attaching `pay_btn` makes the button usable again
        // for another attempt.
        loading_dialog.dismiss();
        pay_next.setOnClickListener(pay_btn);
      }
    }
  }

  /**
   * Picks the layout from the current orientation and then runs `init`. If reading the display
   * throws, `orientation` stays 0 and the portrait layout is used.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    try {
      this.px = new DisplayMetrics();
      getWindow().getWindowManager().getDefaultDisplay().getMetrics(this.px);
      this.orientation = getResources().getConfiguration().orientation;
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      setContentView(ResourceUtil.getResId(getApplicationContext(), "layout", "xysdk_pay_dialog_landscape"));
    } else {
      setContentView(ResourceUtil.getResId(getApplicationContext(), "layout", "xysdk_pay_dialog_portrait"));
    }

    // Shared state is reset before `init`, which then reads `SdkState` to decide whether a coupon
    // is already selected.
    SdkState.reset();
    StatsReporter.reportDetail("pay", "game");
    init();
  }

  /**
   * The receiver registered under all five filters is removed in one call. Each dialog is
   * dismissed only if it was created, since `loading_data` exists only after `onResume`.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(payActivityFinishBroad);
    if (loading_dialog != null) loading_dialog.dismiss();
    if (dialog_info != null) dialog_info.dismiss();
    if (dialog_error != null) dialog_error.dismiss();
    if (loading_data != null) loading_data.dismiss();
  }

  /**
   * Key code 4 is the back key. Acting only when the repeat count is 0 means holding the key sends
   * the 203 result to the listener once.
   */
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
    boolean bool;
    if ((paramInt == 4) && (paramKeyEvent.getRepeatCount() == 0)) {
      SdkStore.payListener.onPayFinished(203);
      back();
      bool = true;
    } else {
      bool = super.onKeyDown(paramInt, paramKeyEvent);
    }
    return bool;
  }

  /**
   * Each time the screen resumes, a transparent loading dialog appears. It is dismissed by REFRESH
   * or by the failure cases 2029 and 3001.
   */
  @Override
  protected void onResume() {
    loading_data = new HintDialog(PayActivity.this, "XYSDKHintDialogTransparent");
    loading_data.showDialog(1, 5, "正在获取数据...");
    // When user data must be reloaded, the query's reply reaches `handler`. Otherwise REFRESH
    // redraws at once from the cached `PromoState`.
    if (PromoState.needUserRefresh()) {
      RequestLauncher.startHandlerQuery(handler);
    } else {
      handler.sendEmptyMessage(1);
    }
    // The message query runs on every resume, whichever branch ran above.
    RequestLauncher.startMessageQuery(handler);
    super.onResume();
  }

  /**
   * Grid adapter over the channel list. It owns the selection toggling and the collapsed state
   * behind "more ways".
   */
  class PayItemAdapter extends BaseAdapter {
    private Context context;
    List<TaskStatus> list;
    PayActivity.GridViewItemClickListener itemClickListener;
    // only the first four pay ways are shown until "more ways" is tapped
    private boolean haveHide;

    PayItemAdapter(Context context, List<TaskStatus> list) {
      this.context = context;
      this.list = list;
      // Collapsing needs more than four items, the same threshold `init` uses for showing the
      // "more ways" button.
      if (list.size() > 4) {
        this.haveHide = true;
      } else {
        this.haveHide = false;
      }
    }

    /**
     * Called by the "more ways" button. It expands to the full list and redraws the grid.
     */
    final void setHaveHide() {
      this.haveHide = false;
      notifyDataSetChanged();
    }

    private void setItemClickListener(PayActivity.GridViewItemClickListener listener) {
      this.itemClickListener = listener;
    }

    /**
     * While collapsed, the count is fixed at 4, so channels past the fourth cannot be chosen until
     * the list is expanded.
     */
    public int getCount() {
      if (this.haveHide) return 4;
      else return this.list.size();
    }

    boolean getHaveHide() {
      return this.haveHide;
    }

    @Override
    public Object getItem(int position) {
      return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Builds each cell from the channel's icon, its label (stored in `getUrl`) and its running
     * flag as the checkbox state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = LayoutInflater.from(context);

      View view = inflater.inflate(ResourceUtil.getResId(
                      getApplicationContext(),"layout","xysdk_pay_item"),
              null);
      ImageView icon = (ImageView) view.findViewById(
              ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_pay_icon")
      );
      TextView content = (TextView) view.findViewById(
              ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_pay_content")
      );
      CheckBox checkBox = (CheckBox) view.findViewById(
              ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_pay_way")
      );
      icon.setImageResource(this.list.get(position).getId());
      content.setText(this.list.get(position).getUrl());
      checkBox.setChecked(this.list.get(position).isRunning());

      // A tap clears the flag on every channel, sets it on the tapped one, and redraws. This keeps
      // a single selection, which `getPayWay` relies on.
      view.setOnClickListener(
          new OnClickListener() {
            public void onClick(View paramAnonymousView) {
              Iterator<TaskStatus> localIterator = PayItemAdapter.this.list.iterator();
              for (; ; ) {
                if (!localIterator.hasNext()) {
                  ((TaskStatus) PayItemAdapter.this.list.get(position)).setRunning(true);
                  if (PayItemAdapter.this.itemClickListener != null) {
                    PayItemAdapter.this.itemClickListener.click(position);
                  }
                  PayItemAdapter.this.notifyDataSetChanged();
                  return;
                }
                TaskStatus s = localIterator.next();
                s.setRunning(false);
              }
            }
          });
      return view;
    }
  }

  /**
   * Callback for a grid tap, given the tapped position.
   */
  interface GridViewItemClickListener {
    void click(int paramInt);
  }

  /**
   * Turns app broadcasts into handler messages and shared-state updates. Close requests map to
   * CLOSE_STATUS, a chosen coupon to REFRESH_COUPONS, and a cleared coupon to RESET_COUPONS.
   */
  private class PayActivityFinishBroad extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String s = intent.getAction();
      assert s != null;
      if (s.equals("XYSDK_PayActivity_Finish")) {
        handler.sendEmptyMessage(3);
      } else if (s.equals("XYSDK_PayActivity_Refresh_Coupons")) {
        // The coupon screen's extras fill `SdkState` fields as they stand: `serverUrl` gets
        // "name", `sessionToken` gets "category", `retryCount` gets "rate", and `errorCode` gets
        // "reduceamount". REFRESH_COUPONS reads these fields.
        PromoState.chosenCouponIndex =
            intent.getIntExtra("index", 0);
        SdkState.discountId = intent.getStringExtra("ticketid");
        SdkState.serverUrl = intent.getStringExtra("name");
        SdkState.sessionToken = intent.getStringExtra("category");
        // `Integer.parseInt` throws `NumberFormatException` on a missing or non-numeric extra, so
        // "rate" and "reduceamount" must both carry integer strings.
        SdkState.retryCount =
            Integer.parseInt(intent.getStringExtra("rate"));
        SdkState.errorCode =
            Integer.parseInt(intent.getStringExtra("reduceamount"));
        // Marking a coupon as used keeps the recharge button hidden in `showRMBPayView`.
        useCoupons = true;
        handler.sendEmptyMessage(2);
      } else if (s.equals("XYSDK_PayActivity_Reset_Coupons")) {
        useCoupons = false;
        handler.sendEmptyMessage(4);
      } else if (s.equals("XYSDK_WXPAY_FINISH")) {
        String str = intent.getStringExtra("username");
        // A completion broadcast counts only when its "username" extra matches the current user.
        // Any other broadcast is ignored.
        if ((str != null) && (str.equals(SdkStore.userName))) {
          Intent intent1 = new Intent(PayActivity.this, PaySuccessActivity.class);
          intent1.putExtra("SuccessMode", "PayActivity");
          intent1.putExtra("paytype", "PAY");
          startActivity(intent1);
          back();
        }
      }
      else if (s.equals("android.intent.action.PACKAGE_ADDED")) {
        assert intent.getData() != null;
        String packageName = intent.getData().getSchemeSpecificPart();
        if (packageName != null) {
          // When the app with this package name finishes installing, the payment is restarted with
          // the stored payment info.
          if ("com.lorretra.xypay".equals(packageName)) {
            SdkStore.startPayment(PayActivity.this, SdkStore.paymentInfo);
          }
        }
      }
    }
  }

  /**
   * Runs on the main thread, so the replies from `RequestLauncher` and `PaymentTask` can change
   * views directly. Codes 1–4 are this screen's own refresh and close steps; larger codes come
   * from requests.
   */
  @SuppressLint("HandlerLeak")
  Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        // H5 charge received, open it in the web page
        case 1989:
        {
          loading_dialog.dismiss();
          String localObject = (String) msg.obj;
          Intent intent = new Intent(PayActivity.this, XYWebActivity.class);
          intent.putExtra("url", "http://www.sdk-host.example/xysdk/pingpp-js-master/demo/views/wap.html");
          intent.putExtra("h5Charge", localObject);
          intent.putExtra("from", "PayActivity");
          PayActivity.this.startActivity(intent);
          break;
        }
        // QR charge received
        case 2001:
        {
          loading_dialog.dismiss();
          String str = (String) msg.obj;
          // Opens the QR screen that matches the channel recorded by `pay_btn`. The QR payload
          // travels under a key named after that channel.
          if (currPayChannel == "alipay_qr") {
            Intent intent = new Intent(PayActivity.this, AlipayQRActivity.class);
            intent.putExtra("from", "PayActivity");
            intent.putExtra("Alipay_qr", str);
            PayActivity.this.startActivity(intent);
          } else if (currPayChannel == "wx_pub_qr") {
            Intent intent = new Intent(PayActivity.this, WeChatQRActivity.class);
            intent.putExtra("from", "PayActivity");
            intent.putExtra("wx_pub_qr", str);
            PayActivity.this.startActivity(intent);
          }
          break;
        }
        // mobile charge received, hand it to Ping++
        case 2002:
        {
          String localObject = (String) msg.obj;
          Intent intent = new Intent(PayActivity.this, PaymentActivity.class);
          intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", localObject);
          // The result of this charge comes back through `onActivityResult` with
          // `REQUEST_CODE_PAYMENT`.
          PayActivity.this.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
          break;
        }
        // XY coin payment done, count the gifted tickets
        case 2003:
        {
          try {
            String str = (String) msg.obj;
            JSONObject jsonObject = new JSONObject(str);
            loading_dialog.dismiss();
            ArrayList onePiece = new ArrayList();
            onePiece.clear();
            JSONArray onePresentTickets = jsonObject.getJSONArray("presenttickets");
            int ticketTotal = 0;
            // Each entry in "presenttickets" adds its ticket map `count` times. For example,
            // counts of 2 and 1 give a `ticketTotal` of 3.
            for (int k = 0; k < onePresentTickets.length(); k++) {
              int PresentCount = onePresentTickets.getJSONObject(k).optInt("count");
              JSONObject Ticket = onePresentTickets.getJSONObject(k).optJSONObject("ticket");
              HashMap oneMapData = new HashMap();
              oneMapData.put("overamount", Ticket.optInt("overamount") + "");
              oneMapData.put("reduceamount", Ticket.optInt("reduceamount") + "");
              oneMapData.put("category", Ticket.optString("category"));
              oneMapData.put("rate", Ticket.optInt("rate") + "");
              oneMapData.put("name", Ticket.optString("name"));
              oneMapData.put("enddate", Ticket.optLong("enddate") + "");
              oneMapData.put("ticketid", Ticket.optInt("id") + "");
              for (int m = 0; m < PresentCount; m++) {
                onePiece.add(oneMapData);
              }
            }
            ticketTotal = onePiece.size();
            Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
            intent.putExtra("SuccessMode", "PayActivity");
            intent.putExtra("paytype", "XYPAY");
            intent.putExtra("ticketCount", ticketTotal);
            // The raw reply is forwarded as "tickets" only when at least one ticket was gifted.
            // The count is always sent.
            if (ticketTotal > 0) {
              intent.putExtra("tickets", str);
            }
            startActivity(intent);
            back();
          } catch (JSONException e) {
            e.printStackTrace();
          }
          break;
        }
        // The user info reply updates `PromoState` and then triggers REFRESH. A JSON parse failure
        // is swallowed, and the redraw still happens with the old data.
        case 2004:
        {
          try {
            String str = (String) msg.obj;
            JSONObject jsonObject = new JSONObject(str);
            PromoState.parseUserInfo(jsonObject);
          } catch (JSONException localJSONException) {
          }
          handler.sendEmptyMessage(1);
          break;
        }
        // Stores the parsed count of usable coupons. REFRESH then shows it on the coupon row.
        case 2026:
        {
          try {
            String str = (String) msg.obj;
            JSONObject jsonObject = new JSONObject(str);
            PromoState.parseSecondCount(jsonObject);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          handler.sendEmptyMessage(1);
          break;
        }
        // Main redraw: it chooses the coin or channel path, sets the pay button state, and labels
        // the coupon row.
        case REFRESH:
        {
          loading_data.dismiss();
          // The channel path is used when recharge is disabled, the balance is short, or a coupon
          // is applied (`initialized`). Example: a balance of 1000 and an amount of 600, with
          // recharge enabled and no coupon, selects coin payment.
          if ((!SdkStore.rechargeEnabled) || (PromoState.xyMoney < SdkStore.paymentInfo.getAmount()) || (SdkState.initialized)) {
            isXYPay = false;
            showRMBPayView(PromoState.xyMoney);
            // A sufficient balance can only reach this branch when recharge is off or a coupon is
            // active, so the top-up prompt is removed.
            if (PromoState.xyMoney >= SdkStore.paymentInfo.getAmount()) {
              coin_notifi_layout.setVisibility(View.GONE);
              recharge_btn.setVisibility(View.GONE);
            }
          } else {
            isXYPay = true;
            showXYPayView(PromoState.xyMoney);
          }
          if (!isXYPay) {
            if (checkPayWay()) {
              // With an amount of zero or less, the button is neither re-enabled nor greyed here.
              if (SdkStore.paymentInfo.getAmount() > 0) {
                pay_next.setBackgroundResource(ResourceUtil.getResId(PayActivity.this,"drawable", "xysdk_shape_green_solid"));
                pay_next.setOnClickListener(pay_btn);
                UiHelper.setGreenTouchEffect(PayActivity.this, pay_next);
              }
            } else {
              // Removing both listeners makes the grey button inert until a later refresh finds a
              // selected channel.
              pay_next.setBackgroundResource(ResourceUtil.getResId(PayActivity.this,"drawable", "xysdk_shape_green_solid_gray"));
              pay_next.setOnClickListener(null);
              pay_next.setOnTouchListener(null);
            }
          } else {
            pay_next.setBackgroundResource(ResourceUtil.getResId(getApplicationContext(),"drawable", "xysdk_shape_green_solid"));
            pay_next.setOnClickListener(pay_btn);
            UiHelper.setGreenTouchEffect(PayActivity.this, pay_next);
          }
          // A positive count is shown in red as the number of usable coupons. Otherwise the row
          // says none are available.
          if (PromoState.secondCount > 0) {
            pay_coupons_text.setTextColor(Color.parseColor("#DE4A42"));
            pay_coupons_text.setText(String.valueOf(PromoState.secondCount) + "张可用");
          } else {
            pay_coupons_text.setText("无可用券");
          }
          pay_coupons_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
              StatsReporter.reportClick("pay-paycoupons", "", "");
              Intent localIntent = new Intent(PayActivity.this, CouponsFromAppActivity.class);
              localIntent.putExtra("parent", "pay");
              startActivity(localIntent);
            }
          });
          break;
        }
        case REFRESH_COUPONS:
        {
          // `initialized` set to true makes later REFRESH runs keep the channel path while the
          // coupon stays applied.
          SdkState.initialized = true;
          unselected_layout.setVisibility(View.GONE);
          selected_layout.setVisibility(View.VISIBLE);
          coupons_description.setVisibility(View.VISIBLE);
          // The "discount" category uses a percentage rate. Example: a rate of 85 on an amount of
          // 1000 shows "8.5折", a price of ceil(850.0) / 100 = ￥8.5, and a deduction of -￥1.5.
          if ("discount".equals(SdkState.sessionToken)) {
            String str = String.valueOf(SdkState.retryCount);
            // The label takes the first two digits of the rate, so the rate must have at least two
            // digits.
            String discountCount =
                String.valueOf(str.substring(0, 1))
                    + "."
                    + String.valueOf(str.substring(1, 2))
                    + "折";
            chosen_coupons.setText(SdkState.serverUrl + " " + discountCount);
            double discountCount1 = SdkState.retryCount / 100.0;
            double actualPrice =
                Math.ceil(SdkStore.paymentInfo.getAmount() * discountCount1) / 100.0;
            actual_price.setText("￥" + actualPrice);
            discount_amount.setText(
                "-￥"
                    + (SdkStore.paymentInfo.getAmount()
                            - Math.ceil(discountCount1 * SdkStore.paymentInfo.getAmount()))
                        / 100.0);
          } else {
            // For the "coupon" category, `retryCount` is zeroed and the fixed `errorCode` amount
            // is subtracted. An amount of 1000 with 300 off shows -￥3.0 and ￥7.0.
            if ("coupon".equals(SdkState.sessionToken)) {
              SdkState.retryCount = 0;
              discount_amount.setText("-￥" + SdkState.errorCode / 100.0);
              actual_price.setText(
                  "￥"
                      + (SdkStore.paymentInfo.getAmount() - SdkState.errorCode)
                          / 100.0);
              chosen_coupons.setText(SdkState.serverUrl);
            }
          }
          isXYPay = false;
          showRMBPayView(PromoState.xyMoney);
          break;
        }
        // Clears the coupon and shows the coin view for now. The REFRESH sent at the end decides
        // the final path, and may switch back to channels when the balance is short.
        case RESET_COUPONS:
        {
          coupons_description.setVisibility(View.GONE);
          SdkState.discountId = "0";
          // Setting `discountId` to "0" matches the "no coupon" test that `init` applies on the
          // next opening.
          isXYPay = true;
          showXYPayView(PromoState.xyMoney);
          actual_price.setText("￥" + SdkStore.paymentInfo.getAmount() / 100.0);
          SdkState.initialized = false;
          unselected_layout.setVisibility(View.VISIBLE);
          selected_layout.setVisibility(View.GONE);
          handler.sendEmptyMessage(1);
          break;
        }
        // Sent by the receiver's finish action. It closes through `back` so the click is reported.
        case CLOSE_STATUS:
        {
          back();
          break;
        }
        // request failed, show the server message if any
        case 2029:
        {
          // Both dialogs are closed because either a data load or a payment request may have
          // failed. An empty server message falls back to a generic network error, and REFRESH
          // restores the buttons.
          loading_dialog.dismiss();
          loading_data.dismiss();
          String errorMsg = (String) msg.obj;
          if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = "网络连接失败";
          }
          dialog_error.showDialogTimeout(0, errorMsg, 2500, new HintFinishListener() {
            @Override
            public void onHintFinished() {

            }
          });
          handler.sendEmptyMessage(1);
          break;
        }
        // connection failed
        case 3001:
        {
          loading_dialog.dismiss();
          loading_data.dismiss();
          dialog_error.showDialogTimeout(3, "网络连接失败", 1500, new HintFinishListener() {
            @Override
            public void onHintFinished() {
              // The host is switched only after the hint has finished showing, so later requests
              // go to the other host.
              HttpUtils.switchHost();
            }
          });
          handler.sendEmptyMessage(1);
          break;
        }
        // Only redraws; nothing is shown to the user.
        case 3004:
        {
          handler.sendEmptyMessage(1);
          break;
        }
        // Payment failures close the progress dialog and show a hint. Unlike the network cases,
        // they do not trigger a refresh.
        case 3003:
        {
          loading_dialog.dismiss();
          dialog_error.showDialogTimeout(3, "支付失败，请重新尝试", 1500, new HintFinishListener() {

            @Override public void onHintFinished() {

            }
          });
          break;
        }
        case 3002:
        {
          loading_dialog.dismiss();
          dialog_error.showDialogTimeout(3, "支付失败，请联系客服", 1500, new HintFinishListener() {

            @Override public void onHintFinished() {

            }
          });
          break;
        }
        // the chosen coupon is disabled
        case 3030:
        {
          loading_dialog.dismiss();
          dialog_info.showDialogTimeout(0, "此折扣券已禁用，请稍后尝试", 1500, new HintFinishListener() {

            @Override public void onHintFinished() {

            }
          });
          break;
        }
        default:
          break;
      }
    }
  };

  /**
   * Channel code set by `pay_btn` before each channel request. Handler case 2001 reads it to
   * choose between the two QR screens.
   */
  String currPayChannel;
  /**
   * True while a coupon chosen through the broadcast is applied. It suppresses the recharge prompt
   * on the channel path.
   */
  private boolean useCoupons = false;
  /**
   * Handler codes for this screen's own steps: redraw, apply coupon, close, and clear coupon.
   */
  private final int REFRESH = 1;
  private final int REFRESH_COUPONS = 2;
  private final int CLOSE_STATUS = 3;
  private final int RESET_COUPONS = 4;

  /**
   * Starts the payment. Replies arrive at `handler` through the `PaymentTask` built from it, such
   * as 2001, 2002, 2003 and 1989 for the different charge kinds, and 3002, 3003 and 3030 for
   * failures.
   */
  OnClickListener pay_btn = new OnClickListener() {
    public void onClick(View paramAnonymousView) {
      StatsReporter.reportClick("pay", "14", "");
      PaymentTask paymentRequest = new PaymentTask(handler);
      // The channel path maps the selected label to a channel code. "alipay", "upacp", "qpay" and
      // "bfb" use `doMobilePay`, the two "_qr" codes use `doQrPay`, and "wx_wap" uses `doWxH5Pay`.
      if (!isXYPay) {
        loading_dialog.showDialog(1, 4, "正在转向支付页面");
        TaskStatus taskStatus = getPayWay();
        // With no selected channel, the progress dialog that was just shown is closed and no
        // request is sent.
        if (taskStatus != null && taskStatus.getUrl() != null) {
          if ("支付宝".equals(taskStatus.getUrl())) {
            currPayChannel = "alipay";
            paymentRequest.doMobilePay(currPayChannel, SdkStore.paymentInfo);
          } else if ("银联手机支付".equals(taskStatus.getUrl())) {
            currPayChannel = "upacp";
            paymentRequest.doMobilePay(currPayChannel, SdkStore.paymentInfo);
          } else if ("支付宝扫码支付".equals(taskStatus.getUrl())) {
            currPayChannel = "alipay_qr";
            paymentRequest.doQrPay(currPayChannel, SdkStore.paymentInfo);
          } else if ("微信扫码支付".equals(taskStatus.getUrl())) {
            currPayChannel = "wx_pub_qr";
            paymentRequest.doQrPay(currPayChannel, SdkStore.paymentInfo);
          } else if ("QQ钱包".equals(taskStatus.getUrl())) {
            currPayChannel = "qpay";
            paymentRequest.doMobilePay(currPayChannel, SdkStore.paymentInfo);
          } else if ("百度钱包".equals(taskStatus.getUrl())) {
            currPayChannel = "bfb";
            paymentRequest.doMobilePay(currPayChannel, SdkStore.paymentInfo);
          } else if ("微信支付".equals(taskStatus.getUrl())) {
            currPayChannel = "wx_wap";
            paymentRequest.doWxH5Pay(currPayChannel, SdkStore.paymentInfo);
          }

          // Saving the label lets `initPayList` put this channel first and preselect it the next
          // time the screen opens.
          PreferenceUtils.putStringPref(PayActivity.this, "payAlways", taskStatus.getUrl() != null ? taskStatus.getUrl() : "");
        } else {
          loading_dialog.dismiss();
        }
      } else {
        // The coin path charges the full stored payment info and ignores the channel selection.
        loading_dialog.showDialog(1, 4, "正在发起逍遥支付");
        paymentRequest.doXYPay(SdkStore.paymentInfo);
      }
    }
  };
}

/*
 * Shows a dialog that binds a phone number to the signed-in account: the user enters a phone,
 * requests an SMS code, and submits the code with an optional password. Network calls go through
 * RequestLauncher and report back on two handlers: resultHandler for the account check, the code
 * request and the password-choice step, and verifyHandler for the binding submit. Login data
 * parsed from JSON goes partly into SdkStore's shared static state and partly into this activity's
 * reward fields, which showLoginRewards later reads to pick the next screen. Leaving with the back
 * key goes through leaveBinding, whose next screen depends on the action extra.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.PreferenceUtils;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.CountDownTimer2;
import com.lorretra.xysdk.view.common.ToastHelper;
import com.lorretra.xysdk.view.common.SDKEditView;
import com.lorretra.xysdk.view.common.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册绑定弹框
 */
public class BindPhoneActivity extends Activity implements EnsureDialog.OnChoiceListener {
    SDKEditView phoneInput;
    SDKEditView codeInput;
    SDKEditView passwordInput;

    /**
     * The code request, the account check and submitBinding all read this field, not phoneInput's
     * text, so it must be set before they run.
     */
    String phone;
    String parent;
    private LinearLayout closeLayout;
    private LinearLayout nextLayout;
    private LinearLayout registerOutLayout;
    private LinearLayout resendLayout;

    private LinearLayout thirdLoginTipsLayout;
    private TextView thirdLoginTypeText;

    String password;
    private TextView resendButton;

    /**
     * startAccountCheck runs this task on a new thread each time it is called.
     */
    Runnable accountCheckTask = new BindPhoneRunnable(this);
    Handler resultHandler = new BindPhoneHandler(this);
    HintDialog errorDialog;
    HintDialog hintDialog;
    HintDialog confirmDialog;
    /**
     * verifyHandler receives the binding reply from submitBinding, and onBindDataError casts it to
     * BindResultHandler, so it must stay that type.
     */
    @SuppressLint("HandlerLeak")
    Handler verifyHandler = new BindResultHandler(this);

    RelativeLayout pwdLayout;

    /**
     * Each granted coupon appears once per unit of its count, so size() is the total coupon count
     * shown in the reward toast.
     */
    ArrayList<Map<String, String>> presentTickets = new ArrayList<Map<String, String>>();
    String extra;
    int experience;
    int points;
    private String json;
    String loginAction;
    /**
     * The login_type extra replaces this default in onCreate.
     */
    String loginType = "account";
    
    /**
     * Demo opens QuickPlayActivity with the password and JSON carried over, login reopens
     * LoginDialog, and Account or any other action opens nothing; in every case the click is
     * reported and this screen finishes.
     */
    final void leaveBinding() {
        if (this.loginAction.equals("Demo")) {
            Intent intent = new Intent(this, QuickPlayActivity.class);
            intent.putExtra("password", this.password);
            intent.putExtra("json", this.json);
            intent.putExtra("screenShot", false);
            intent.putExtra("parent", "bindingphone");
            this.startActivity(intent);
        } else if (this.loginAction.equals("login")) {
            Intent intent = new Intent(this, LoginDialog.class);
            intent.putExtra("parent", "bindingphone");
            this.startActivity(intent);
        } else if (this.loginAction.equals("Account")) {
            // 账号模式无需跳转
        }
        StatsReporter.reportClick(parent + "-bindingphone", "98", "");
        this.finish();

    }

    /**
     * Calls setVisibility only when the view is not already in the target state.
     */
    private static void setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    // 解析登录结果，更新用户信息和赠送的优惠券
    static void parseLoginResult(BindPhoneActivity activity, String result) {
        // Fields are assigned in order, so if presenttickets is absent, getJSONArray throws and
        // the catch only logs it. Everything set before that point stays updated, while
        // presentTickets stays empty.
        try {
            JSONObject jsonObj = new JSONObject(result);
            int verifyId = jsonObj.optInt("verifyid");
            // The low four bits become loginFlags and bits 2-3 become the user flag; for verifyid
            // 13 (binary 1101), loginFlags is 13 and userflag is (13 >> 2) & 3 = 3.
            SdkStore.loginFlags = verifyId & 0xf;
            SdkStore.gameUserInfo.setUserflag(verifyId >> 2 & 3);
            SdkStore.gameUserInfo.setUsername(jsonObj.optString("username"));
            SdkStore.gameUserInfo.setTimestamp(jsonObj.optString("timestamp"));
            SdkStore.gameUserInfo.setSign(jsonObj.optString("sign"));
            SdkStore.gameUserInfo.setBirthday(jsonObj.optString("birthday"));
            SdkStore.gameUserInfo.setOversea(jsonObj.optBoolean("oversea"));
            SdkStore.gameUserInfo.setId_type(jsonObj.optInt("id_type"));
            SdkStore.gameUserInfo.setId(jsonObj.optString("id"));
            // A user counts as authenticated exactly when a non-empty birthday came back.
            SdkStore.gameUserInfo.setAuthenticated(!TextUtils.isEmpty(jsonObj.optString("birthday")));
            // The username is also stored as userName and persisted as the last login name, and
            // ChangePassWordActivity later uses it as a preferences key.
            SdkStore.userName = jsonObj.optString("username");
            SdkStore.putPreference("last_login_username", SdkStore.userName);
            SdkStore.phoneNumber = jsonObj.optString("phonenumber");
            activity.password = jsonObj.optString("password");
            int ft = jsonObj.optInt("ft");
            // Each feature is on when its bit in ft is clear; for ft 5 (binary 101), recharge and
            // points exchange are off while activity and coupons stay on.
            SdkStore.rechargeEnabled = (ft & 1) == 0;
            SdkStore.pointsExchangeEnabled = (ft >> 2 & 1) == 0;
            SdkStore.activityEnabled = (ft >> 3 & 1) == 0;
            SdkStore.couponsEnabled = (ft >> 4 & 1) == 0;
            activity.experience = jsonObj.optInt("experience");
            activity.points = jsonObj.optInt("points");
            // Cleared first so that a repeated parse replaces the coupons rather than appending to
            // them.
            activity.presentTickets.clear();

            JSONArray tickets = jsonObj.getJSONArray("presenttickets");
            for (int i = 0; i < tickets.length(); i++) {
                int ticketCount = tickets.getJSONObject(i).optInt("count");
                JSONObject ticketInfo = tickets.getJSONObject(i).optJSONObject("ticket");
                Map<String, String> ticket = new HashMap<String, String>();
                ticket.put("overamount", ticketInfo.optInt("overamount") + "");
                ticket.put("reduceamount", ticketInfo.optInt("reduceamount") + "");
                ticket.put("category", ticketInfo.optString("category"));
                ticket.put("rate", ticketInfo.optInt("rate") + "");
                ticket.put("name", ticketInfo.optString("name"));
                ticket.put("enddate", ticketInfo.optLong("enddate") + "");
                ticket.put("ticketid", ticketInfo.optInt("id") + "");

                // The same map object is added count times, so a count of 3 gives three references
                // to one map and a count of 0 drops the coupon.
                for (int j = 0; j < ticketCount; j++) {
                    activity.presentTickets.add(ticket);
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
    }

    /**
     * Sends the stored phone, the typed SMS code and the chosen password; the reply goes to
     * verifyHandler.
     */
    static void submitBinding(BindPhoneActivity activity, String newPassword) {
        RequestLauncher.startTripleQuery(activity.verifyHandler, activity.phone, activity.codeInput.getText().toString(), newPassword);
    }

    /**
     * The type code sent depends on loginAction: login gets one value and every other action gets
     * the other. The reply arrives on resultHandler.
     */
    static void requestVerifyCode(BindPhoneActivity activity) {
        RequestLauncher.startSendSmsChecked(activity.resultHandler, activity.phone, activity.loginAction.equals("login") ? "5" : "4");
    }

    /**
     * The dialog reports the user's pick back through onChoice on this activity.
     */
    static void showEnsureDialog(BindPhoneActivity activity) {
        new EnsureDialog(activity, activity).show();
    }

    // 展示登录奖励，之后进入优惠券、实名认证或活动页
    static void showLoginRewards(BindPhoneActivity activity) {
        // Exactly one follow-up opens: the coupons dialog when any coupon was granted. Otherwise,
        // if PromoState asks for an activity refresh, it is the ID screen when login flags are
        // set, or else the login callback with code 200. In the remaining case it is the activity
        // detail page with the promo URL. New screens start from SdkStore.currentActivity because
        // this activity finishes at the end.
        PreferenceUtils.saveCenterPoint(activity, activity.points, activity.experience);
        ToastHelper.showRewardToast(activity, "今日登录", activity.points, activity.experience,
                activity.presentTickets.size());
        if (activity.presentTickets.size() > 0) {
            CouponsDialog dialog = new CouponsDialog(SdkStore.currentActivity);
            dialog.show();
            // initData runs after show, filling the dialog once it is visible.
            dialog.initData(activity.presentTickets, true);
        } else if (PromoState.needActivityRefresh()) {
            if (SdkStore.hasLoginFlags()) {
                Intent intent = new Intent(SdkStore.currentActivity, IDActivity.class);
                intent.putExtra("parent", "couponsDialog-ID");
                intent.putExtra("type", 3);
                SdkStore.currentActivity.startActivity(intent);
            } else {
                SdkStore.notifyLoginResult(200, SdkStore.gameUserInfo);
            }
        } else {
            Intent intent = new Intent(SdkStore.appContext, ActivityDetailDialog.class);
            intent.putExtra("Mode", "login_ad");
            intent.putExtra("url", PromoState.activityUrl);
            intent.putExtra("parent", "quickplay");
            SdkStore.currentActivity.startActivity(intent);
        }
        activity.finish();
    }

    /**
     * Shows a timed unknown-error hint whose listener is built around verifyHandler.
     */
    final void onBindDataError() {
        errorDialog = new HintDialog(this, "XYSDKHintDialog");
        errorDialog.showDialogTimeout(3, "未知错误", 1500L, new BindPhoneEmptyHintListener((BindResultHandler) verifyHandler));
    }

    /**
     * Sends a check_account query for phone; the reply arrives on resultHandler.
     */
    static void checkAccount(BindPhoneActivity activity) {
        RequestLauncher.startPairQuery(activity.resultHandler, "check_account", activity.phone);
    }

    static void startAccountCheck(BindPhoneActivity activity) {
        new Thread(activity.accountCheckTask).start();
    }

    @Override
    public final void onChoice(int choice) {
        // 0 shows the password field, 1 hides it, and any other value leaves it as it is. The
        // what=0 message is posted in every case, so the flow continues on resultHandler whatever
        // was picked.
        if (choice == 0) {
            // 设定密码
            setVisibilityIfChanged(pwdLayout, View.VISIBLE);
        } else if (choice == 1) {
            // 设置随机密码
            setVisibilityIfChanged(pwdLayout, View.GONE);
        }
        Message msg = resultHandler.obtainMessage();
        msg.what = 0;
        resultHandler.sendMessage(msg);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that taps outside the dialog-styled window never close it.
        this.setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        hintDialog = new HintDialog(this, "XYSDKHintDialog");
        this.setContentView(ResourceUtil.getResourceId(this.getApplicationContext(), "layout", "xysdk_bind_dialog"));

        // 读取传入参数
        Intent intent = getIntent();
        // loginAction is later compared with equals without a null check, so callers must pass the
        // action extra.
        this.loginAction = intent.getStringExtra("action");
        this.loginType = intent.getStringExtra("login_type");
        this.json = intent.getStringExtra("json");
        parent = intent.getStringExtra("parent");
        StatsReporter.reportDetail("bindingphone", parent);
        // Reward data is parsed only when the json extra is non-empty; otherwise experience,
        // points and presentTickets keep their defaults of 0, 0 and empty.
        if (this.json != null && !this.json.equals("")) {
            this.changeJson(this.json);
        }

        this.thirdLoginTipsLayout = (LinearLayout) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_third_login_tips"));
        this.thirdLoginTypeText = (TextView) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_third_login_type"));

        // The third-party login tips show only for the login action. Any loginType other than
        // SdkStore.loginTypeWx gets the second greeting.
        if (this.loginAction.equals("login")) {
            if (this.thirdLoginTipsLayout.getVisibility() != View.VISIBLE) {
                this.thirdLoginTipsLayout.setVisibility(View.VISIBLE);
            }

            if (this.loginType.equals(SdkStore.loginTypeWx)) {
                this.thirdLoginTypeText.setText("尊敬的微信用户");
            } else {
                this.thirdLoginTypeText.setText("尊敬的QQ用户");
            }
        } else {
            if (this.thirdLoginTipsLayout.getVisibility() != View.GONE) {
                this.thirdLoginTipsLayout.setVisibility(View.GONE);
            }
        }

        this.closeLayout = (LinearLayout) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_close_btn"));
        this.phoneInput = (SDKEditView) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_user_register_phone"));

        this.nextLayout = (LinearLayout) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_user_next"));
        this.registerOutLayout = (LinearLayout) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_user_register_out"));
        this.resendLayout = (LinearLayout) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_resend_btn_layout"));
        this.resendButton = (TextView) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_resend_btn"));
        this.codeInput = (SDKEditView) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_user_register_code"));

        this.pwdLayout = (RelativeLayout) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_pwd_rl"));
        // The password field starts visible only for the login action; onChoice can toggle it
        // later.
        this.pwdLayout.setVisibility(this.loginAction.equals("login") ? View.VISIBLE : View.GONE);

        this.passwordInput = (SDKEditView) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_set_pwd_se"));
        UiHelper.setGreenTouchEffect(this, this.nextLayout);
        // With a login pending only the close button shows; otherwise only the back-out button
        // does. INVISIBLE keeps the hidden button's space in the layout.
        if (SdkStore.hasLoginPending) {
            this.closeLayout.setVisibility(View.VISIBLE);
            this.registerOutLayout.setVisibility(View.INVISIBLE);
        } else {
            this.closeLayout.setVisibility(View.INVISIBLE);
            this.registerOutLayout.setVisibility(View.VISIBLE);
        }

        this.resendButton.setOnClickListener(new PhoneNumberSubmitListener(this));
        this.nextLayout.setOnClickListener(new BindPhoneSubmitListener(this));
        this.registerOutLayout.setOnClickListener(new BindPhoneBackListener(this));
        this.closeLayout.setOnClickListener(new BindPhoneCancelListener(this));
    }

    /**
     * 解析传入的经验、积分和赠送的优惠券
     */
    private void changeJson(String json) {
        try {
            JSONObject jsonObj = null;
            this.experience = 0;
            this.points = 0;
            presentTickets.clear();
            jsonObj = new JSONObject(json);

            this.experience = jsonObj.optInt("experience");
            this.points = jsonObj.optInt("points");

            JSONArray tickets = jsonObj.getJSONArray("presenttickets");
            for (int i = 0; i < tickets.length(); i++) {
                int ticketCount = tickets.getJSONObject(i).optInt("count");
                JSONObject ticketInfo = tickets.getJSONObject(i).optJSONObject("ticket");
                Map<String, String> ticket = new HashMap<String, String>();
                ticket.put("overamount", ticketInfo.optInt("overamount") + "");
                ticket.put("reduceamount", ticketInfo.optInt("reduceamount") + "");
                ticket.put("category", ticketInfo.optString("category"));
                ticket.put("rate", ticketInfo.optInt("rate") + "");
                ticket.put("name", ticketInfo.optString("name"));
                ticket.put("enddate", ticketInfo.optLong("enddate") + "");
                ticket.put("ticketid", ticketInfo.optInt("id") + "");

                for (int j = 0; j < ticketCount; j++) {
                    presentTickets.add(ticket);
                }
            }
        } catch (JSONException jsonEx) {
            // 数据格式错误时忽略
        }
    }

    final class ResendTimer extends CountDownTimer2 {
        public ResendTimer() {
            // Counts down 60 seconds in one-second ticks.
            super(60 * 1000, 1000);
        }

        @Override
        public void onTick(long valueLeft) {
            // Each tick keeps the button unclickable and shows whole seconds left; 45500 ms left
            // shows 已发送(45s) because of integer division.
            resendButton.setClickable(false);
            resendLayout.setBackgroundResource(ResourceUtil.getResourceId(BindPhoneActivity.this.getApplicationContext(), "drawable", "xysdk_shape_edittext_background"));
            resendButton.setTextColor(Color.parseColor("#A0A0A0"));
            resendButton.setText("已发送(" + valueLeft / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            // Restores the green style and makes resend clickable again.
            resendLayout.setBackgroundResource(ResourceUtil.getResourceId(BindPhoneActivity.this.getApplicationContext(), "drawable", "xysdk_shape_green"));
            resendButton.setTextColor(Color.parseColor("#0DC5A0"));
            resendButton.setText("重新发送");
            resendButton.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.hintDialog != null) {
            this.hintDialog.dismiss();
        }

        if (this.errorDialog != null) {
            this.errorDialog.dismiss();
        }

        // confirmDialog is dismissed only while it is showing; the other two are dismissed
        // whenever they exist.
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the first back press (repeat count 0) leaves through leaveBinding and is consumed;
        // repeats from a held key and all other keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            leaveBinding();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Runs the dialog-style screen for changing the account's bound phone number. It shows the stored
 * number masked, lets the user request verification codes for the old and new numbers, and submits
 * the change. Clicks on cancel, confirm and the two code buttons go to listener objects that each
 * get this activity, and network calls go through RequestLauncher with results delivered to the
 * two Handler fields. CodeCountdown locks either code button for 60 seconds, and both the back key
 * and reportAndFinish report a click before finishing.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.SDKEditView;
import com.lorretra.xysdk.view.common.UiHelper;

public class ChangePhoneActivity extends Activity {
    
    private TextView oldPhoneText;
    SDKEditView oldCodeInput;
    private LinearLayout oldCodeLayout;
    private TextView oldCodeText;
    SDKEditView newPhoneInput;
    SDKEditView newCodeInput;
    private LinearLayout newCodeLayout;
    private TextView newCodeText;
    private LinearLayout cancelLayout;
    private LinearLayout ensureLayout;
    
    HintDialog hintDialog;
    HintDialog firstDialog;
    HintDialog secondDialog;
    
    String parentId;
    
    String oldPhone = "";
    String oldCode = "";
    
    @Override
    public void onCreate(Bundle bundle) {
        // With this set to false, a tap outside the dialog window does not finish the activity, so
        // the only exits are the cancel button and the back key.
        setFinishOnTouchOutside(false);
        
        super.onCreate(bundle);
        
        // parentId comes from the launching intent's "parent" extra and may be null; it tags the
        // detail report here and the click id built in reportAndFinish.
        parentId = getIntent().getStringExtra("parent");
        StatsReporter.reportDetail("rebindingphone", parentId);
        
        // The layout and every view id are resolved by name through ResourceUtil, so renaming a
        // resource means changing the matching string here as well.
        setContentView(ResourceUtil.getIdentifier(getApplicationContext(), "layout",
            "xysdk_change_phone_dialog"));
        
        hintDialog = new HintDialog(this, "XYSDKHintDialog");
        
        cancelLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_cancel"));
        ensureLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_ensure"));
        UiHelper.setGreenTouchEffect(this, ensureLayout);
        
        oldPhoneText = (TextView) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_old_phone"));
        oldCodeInput = (SDKEditView) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_old_phone_code"));
        oldCodeLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_old_code_layout"));
        oldCodeText = (TextView) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_old_code"));
        
        newPhoneInput = (SDKEditView) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_new_phone"));
        newCodeInput = (SDKEditView) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_new_phone_code"));
        newCodeLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_new_code_layout"));
        newCodeText = (TextView) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_new_code"));
        
        String phone = SdkStore.phoneNumber;
        // Masks digits 3 to 6 of the stored number, so "13812345678" shows as "138****5678". This
        // assumes at least 7 characters; a shorter or null phoneNumber throws here and onCreate
        // fails.
        String content = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        oldPhoneText.setText("已绑定手机号： " + content);

        // Each listener receives this activity. The old-code and new-code layouts wired here are
        // the same views that CodeCountdown later disables and re-enables.
        cancelLayout.setOnClickListener(new ChangePhoneBackListener(this));
        
        ensureLayout.setOnClickListener(new RebindSubmitListener(this));
        
        oldCodeLayout.setOnClickListener(new RebindTypeClickListener(this));
        
        newCodeLayout.setOnClickListener(new ChangePhoneClickListener(this));
        
    }
    
    /**
     * Each tick disables the chosen code button, greys its background and text and shows the
     * seconds left; onFinish restores the green style, the label and clickability. The two types
     * touch separate views, so an old-number timer and a new-number timer can run at the same
     * time.
     */
    final class CodeCountdown extends CountDownTimer {
        
        private int codeType;
        
        /**
         * @param type 为 1 时对应原手机号的验证码按钮，其他值对应新手机号的验证码按钮
         */
        public CodeCountdown(int type) {
            // 60000 ms total with a 1000 ms interval. The label uses integer division, so 59500 ms
            // left shows "59s".
            super(60000, 1000);
            this.codeType = type;
        }
        
        @Override
        public final void onFinish() {
            if (1 == codeType) {
                oldCodeText.setText("获取验证码");
                oldCodeLayout.setBackgroundResource(ResourceUtil.getIdentifier(
                    getApplicationContext(), "drawable", "xysdk_shape_green"));
                oldCodeText.setTextColor(Color.parseColor("#0DC5A0"));
                oldCodeLayout.setClickable(true);
            } else {
                newCodeText.setText("获取验证码");
                newCodeLayout.setBackgroundResource(ResourceUtil.getIdentifier(
                    getApplicationContext(), "drawable", "xysdk_shape_green"));
                newCodeText.setTextColor(Color.parseColor("#0DC5A0"));
                newCodeLayout.setClickable(true);
            }
        }
        
        @Override
        public final void onTick(long millisUntilFinished) {
            // The disabled state is reapplied on every tick, so the button stays locked for the
            // whole minute even if something re-enables it in between.
            if (1 == codeType) {
                oldCodeLayout.setClickable(false);
                oldCodeLayout.setBackgroundResource(ResourceUtil.getIdentifier(
                    getApplicationContext(), "drawable",
                    "xysdk_shape_edittext_background"));
                oldCodeText.setTextColor(Color.parseColor("#A0A0A0"));
                oldCodeText.setText("已发送("
                    + millisUntilFinished / 1000L + "s)");
            } else {
                newCodeLayout.setClickable(false);
                newCodeLayout.setBackgroundResource(ResourceUtil.getIdentifier(
                    getApplicationContext(), "drawable",
                    "xysdk_shape_edittext_background"));
                newCodeText.setTextColor(Color.parseColor("#A0A0A0"));
                newCodeText.setText("已发送("
                    + millisUntilFinished / 1000L + "s)");
            }
        }
        
    }
    
    final void reportAndFinish() {
        // The click id is parentId plus "-rebindingphone"; with a null parentId, string
        // concatenation gives "null-rebindingphone".
        StatsReporter.reportClick(parentId + "-rebindingphone", "98", "");
        finish();
    }
    
    static void submitPhoneChange(ChangePhoneActivity activity) {
        // Sends the trimmed new code, new phone and old code, plus the saved password, in that
        // order; the reply arrives on submitHandler.
        RequestLauncher.startQuadQuery(activity.submitHandler, activity.newCodeInput.getText().toString().trim(),
                activity.newPhoneInput.getText().toString().trim(), activity.oldCodeInput.getText().toString().trim(),
                SdkStore.getSavedPassword());
    }
    
    static void verifyOldPhone(ChangePhoneActivity activity) {
        // oldPhone and oldCode start as empty strings and are sent as they stand at the moment of
        // the call; the reply arrives on sendCodeHandler.
        RequestLauncher.startSendSms(activity.sendCodeHandler, activity.oldPhone, activity.oldCode);
    }
    
    /**
     * Both handlers and refreshTask are field initializers, so they exist before onCreate runs and
     * before any listener can trigger a request.
     */
    Handler sendCodeHandler = new SmsCodeResultHandler(this);
    
    @SuppressLint("HandlerLeak")
    Handler submitHandler = new BindPhoneResultHandler(this);
    
    Runnable refreshTask = new SmsRequestTask(this);

    final void sendNewPhoneCode() {
        // Each call starts a new thread for the same refreshTask instance, so repeated calls run
        // it concurrently.
        new Thread(refreshTask).start();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any dialog still showing is dismissed here so it does not outlive the activity's window.
        if (hintDialog != null)
            hintDialog.dismiss();
        if (firstDialog != null)
            firstDialog.dismiss();
        if (secondDialog != null)
            secondDialog.dismiss();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is consumed; key repeats and other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            reportAndFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

/*
 * Shows a dialog where the user changes the password. On create it looks up a saved value in
 * SdkStore.prefs. When one exists, the old-password row, the divider and the forget-password link
 * are hidden and oldPasswordHidden is set. That flag and the saved value travel with the request
 * that submitPasswordChange sends, and the reply comes back on resultHandler.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.SDKEditView;
import com.lorretra.xysdk.view.common.UiHelper;

/**
 * 修改密码弹框
 */
public class ChangePassWordActivity extends Activity {
    LinearLayout splitLayout;
    TextView forgetPasswordView;

    private LinearLayout outLayout;
    private LinearLayout formLayout;
    SDKEditView oldPasswordInput;
    SDKEditView newPasswordInput;
    SDKEditView confirmPasswordInput;
    private LinearLayout completeButton;

    /**
     * Empty when no saved entry exists, in which case the old-password field stays visible.
     */
    String savedUsername;
    Handler resultHandler = new ChangePasswordResultHandler(this);
    HintDialog errorDialog;
    HintDialog hintDialog;

    RelativeLayout oldPasswordLayout;

    /**
     * Sent with the change request to mark whether the old password was left out; onCreate sets it
     * and resetOldPasswordHidden clears it.
     */
    boolean oldPasswordHidden = false;

    String parent;

    /**
     * Reports the exit click under the parent tag and finishes; the back key comes through here.
     */
    final void leaveScreen() {
        StatsReporter.reportClick(parent + "-changepassword", "98", "");
        this.finish();
    }

    /**
     * Each call builds a new HintDialog and stores it in errorDialog, so onDestroy dismisses only
     * the latest one.
     */
    static void showTimedHint(ChangePassWordActivity activity, String message) {
        activity.errorDialog = new HintDialog(activity, "XYSDKHintDialog");
        activity.errorDialog.showDialogTimeout(3, message, 1500L, new ChangePasswordHintListener(activity));
    }

    static void resetOldPasswordHidden(ChangePassWordActivity activity) {
        activity.oldPasswordHidden = false;
    }

    /**
     * Reads the old and new fields at call time; the confirm field is not read here. The old
     * field's text is sent even when its row is hidden, and oldPasswordHidden tells the request
     * which case applies.
     */
    static void submitPasswordChange(ChangePassWordActivity activity) {
        String oldPassword = activity.oldPasswordInput.getText().toString();
        String newPassword = activity.newPasswordInput.getText().toString();
        RequestLauncher.startFlaggedQuery(activity.resultHandler, oldPassword, newPassword, activity.oldPasswordHidden, activity.savedUsername);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that outside taps never close the dialog.
        this.setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        parent = intent.getStringExtra("parent");
        StatsReporter.reportDetail("changepassword", parent);
        hintDialog = new HintDialog(this, "XYSDKHintDialog");
        this.setContentView(ResourceUtil.getResourceId(this.getApplicationContext(), "layout", "xysdk_changepassword_dialog"));

        this.oldPasswordInput = (SDKEditView) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_password_old"));
        this.newPasswordInput = (SDKEditView) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_password_new"));
        this.confirmPasswordInput = (SDKEditView) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_password_confirm"));
        this.completeButton = (LinearLayout) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_complete"));
        this.outLayout = (LinearLayout) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_user_register_out"));

        this.splitLayout = (LinearLayout) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_change_password_split"));
        this.oldPasswordLayout = (RelativeLayout) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_old_password_layout"));
        this.formLayout = (LinearLayout) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_change_password_layout"));

        this.forgetPasswordView = (TextView) this.findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_tv_forget_password"));

        UiHelper.setGreenTouchEffect(this, this.completeButton);

        // The preferences key is userName, which holds the last login username, and an empty
        // string is used when no entry exists.
        this.savedUsername = SdkStore.prefs.getString(SdkStore.userName, "");
        // A non-empty saved value switches the form to the mode without an old password.
        if (!this.savedUsername.equals("")) {
            // 已有保存的记录时，隐藏旧密码输入和忘记密码
            this.oldPasswordLayout.setVisibility(View.GONE);
            this.splitLayout.setVisibility(View.GONE);
            this.oldPasswordHidden = true;
            this.forgetPasswordView.setVisibility(View.GONE);
        }

        this.forgetPasswordView.setOnClickListener(new ForgetPasswordClickListener(this));
        this.completeButton.setOnClickListener(new ChangePasswordSubmitListener(this));
        this.outLayout.setOnClickListener(new ChangePasswordBackListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.hintDialog != null) {
            this.hintDialog.dismiss();
        }

        // errorDialog stays null unless showTimedHint has run.
        if (this.errorDialog != null) {
            this.errorDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the first back press leaves through leaveScreen and is consumed; held-key repeats
        // and all other keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            leaveScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

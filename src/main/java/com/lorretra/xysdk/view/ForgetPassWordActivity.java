/*
 * Runs the forgotten-password dialog. The phone check and the SMS code go through smsHandler. The
 * new password, number and code are submitted through modifyHandler. Leaving goes through
 * navigateBack. getResetPasswordInfo and sendSmsCode send the phoneNumber field rather than
 * reading the input, so it must hold the number before either is called. ResendTimer, once
 * started, drives the send button's countdown, and the three hint dialogs are dismissed when the
 * activity is destroyed.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.CountDownTimer2;

/**
 * Forgotten password: the phone number of the account, the SMS code sent to it and a new
 * password; the service resets the password and login opens again.
 */
public class ForgetPassWordActivity extends Activity {
	/**
	 * Accepts 6 to 18 characters drawn from letters, digits, underscore, slash and dot;
	 * "player_01" matches, "abc" does not.
	 */
	Pattern accountPattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
	Matcher accountMatcher;

	Handler smsHandler = new ForgetPassWordSmsHandler(this);
	Handler modifyHandler = new ModifyPasswordHandler(this);

	String parentAction;
	String phoneNumber;
	EditText phoneInput;
	EditText codeInput;
	EditText passwordInput;
	private TextView sendCodeButton;

	HintDialog hintDialog;
	HintDialog errorDialog;
	HintDialog loadingDialog;

	/** Asks the service whether the number has an account; 0 sends the code. */
	final void getResetPasswordInfo() {
		RequestLauncher.startPairQuery(smsHandler, "check_phone", phoneNumber);
	}

	final void sendSmsCode() {
		RequestLauncher.startSendSmsChecked(smsHandler, phoneNumber, "2");
	}

	final void submitForgetPassword() {
		// Argument order is new password, phone number, code. The typed code and password are read
		// at submit time, not when the code was sent.
		RequestLauncher.startTripleQueryB(modifyHandler, passwordInput.getText().toString(), phoneNumber,
				codeInput.getText().toString());
	}

	final void navigateBack() {
		// A null parent, or any parent without "changepassword" (such as "login"), reopens the
		// login dialog tagged "forgetpassword". A change-password caller only gets this activity
		// finished.
		if (parentAction == null || !parentAction.contains("changepassword")) {
			Intent intent = new Intent(this, LoginDialog.class);
			intent.putExtra("parent", "forgetpassword");
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Taps outside the dialog-styled window do not close it, so leaving always goes through
		// the buttons or the back key.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_forget_dialog"));
		parentAction = getIntent().getStringExtra("parent");
		StatsReporter.reportDetail("forgetpassword", parentAction);
		hintDialog = new HintDialog(this, "XYSDKHintDialog");

		phoneInput = (EditText) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_user_register_phone"));
		codeInput = (EditText) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_user_register_code"));
		passwordInput = (EditText) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_user_register_password"));
		sendCodeButton = (TextView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_resend_btn"));

		sendCodeButton.setOnClickListener(new ForgetPassWordSubmitListener(this));
		findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_user_complete"))
				.setOnClickListener(new ForgetPasswordSubmitListener(this));
		findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_user_register_out"))
				.setOnClickListener(new ForgetPasswordCancelListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each dialog may never have been created, hence the null checks; dismissing here keeps a
		// shown dialog from outliving the activity's window.
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
		if (errorDialog != null) {
			errorDialog.dismiss();
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event counts; returning true replaces the default finish with
		// navigateBack.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			navigateBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 60 s before the code can be sent again. */
	final class ResendTimer extends CountDownTimer2 {
		ResendTimer() {
			// 60,000 ms in total, with a tick every 1,000 ms.
			super(60 * 1000, 1000);
		}

		@Override
		public final void onTick(long l) {
			// The button stays unclickable and grey for as long as the count runs.
			sendCodeButton.setClickable(false);
			sendCodeButton.setTextColor(Color.parseColor("#A0A0A0"));
			// Remaining milliseconds are truncated to whole seconds: 59,400 shows as "59s".
			sendCodeButton.setText("已发送(" + (l / 1000) + "s)");
		}

		@Override
		public final void onFinish() {
			// At the end the button turns green again, reads "重新发送" and accepts clicks.
			sendCodeButton.setTextColor(Color.parseColor("#0DC5A0"));
			sendCodeButton.setText("重新发送");
			sendCodeButton.setClickable(true);
		}
	}
}

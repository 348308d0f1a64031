/*
 * Runs the phone-number registration screen, restoring the last saved phone number from
 * preferences and the password typed earlier from a static field. The submit button works only
 * while the agreement box is ticked and the agreed flag is true, and refreshNextButton must run
 * again whenever either changes. Clicks go to listener classes that each receive this activity,
 * and onChoice gets the answer from EnsureDialog and posts message 0 to resultHandler. Pressing
 * back clears the saved phone and password, then opens LoginDialog and finishes.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.CountDownTimer2;
import com.lorretra.xysdk.view.common.SDKEditView;
import com.lorretra.xysdk.view.common.UiHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneRegisterDialog extends Activity implements EnsureDialog.OnChoiceListener{
	/**
	 * Matches 6 to 18 characters of letters, digits, underscore, slash or dot, so "abc_12" matches
	 * and "abc" does not.
	 */
	Pattern accountPattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
	Matcher accountMatcher;
	
	
	/**
	 * These handlers and the runnable hold this activity so helper classes can reach its
	 * package-private views and fields.
	 */
	Handler resultHandler = new SmsSendHandler(PhoneRegisterDialog.this);
	Handler requestHandler = new RegisterResultHandler(PhoneRegisterDialog.this);
	Runnable retryTask = new SmsSendTask(PhoneRegisterDialog.this);  
	
	String lastInput;
	HintDialog hintDialog;
	private String parentSource;
	
	private LinearLayout outerLayout;
	
	// 注册输入
	SDKEditView phoneEdit;
	 SDKEditView codeEdit;
	 SDKEditView passwordEdit;
	// 密码容器
	 RelativeLayout passwordLayout;
	// 同意协议勾选框
	 CheckBox autoAgreeBox;
	// 提交
	private LinearLayout nextButton;
	private TextView registerButton;
	
	//协议
	private TextView agreementText;
	
	/**
	 * Starts false in onCreate and is set only through markAgreed. Together with the checkbox it
	 * decides whether submit is enabled.
	 */
	boolean agreed;
	
	//短信重发
	private LinearLayout resendLayout;
	private TextView resendButton;
	
	
	HintDialog warningDialog;
	HintDialog infoDialog;
	
	SharedPreferences registerPrefs;
	/** The password typed before the agreement page opened; kept in memory, never on storage. */
	static String typedPassword = "";
	
	// 按钮是否可按
	final void refreshNextButton() {
		// Swaps the checkbox image to match its checked state, because the box uses custom
		// drawables.
		autoAgreeBox.setButtonDrawable(ResourceUtil.getResourceId(getApplicationContext(), "drawable", autoAgreeBox.isChecked() ? "xysdk_checkbox_pressed" : "xysdk_checkbox_normal"));
		if (autoAgreeBox.isChecked() && agreed) {
			nextButton.setBackgroundResource(ResourceUtil.getResourceId(getApplicationContext(), "drawable" , "xysdk_shape_green_solid"));
			nextButton.setClickable(true);
			UiHelper.setGreenTouchEffect(PhoneRegisterDialog.this, nextButton);
		} else {
			// When either condition is missing, the button turns gray and stops taking clicks. Its
			// touch listener is also removed, so the green press effect doesn't stay on a disabled
			// button.
			nextButton.setBackgroundResource(ResourceUtil.getResourceId(getApplicationContext(), "drawable" , "xysdk_shape_green_solid_gray"));
			nextButton.setClickable(false);
			nextButton.setOnTouchListener(null);
		}
	}
	
	private static void setVisibilityIfChanged(View v, int visibility) {
        if (v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }
	
	/**
	 * Passes the activity as both the context and the OnChoiceListener, so the user's choice comes
	 * back to onChoice.
	 */
	static void showEnsureDialog(PhoneRegisterDialog dialog) {
		new EnsureDialog(dialog, dialog).show();
	}
	
	final void returnToLogin() {
		if (registerPrefs != null) {
			// An empty string counts as "nothing saved", because onCreate restores only non-empty
			// values. The static password is cleared only when the preferences were loaded.
			registerPrefs.edit().putString("phoneNumber", "").apply();
			typedPassword = "";
		}
		// If no "parent" extra was given, string concatenation turns parentSource into
		// "null-register-phonenumber".
		StatsReporter.reportClick(parentSource + "-register-phonenumber", "98", "");
		Intent intent = new Intent(PhoneRegisterDialog.this,
				LoginDialog.class);
		intent.putExtra("parent", "register-phonenumber");
		startActivity(intent);
		PhoneRegisterDialog.this.finish();
	}
	
	/**
	 * Only sets the flag. Callers must call refreshNextButton afterwards, or the button keeps its
	 * old state.
	 */
	static void markAgreed(PhoneRegisterDialog dialog) {
		dialog.agreed = true;
	}

	@Override
	public final void onChoice(int id) {
		// Id 0 shows the password field and id 1 hides it. Any other id leaves it as it is, but
		// message 0 is still posted.
		if (id == 0) {
			setVisibilityIfChanged(passwordLayout, View.VISIBLE);
		} else if (id == 1) {
			setVisibilityIfChanged(passwordLayout, View.GONE);
		}

		Message message = resultHandler.obtainMessage();
		message.what = 0;
		resultHandler.sendMessage(message);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so that a touch outside the window doesn't close the screen.
		this.setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		hintDialog = new HintDialog(PhoneRegisterDialog.this, "XYSDKHintDialog");
		
		setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout" , "xysdk_phone_register_dialog"));
		// May be null when the starting intent has no "parent" extra.
		parentSource = getIntent().getStringExtra("parent");
		StatsReporter.reportDetail("register-phonenumber", parentSource);
		
		outerLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_user_register_out"));

		passwordLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_passworkd_layout"));

		// 手机号输入框
		phoneEdit = (SDKEditView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_user_register_phone"));

		// 提交
		nextButton = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_user_next"));

		// 同意协议
		agreementText = (TextView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_agreement"));
		autoAgreeBox = (CheckBox) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_auto_agree"));
		agreed = false;
		// Needs both nextButton and autoAgreeBox to be found first. With agreed just reset, it
		// always draws the disabled state here.
		refreshNextButton();
		
		//重发
		resendLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_resend_btn_layout"));
		resendButton = (TextView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_resend_btn"));

		// 输入框
		codeEdit = (SDKEditView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_user_register_code"));

		passwordEdit = (SDKEditView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_user_register_password"));

		registerButton = (TextView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_user_register"));

		// 读取上次的信息
		registerPrefs = getSharedPreferences("XYSDK_REGISTER_INFO", MODE_PRIVATE);
		String lastPhone = registerPrefs.getString("phoneNumber", "");
		// Read from the static field, so this survives finishing and reopening the activity within
		// the same process.
		String lastPassword = typedPassword;
		
		if (!TextUtils.isEmpty(lastPhone)) {
			phoneEdit.setText(lastPhone);
		}
		if (!TextUtils.isEmpty(lastPassword)) {
			passwordEdit.setText(lastPassword);
		}
		registerButton.setOnClickListener(new OpenUserRegisterListener(PhoneRegisterDialog.this));
		nextButton.setOnClickListener(new RegisterSubmitClickListener(PhoneRegisterDialog.this));
		resendButton.setOnClickListener(new AccountCheckClickListener(PhoneRegisterDialog.this));
		autoAgreeBox.setOnClickListener(new ResendSmsClickListener(PhoneRegisterDialog.this));
		outerLayout.setOnClickListener(new ToggleClickListener(PhoneRegisterDialog.this));
		agreementText.setOnClickListener(new AgreementClickListener(PhoneRegisterDialog.this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialogs here keeps their windows from outliving the activity.
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
		if (warningDialog != null) {
			warningDialog.dismiss();
		}
		if (infoDialog != null) {
			infoDialog.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stuffChanged = true;
		// Only the first press of back is handled here, and it is consumed by returning true.
		// Repeats from a held key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			returnToLogin();
		} else {
			stuffChanged = super.onKeyDown(keyCode, event);
		}
		return stuffChanged;
	}
	
	/**
	 * Inner class so it can update this activity's resend views. It runs for 60,000 ms and ticks
	 * every 1,000 ms.
	 */
	final class ResendTimer extends CountDownTimer2 {
	    public ResendTimer() {
	        super(60 * 1000, 1000);
	    }

	    @Override
	    public final void onTick(long l) {
	    	resendButton.setClickable(false);
	    	resendLayout.setBackgroundResource(ResourceUtil.getResourceId(getApplicationContext(), "drawable" , "xysdk_shape_edittext_background"));
	    	resendButton.setTextColor(Color.parseColor("#A0A0A0"));
	    	// Shows the whole seconds left. For example, 59,400 ms remaining gives 59400 / 1000 =
	    	// 59, shown as "已发送(59s)".
	    	resendButton.setText("已发送(" + (l / 1000) + "s)");
	    }

	    @Override
	    public final void onFinish() {
	    	resendLayout.setBackgroundResource(ResourceUtil.getResourceId(getApplicationContext(), "drawable" , "xysdk_shape_green"));
	    	resendButton.setTextColor(Color.parseColor("#0DC5A0"));
	    	resendButton.setText("重新发送");
	    	// Clickability comes back only after the full countdown, so a new send can't start
	    	// while the timer runs.
	    	resendButton.setClickable(true);
	    }
	}
	

}

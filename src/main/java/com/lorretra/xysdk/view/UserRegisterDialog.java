/*
 * Registration screen for a user-name account. onCreate refills the name from the
 * XYSDK_REGISTER_INFO preferences and both passwords from static fields, then hands the agreement
 * box, the agreement link, the next button and the close area to listener classes that take this
 * activity. Because of this, typed values outlive the activity while the agreement page is open.
 * goToPhoneRegister, reached from back, is the path that blanks them. onDestroy dismisses
 * whichever of the three hint dialogs were made.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.SDKEditView;

/**
 * Registration with a user name: name, password, the password again and the agreement box; the
 * new account is remembered and login opens with it.
 */
public class UserRegisterDialog extends Activity {
	Pattern usernamePattern;
	Pattern passwordPattern;
	Pattern ensurePasswordPattern;
	Matcher usernameMatcher;
	Matcher passwordMatcher;
	Matcher ensurePasswordMatcher;

	Handler handler = new UserRegisterResultHandler(this);

	SDKEditView usernameEdit;
	SDKEditView passwordEdit;
	SDKEditView ensurePasswordEdit;
	CheckBox autoAgreeCheckBox;
	LinearLayout nextButton;

	HintDialog hintDialog;
	HintDialog errorDialog;
	HintDialog tipDialog;

	SharedPreferences prefs;
	/** The passwords typed before the agreement page opened; kept in memory, never on storage. */
	static String typedPassword = "", typedEnsurePassword = "";
	/**
	 * Taken from the "parent" extra and used as the prefix of the click report; with no extra it
	 * is null and the report name becomes "null-register-username".
	 */
	private String parentSource;

	/** Back to phone registration; the saved fields are blanked first. */
	final void goToPhoneRegister() {
		// Blanking the saved name here, together with the static passwords, means the next visit
		// to this screen opens empty instead of refilled.
		prefs.edit().putString("userName", "").apply();
		typedPassword = typedEnsurePassword = "";
		StatsReporter.reportClick(parentSource + "-register-username", "98", "");
		Intent intent = new Intent(this, PhoneRegisterDialog.class);
		// The phone screen is told that this screen is where it came from.
		intent.putExtra("parent", "register-username");
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Touches outside the dialog-styled window do not finish it, so a stray tap cannot lose
		// the typed fields.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_user_register_dialog"));
		parentSource = getIntent().getStringExtra("parent");
		StatsReporter.reportDetail("register-username", parentSource);
		hintDialog = new HintDialog(this, "XYSDKHintDialog");

		usernameEdit = (SDKEditView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_user_register_username"));
		passwordEdit = (SDKEditView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_user_register_userpassword"));
		ensurePasswordEdit = (SDKEditView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_user_register_userpassword_sure"));
		autoAgreeCheckBox = (CheckBox) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_auto_agree"));
		nextButton = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_user_next"));
		TextView agreementText = (TextView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_agreement"));

		// the fields kept while the agreement page was open
		prefs = getSharedPreferences("XYSDK_REGISTER_INFO", MODE_PRIVATE);
		usernameEdit.setText(prefs.getString("userName", ""));
		passwordEdit.setText(typedPassword);
		ensurePasswordEdit.setText(typedEnsurePassword);

		AgreementCheckListener checkListener = new AgreementCheckListener(this);
		// Runs the listener once on the box before attaching it, so the screen starts in the state
		// a click on the box would leave it in.
		checkListener.onClick(autoAgreeCheckBox);
		autoAgreeCheckBox.setOnClickListener(checkListener);
		agreementText.setOnClickListener(new AgreementOpenListener(this));
		nextButton.setOnClickListener(new UserRegisterClickListener(this));
		findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_user_register_out"))
				.setOnClickListener(new DialogCancelListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// errorDialog and tipDialog are only assigned outside onCreate, so either may still be
		// null; dismissing a dialog here keeps its window from outliving the activity.
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
		if (errorDialog != null) {
			errorDialog.dismiss();
		}
		if (tipDialog != null) {
			tipDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key counts, and returning true stops the default
		// finish, since goToPhoneRegister finishes this screen itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goToPhoneRegister();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

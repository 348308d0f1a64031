/*
 * Stand-in for Ping++'s com.pingplusplus.android.PaymentActivity (the Ping++ Android SDK is not on
 * Maven Central). Only what the pay screens use: it takes the charge extra and answers through
 * onActivityResult. A stand-in cannot take money, so its answer is always unpaid ("fail").
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	/**
	 * The charge extra goes unread; Ping++ pays it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", "fail");
		result.putExtra("error_msg", "no payment provider");
		result.putExtra("extra_msg", "");
		setResult(RESULT_OK, result);
		finish();
	}
}

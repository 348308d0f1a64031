/*
 * Click handler whose only job is to call navigateBack on the ForgetPassWordActivity it was built
 * with.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class ForgetPasswordCancelListener implements View.OnClickListener {
	final ForgetPassWordActivity activity;

	ForgetPasswordCancelListener(ForgetPassWordActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.navigateBack();
	}
}

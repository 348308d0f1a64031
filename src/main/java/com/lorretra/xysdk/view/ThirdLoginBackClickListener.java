/*
 * Click handler for the back control on the third-party login page; each click calls the
 * activity's returnToLogin.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class ThirdLoginBackClickListener implements View.OnClickListener {
	final ThirdLoginActivity activity;

	ThirdLoginBackClickListener(final ThirdLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.returnToLogin();
	}
}

/*
 * Forwards a tap on the privilege screen's action control to
 * MyPrerogativeActivity.reportAndFinish().
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class MyPrerogativeActionClickListener implements View.OnClickListener {
	final MyPrerogativeActivity activity;

	MyPrerogativeActionClickListener(
			final MyPrerogativeActivity myPrerogativeActivity) {
		this.activity = myPrerogativeActivity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.reportAndFinish();
	}

}

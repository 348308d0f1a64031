/*
 * Forwards a tap on the record list's retry control to MyXYBDetailActivity.reportAndFinish().
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class MyXYBDetailRetryClickListener implements View.OnClickListener {
	final MyXYBDetailActivity activity;

	MyXYBDetailRetryClickListener(
			final MyXYBDetailActivity myXYBDetailActivity) {
		this.activity = myXYBDetailActivity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.reportAndFinish();
	}
}

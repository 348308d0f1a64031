/*
 * Forwards a tap on the bill screen's retry control to MyBillActivity.retry().
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class MyBillRetryClickListener implements View.OnClickListener {
	final MyBillActivity activity;

	MyBillRetryClickListener(final MyBillActivity myBillActivity) {
		this.activity = myBillActivity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.retry();
	}
}

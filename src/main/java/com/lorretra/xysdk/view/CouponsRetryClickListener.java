package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Back button of the coupons page: reports and closes it.
 */
final class CouponsRetryClickListener implements View.OnClickListener {
	final CouponsActivity activity;

	CouponsRetryClickListener(final CouponsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Closes through reportAndClose, so the exit is reported rather than only finished.
		activity.reportAndClose();
	}
}

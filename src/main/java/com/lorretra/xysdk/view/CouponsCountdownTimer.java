/*
 * A CountDownTimer2 bound to one CouponsDialog, set to five seconds with one-second ticks; only
 * the finish callback acts, and the ticks are ignored.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.view.common.CountDownTimer2;

/**
 * Closes the coupons tip by itself after five seconds.
 */
final class CouponsCountdownTimer extends CountDownTimer2 {
	final CouponsDialog dialog;

	CouponsCountdownTimer(CouponsDialog dialog) {
		super(5000L, 1000L);
		this.dialog = dialog;
	}

	@Override
	public final void onFinish() {
		// The dialog may already be closed before the timer ends, so it is dismissed only while it
		// is still showing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}
}

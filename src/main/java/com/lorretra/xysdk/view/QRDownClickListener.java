/*
 * Click handler that forwards each click to the QR download activity's reportAndFinish method,
 * regardless of the clicked view.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class QRDownClickListener implements View.OnClickListener {
	final QRDownActivity activity;

	QRDownClickListener(final QRDownActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.reportAndFinish();
	}
}

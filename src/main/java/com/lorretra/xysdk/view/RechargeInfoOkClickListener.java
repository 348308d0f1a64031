/*
 * Click handler for the confirm control, which, like cancel and close, only calls the dialog's
 * finish method.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class RechargeInfoOkClickListener implements View.OnClickListener {
	final RechargeInfoDialog dialog;

	RechargeInfoOkClickListener(final RechargeInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.finish();
	}
}

/*
 * Click handler for the close control; every click simply calls the recharge info dialog's finish
 * method.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class RechargeInfoCloseClickListener implements View.OnClickListener {
	final RechargeInfoDialog dialog;

	RechargeInfoCloseClickListener(final RechargeInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.finish();
	}
}

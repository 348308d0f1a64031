/*
 * Click handler for the cancel control that closes the recharge info dialog through its finish
 * method on any click.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class RechargeInfoCancelClickListener implements View.OnClickListener {
	final RechargeInfoDialog dialog;

	RechargeInfoCancelClickListener(final RechargeInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.finish();
	}
}

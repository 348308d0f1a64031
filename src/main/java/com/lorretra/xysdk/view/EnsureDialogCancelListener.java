/*
 * Dismisses the dialog first, then reports DIALOG_CANCEL to its listener, which must already be
 * set when the button is tapped.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class EnsureDialogCancelListener implements View.OnClickListener {
	final EnsureDialog dialog;

	EnsureDialogCancelListener(EnsureDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		dialog.listener.onChoice(EnsureDialog.DIALOG_CANCEL);
	}
}

package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Dismisses the dialog first, then reports DIALOG_OK to its listener, which must already be set
 * when the button is tapped.
 */
final class EnsureDialogConfirmListener implements View.OnClickListener {
	final EnsureDialog dialog;

	EnsureDialogConfirmListener(EnsureDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		dialog.listener.onChoice(EnsureDialog.DIALOG_OK);
	}
}

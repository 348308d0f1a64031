/*
 * Closes the confirmation dialog and does nothing else; no download starts.
 */
package com.lorretra.xysdk.view;

import android.view.View;

/** The market download dialog's cancel button. */
final class DownloadEnsureCancelListener implements View.OnClickListener {
	final DownloadEnsureDialog dialog;

	DownloadEnsureCancelListener(DownloadEnsureDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}

package com.lorretra.xysdk.view;

import android.view.View;

/** The market download dialog's confirm button: closes the dialog and starts the download. */
final class DownloadEnsureConfirmListener implements View.OnClickListener {
	final DownloadEnsureDialog dialog;

	DownloadEnsureConfirmListener(DownloadEnsureDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// downloadMarket runs after dismiss, so it must not need the dialog showing.
		dialog.dismiss();
		dialog.downloadMarket();
	}
}

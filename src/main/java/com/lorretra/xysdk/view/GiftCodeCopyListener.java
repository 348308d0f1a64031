/*
 * Copies the gift code held by a GiftCodeDialog to the clipboard, dismisses the dialog and shows a
 * short "复制成功" toast.
 */
package com.lorretra.xysdk.view;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

final class GiftCodeCopyListener implements View.OnClickListener {
	final GiftCodeDialog dialog;

	GiftCodeCopyListener(GiftCodeDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		if (this.dialog.dialogClickListener != null) {
			// the listener is not notified here
		}
		// The legacy android.text.ClipboardManager is fetched through the "clipboard" service
		// name.
		ClipboardManager clip = (ClipboardManager) this.dialog.getContext()
				.getSystemService("clipboard");
		clip.setText(this.dialog.code);
		this.dialog.dismiss();
		Toast.makeText(this.dialog.getContext(), "复制成功", Toast.LENGTH_SHORT)
				.show();
	}
}

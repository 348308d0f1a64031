/*
 * On click, copies the gift's code to the clipboard, reports the click and confirms with a toast;
 * nothing happens while the code is null or empty.
 */
package com.lorretra.xysdk.view;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.tools.StatsReporter;

final class GiftDetailCopyClickListener implements View.OnClickListener {
	final GiftDetailActivity activity;

	GiftDetailCopyClickListener(GiftDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if ((this.activity.code == null) || (this.activity.code.equals(""))
				|| (this.activity.code.length() == 0))
			return;
		StatsReporter.reportClick(
				new StringBuilder(String.valueOf(this.activity.parent))
						.append("-giftdetail").toString(), "13", "");
		// "clipboard" is the value of Context.CLIPBOARD_SERVICE; setText replaces whatever the
		// clipboard held.
		ClipboardManager cmb = (ClipboardManager) this.activity.context
				.getSystemService("clipboard");
		cmb.setText(this.activity.code);
		Toast.makeText(this.activity.context, "复制成功", Toast.LENGTH_SHORT).show();
	}
}

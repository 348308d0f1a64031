/*
 * Shows a short "领取失败" toast using the adapter's context, reached through the result callback and
 * its request listener.
 */
package com.lorretra.xysdk.view;

import android.widget.Toast;

final class GiftCodeFailureToast implements Runnable {
	final GiftCodeResultCallback parent;

	GiftCodeFailureToast(GiftCodeResultCallback parent) {
		this.parent = parent;
	}

	public final void run() {
		Toast.makeText(this.parent.parent.adapter.context, "领取失败",
				Toast.LENGTH_SHORT).show();
	}
}

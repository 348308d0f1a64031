/*
 * Click handler that calls close on its GiftDetailActivity for every click.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class GiftDetailBackListener implements View.OnClickListener {
	final GiftDetailActivity activity;

	GiftDetailBackListener(GiftDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.close();
	}
}

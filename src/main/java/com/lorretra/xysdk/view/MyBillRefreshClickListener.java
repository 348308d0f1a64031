/*
 * Loads the next bill page: hides the more button, posts 6 to show the bottom spinner, and
 * requests currentPage with replies going to the same handler.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.request.RequestLauncher;

final class MyBillRefreshClickListener implements View.OnClickListener {
	final MyBillActivity activity;

	MyBillRefreshClickListener(final MyBillActivity myBillActivity) {
		this.activity = myBillActivity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.moreButton.setVisibility(View.GONE);
		this.activity.handler.sendEmptyMessage(6);
		RequestLauncher.startRecordPositionTask(this.activity.handler,
				this.activity.currentPage);
	}
}

/*
 * Hides the load-more button, then starts the request on the activity's handler so replies arrive
 * as messages for MyXYBDetailHandler; the final argument is passed as 0.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;

/**
 * Requests more records, starting from loadedRechargeRecords.
 */
final class MyXYBDetailRefreshClickListener implements View.OnClickListener {
	final MyXYBDetailActivity activity;

	MyXYBDetailRefreshClickListener(
			final MyXYBDetailActivity myXYBDetailActivity) {
		this.activity = myXYBDetailActivity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.moreButton.setVisibility(View.GONE);
		RequestLauncher.startRecorderList(this.activity.handler, SdkStore.loadedRechargeRecords, 0);
	}
}

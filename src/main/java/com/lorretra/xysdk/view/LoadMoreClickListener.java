/*
 * On a tap of the more text, hides that text, posts message 3 so the handler shows the bottom
 * loading animation, then runs the activity's resumeTask on a new thread.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
	final TransactionRecordsActivity activity;
    LoadMoreClickListener(TransactionRecordsActivity activity) {
    	this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.moreText.setVisibility(View.GONE);
		activity.handler.sendEmptyMessage(3);
		new Thread(activity.resumeTask).start();
	}
}

/*
 * Passes each click to the activity's reportAndFinish and holds no state besides that activity.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final TransactionRecordsActivity activity;
    RefreshClickListener(TransactionRecordsActivity activity) {
    	this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.reportAndFinish();
	}
}

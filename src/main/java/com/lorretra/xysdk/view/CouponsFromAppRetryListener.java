package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Back button: leaves the list, reported like the back key.
 */
final class CouponsFromAppRetryListener implements View.OnClickListener {
	final CouponsFromAppActivity activity;

	CouponsFromAppRetryListener(CouponsFromAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Shares exitWithReport with the back key, so both exits report alike.
		activity.exitWithReport();
	}
}

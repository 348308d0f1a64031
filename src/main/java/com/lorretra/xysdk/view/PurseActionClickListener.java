/*
 * Click handler that hands every click on its view to the purse activity's reportAndExit method,
 * whichever view was clicked.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class PurseActionClickListener implements View.OnClickListener {
	final PurseActivity activity;

	PurseActionClickListener(final PurseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.reportAndExit();
	}
}

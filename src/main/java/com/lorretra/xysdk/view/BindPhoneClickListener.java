/*
 * Reports the quickplay click, opens BindPhoneActivity with action "Demo" and parent "quickplay",
 * then finishes the quick-play screen.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class BindPhoneClickListener implements View.OnClickListener {
	final QuickPlayActivity activity;

	BindPhoneClickListener(final QuickPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		StatsReporter.reportClick("quickplay", "11", "");
		Intent intent = new Intent(activity, BindPhoneActivity.class);
		intent.putExtra("action", "Demo");
		// The json extra goes along only when points, experience or present tickets are nonzero.
		if (activity.points != 0 || activity.experience != 0 || activity.presentTickets.size() != 0) {
			intent.putExtra("json", activity.json);
		}

		intent.putExtra("parent", "quickplay");
		activity.startActivity(intent);
		activity.finish();
	}
}

/*
 * Flips notipsAgainCheckBox on each click of the attached view, so an unchecked box becomes
 * checked and a checked one unchecked.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class NotipsAgainClickListener implements View.OnClickListener {
	final QuickPlayActivity activity;

	NotipsAgainClickListener(final QuickPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (activity.notipsAgainCheckBox.isChecked()) {
			activity.notipsAgainCheckBox.setChecked(false);
		} else {
			activity.notipsAgainCheckBox.setChecked(true);
		}
	}
}

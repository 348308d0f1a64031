/*
 * Opens ExperienceActivity from the privilege screen, reporting a click tagged
 * parentSource-exps_instruction, passing parentSource-exps as the parent extra, then finishing the
 * privilege screen.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class MyPrerogativeInstructionClickListener implements View.OnClickListener {
	final MyPrerogativeActivity activity;

	MyPrerogativeInstructionClickListener(
			final MyPrerogativeActivity myPrerogativeActivity) {
		this.activity = myPrerogativeActivity;
	}

	@Override
	public final void onClick(final View v) {
		StatsReporter.reportClick(this.activity.parentSource + "-exps_instruction", "", "");
		final Intent intent = new Intent(this.activity,
				ExperienceActivity.class);
		intent.putExtra("parent",
				this.activity.parentSource + "-exps");
		this.activity.startActivity(intent);
		this.activity.finish();
	}

}

/*
 * Reports the footer's all-gifts click as "<parentName>-gamegift-allgift", opens AllGiftsActivity
 * with the same parent and finishes the gift page. A null parentName is reported as
 * "null-gamegift-allgift".
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class FooterQuickGetClickListener implements View.OnClickListener {
	final GameGiftActivity activity;

	FooterQuickGetClickListener(GameGiftActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		StatsReporter.reportClick(
				new StringBuilder(String.valueOf(this.activity.parentName))
						.append("-gamegift-allgift").toString(), "", "");
		Intent allIntent = new Intent(this.activity, AllGiftsActivity.class);
		allIntent.putExtra("parent", this.activity.parentName);
		this.activity.startActivity(allIntent);
		// Finishing after the start removes the gift page from the back stack.
		this.activity.finish();
	}
}

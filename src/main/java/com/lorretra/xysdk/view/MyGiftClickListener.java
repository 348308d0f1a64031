/*
 * Reports the my-gift click as "<parentName>-gamegift-mygift", opens GiftbagActivity with the same
 * parent and finishes the gift page. A null parentName is reported as "null-gamegift-mygift".
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class MyGiftClickListener implements View.OnClickListener {
	final GameGiftActivity activity;

	MyGiftClickListener(GameGiftActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		StatsReporter.reportClick(
				new StringBuilder(String.valueOf(this.activity.parentName))
						.append("-gamegift-mygift").toString(), "", "");
		Intent intent = new Intent(this.activity.appContext,
				GiftbagActivity.class);
		intent.putExtra("parent", this.activity.parentName);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}

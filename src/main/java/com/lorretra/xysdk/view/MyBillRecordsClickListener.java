/*
 * Opens TransactionRecordsActivity from the bill screen, reporting a click tagged with
 * parentSource, passing parentSource on as the parent extra, then finishing the bill screen.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class MyBillRecordsClickListener implements View.OnClickListener {
	final MyBillActivity activity;

	MyBillRecordsClickListener(final MyBillActivity myBillActivity) {
		this.activity = myBillActivity;
	}

	@Override
	public final void onClick(final View v) {
		StatsReporter.reportClick(this.activity.parentSource + "-xybill_rmbbill", "", "");
		final Intent intent = new Intent(this.activity,
				TransactionRecordsActivity.class);
		intent.putExtra("parent", this.activity.parentSource);
		this.activity.startActivity(intent);
		this.activity.finish();
	}

}

/*
 * Logs a click tagged with the activity's parentSource plus "-rmbbill_xybill", opens
 * MyBillActivity with the same parentSource as its "parent" extra, and finishes the records screen
 * so the bill screen replaces it.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class OpenBillClickListener implements View.OnClickListener {
	final TransactionRecordsActivity activity;
    OpenBillClickListener(TransactionRecordsActivity activity) {
    	this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		StatsReporter.reportClick(new StringBuilder(String.valueOf(activity.parentSource)).append("-rmbbill_xybill").toString(), "", "");
		Intent intent = new Intent(activity, MyBillActivity.class);
		intent.putExtra("parent", activity.parentSource);
		activity.startActivity(intent);
		activity.finish();
	}
}

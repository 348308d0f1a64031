/*
 * Starts the monthly privilege recharge. First it resets SdkState and sets busy and debug. It then
 * opens IDActivity with type 2 when SdkStore reports login flags, or RechargeActivity otherwise.
 * Either way it reports a click, tags the intent with category monthrecharge and parent
 * parentSource-exps, and finishes the privilege screen, which it reaches through the handler that
 * installed it.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.SdkState;
import com.lorretra.xysdk.tools.StatsReporter;

final class MyPrerogativeChargeClickListener implements View.OnClickListener {
	final MyPrerogativeHandler handler;

	MyPrerogativeChargeClickListener(
			final MyPrerogativeHandler myPrerogativeHandler) {
		this.handler = myPrerogativeHandler;
	}

	@Override
	public final void onClick(final View v) {
		// reset() runs before busy and debug are set, so it cannot clear them.
		SdkState.reset();
		SdkState.busy = true;
		SdkState.debug = true;

		Intent intent;
		if (SdkStore.hasLoginFlags()) {
			intent = new Intent(this.handler.activity, IDActivity.class);
			intent.putExtra("type", 2);
		} else {
			intent = new Intent(this.handler.activity, RechargeActivity.class);
		}
		StatsReporter.reportClick(this.handler.activity.parentSource + "-exps_charge", "", "");
		intent.putExtra("parent",
				this.handler.activity.parentSource + "-exps");
		intent.putExtra("Category", "monthrecharge");
		this.handler.activity.startActivity(intent);
		this.handler.activity.finish();
	}
}

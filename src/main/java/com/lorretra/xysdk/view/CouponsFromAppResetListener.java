/*
 * Sends a broadcast and closes the picker; setPackage limits delivery to receivers inside this
 * app's own package.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

/**
 * "No coupon": the payment screen drops its coupon (XYSDK_PayActivity_Reset_Coupons).
 */
final class CouponsFromAppResetListener implements View.OnClickListener {
	final CouponsFromAppActivity activity;

	CouponsFromAppResetListener(CouponsFromAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent("XYSDK_PayActivity_Reset_Coupons");
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
		// The picker closes right after sending, whether or not any receiver handles the
		// broadcast.
		activity.finish();
	}
}

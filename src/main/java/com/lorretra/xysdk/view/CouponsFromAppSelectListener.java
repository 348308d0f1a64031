/*
 * Item clicks build a broadcast from the chosen coupon's map and close the picker.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * Picking a usable coupon hands it to the payment screen (XYSDK_PayActivity_Refresh_Coupons).
 */
final class CouponsFromAppSelectListener implements AdapterView.OnItemClickListener {
	final CouponsFromAppActivity activity;

	CouponsFromAppSelectListener(CouponsFromAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes validCoupons directly, so this listener belongs only on the list backed
		// by validCoupons, with its rows in that order.
		Map<String, String> coupon = activity.validCoupons.get(position);
		Intent intent = new Intent("XYSDK_PayActivity_Refresh_Coupons");
		// setPackage keeps the broadcast inside this app's package.
		intent.setPackage(activity.getPackageName());
		// index is the row position in the usable list, sent alongside the coupon's own ticketid.
		intent.putExtra("index", position);
		intent.putExtra("ticketid", coupon.get("ticketid"));
		intent.putExtra("name", coupon.get("name"));
		intent.putExtra("category", coupon.get("category"));
		intent.putExtra("rate", coupon.get("rate"));
		// Only these fields are sent; overamount and enddate, which the detail screens receive,
		// are left out.
		intent.putExtra("reduceamount", coupon.get("reduceamount"));
		activity.sendBroadcast(intent);
		activity.finish();
	}
}

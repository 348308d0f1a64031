package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import java.util.Map;

/**
 * Opens a coupon's detail (the games it applies to).
 */
final class CouponsFromAppDetailListener implements View.OnClickListener {
	final CouponsFromAppActivity.CouponAdapter adapter;
	private final int position;

	CouponsFromAppDetailListener(CouponsFromAppActivity.CouponAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// the rows are inflated from the activity, so the view's context is the coupons screen
		CouponsFromAppActivity activity = (CouponsFromAppActivity) view.getContext();
		// position is fixed when the listener is built, so it must be rebuilt whenever the row
		// shows another item.
		Map<String, String> coupon = adapter.items.get(position);
		Intent intent = new Intent(activity, CouponsDetailDialog.class);
		// The extra key is "ticketId", unlike the map's "ticketid"; the item listener uses the
		// same keys.
		intent.putExtra("ticketId", coupon.get("ticketid"));
		intent.putExtra("category", coupon.get("category"));
		intent.putExtra("name", coupon.get("name"));
		intent.putExtra("rate", coupon.get("rate"));
		intent.putExtra("reduceamount", coupon.get("reduceamount"));
		intent.putExtra("overamount", coupon.get("overamount"));
		intent.putExtra("enddate", coupon.get("enddate"));
		// Parent ids chain. A parentId of "pay" becomes "pay-paycoupons".
		intent.putExtra("parent", activity.parentId + "-paycoupons");
		activity.startActivity(intent);
	}
}

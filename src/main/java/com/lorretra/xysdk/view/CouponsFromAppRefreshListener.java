/*
 * Hides the more button and shows the bottom spinner before asking for the next page; the spinner
 * stays until the handler stops it.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;

/**
 * "More": asks for the next tickets, from the number already loaded.
 */
final class CouponsFromAppRefreshListener implements View.OnClickListener {
	final CouponsFromAppActivity activity;

	CouponsFromAppRefreshListener(CouponsFromAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.moreButton.setVisibility(View.GONE);
		activity.loadingAnimationBottomLayout.setVisibility(View.VISIBLE);
		// The offset is the sum of both lists, so 8 usable plus 2 unusable coupons ask from index
		// 10; the reply goes to activity.handler.
		RequestLauncher.startIndexStringQuery(activity.handler,
				activity.validCoupons.size() + activity.invalidCoupons.size(), SdkStore.ticketStatusValid);
	}
}

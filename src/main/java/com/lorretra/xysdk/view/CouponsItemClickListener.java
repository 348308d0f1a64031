/*
 * Records the tap and opens the detail dialog for the tapped ticket, passing its map fields as
 * extras.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorretra.xysdk.tools.StatsReporter;

import java.util.Map;

/**
 * Opens the detail of the tapped coupon.
 */
final class CouponsItemClickListener implements AdapterView.OnItemClickListener {
	final CouponsActivity activity;

	CouponsItemClickListener(final CouponsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// position is used directly as an index into tickets, so the rows must follow that list's
		// order.
		final Map<String, String> ticket = activity.tickets.get(position);
		StatsReporter.reportClick(activity.parentId + "-coupon_detail", "", "");
		final Intent intent = new Intent(activity, CouponsDetailDialog.class);
		// The map key ticketid is sent as ticketId; the other keys keep their names.
		intent.putExtra("ticketId", ticket.get("ticketid"));
		intent.putExtra("category", ticket.get("category"));
		intent.putExtra("name", ticket.get("name"));
		intent.putExtra("rate", ticket.get("rate"));
		intent.putExtra("reduceamount", ticket.get("reduceamount"));
		intent.putExtra("overamount", ticket.get("overamount"));
		intent.putExtra("enddate", ticket.get("enddate"));
		// The dialog gets parent-coupon as its parent tag, the same tag the history screen
		// receives.
		intent.putExtra("parent", activity.parentId + "-coupon");
		activity.startActivity(intent);
	}
}

/*
 * Expands or collapses one row of the transaction records list. Each click flips the row's detail
 * panel and arrow icon, writes the new state as "1" or "0" under the key "open" in that row's map
 * in the activity's records list, then asks the adapter to redraw.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.ResourceUtil;

import java.util.HashMap;

final class BillDetailToggleListener implements View.OnClickListener {
	final TransactionRecordsActivity.RecordAdapter adapter;
	private final TransactionRecordsActivity.RecordAdapter.ViewHolder holder;
	/**
	 * Index into the activity's records list, so it must be the row this holder was bound to or
	 * the wrong map gets its "open" flag.
	 */
	private final int position;
	BillDetailToggleListener(TransactionRecordsActivity.RecordAdapter adapter, TransactionRecordsActivity.RecordAdapter.ViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// Visibility 0 is View.VISIBLE, so an open panel is collapsed and marked "0", and a hidden
		// one is opened and marked "1".
		if (this.holder.detailLayout.getVisibility() == 0) {
			((HashMap) adapter.activity.records.get(this.position)).put("open", "0");
			this.holder.detailLayout.setVisibility(View.GONE);
			this.holder.detailImage.setBackgroundResource(ResourceUtil.getResId(adapter.activity.getApplicationContext(), "drawable", "xysdk_bill_detail_open"));
		} else {
			((HashMap) adapter.activity.records.get(this.position)).put("open", "1");
			this.holder.detailLayout.setVisibility(View.VISIBLE);
			this.holder.detailImage.setBackgroundResource(ResourceUtil.getResId(adapter.activity.getApplicationContext(), "drawable", "xysdk_bill_detail_close"));
		}
		adapter.notifyDataSetChanged();
	}
}

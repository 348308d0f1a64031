package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the tickets of a coupons reply (raw JSON in msg.obj) to the dialog's list and redraws it.
 */
final class CouponsResultHandler extends Handler {
	final CouponsDialog dialog;

	CouponsResultHandler(CouponsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		// msg.obj must be a String, and every what is handled alike. A malformed reply is dropped
		// and the rows stay.
		try {
			dialog.handleCouponsResult(new JSONObject((String) msg.obj));
			dialog.adapter.notifyDataSetChanged();
		} catch (JSONException e) {
		}
	}
}

/*
 * Fills the coupon detail dialog on the handler's looper thread. A reply first goes through
 * parseApps to set the dialog's fields, and a failure sets an error text instead. Both then write
 * the title, the rate line, the validity and the apps line from the fields the dialog holds.
 * Discount coupons show a rate, and the others show a threshold with a reduction.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.view.common.UiHelper;

/**
 * Fills the coupon detail once the ticket's games arrive: 2023 carries the reply, 3026 a failure.
 */
final class CouponsDetailHandler extends Handler {
	final CouponsDetailDialog dialog;

	CouponsDetailHandler(CouponsDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2023:
			CouponsDetailDialog.parseApps(dialog, (String) msg.obj);
			break;
		case 3026:
			// On failure the error message takes the limit text and the apps text is cleared, so
			// the apps line shows only the message.
			dialog.limitText = "未获取到数据，请稍后再试";
			dialog.appsText = "";
			break;
		default:
			// Other codes return here, before any view is touched.
			return;
		}
		dialog.titleView.setText(dialog.name);
		if ("discount".equals(dialog.category)) {
			// rate 85 reads 8.5折, as in the coupon lists
			String rate = UiHelper.rateDigits(dialog.rate);
			dialog.rateView.setText(rate.substring(0, 1) + "." + rate.substring(1, 2) + "折");
		} else {
			// Amounts are divided by 100 before formatting, so overAmount 10000 and reduceAmount
			// 1000 are formatted from 100.0 and 10.0.
			dialog.rateView.setText("满" + dialog.priceFormat.format(dialog.overAmount / 100.0) + "元减"
					+ dialog.priceFormat.format(dialog.reduceAmount / 100.0) + "元");
		}
		dialog.validityView.setText("有效期至" + dialog.validity);
		dialog.appsView.setText(dialog.limitText + dialog.appsText);
	}
}

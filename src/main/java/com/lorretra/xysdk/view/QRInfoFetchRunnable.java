/*
 * Background job that fetches market info for the configured app id with a blocking HTTP GET, then
 * posts the outcome to the activity's handler: a null body becomes message 1, and any other body
 * becomes message 0 with the text in obj.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.HttpUtils;

final class QRInfoFetchRunnable implements Runnable {
	final QRDownActivity activity;

	QRInfoFetchRunnable(final QRDownActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final String s = HttpUtils.httpGet(SdkStore.marketIndexUrl + "action=GetInfoFromAppid&appid="
				+ SdkStore.gameParamInfo.getAppid());
		final Message msg = activity.messageHandler.obtainMessage();

		if (s == null) {
			activity.messageHandler.sendEmptyMessage(1);
		} else {
			msg.obj = s;
			msg.what = 0;
			activity.messageHandler.sendMessage(msg);
		}
	}
}

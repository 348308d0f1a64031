/*
 * GETs the points-conversion info URL and hands the body to the Handler as what 2020 in obj, or
 * sends 3001 when nothing came back.
 */
package com.lorretra.xysdk.request;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.tools.HttpUtils;

final class FetchAnnouncement implements Runnable {

	private final Handler handler;

	FetchAnnouncement(final Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		final String result = HttpUtils.httpGet(SdkStore.pointsConvertInfoUrl);
		final Message message = handler.obtainMessage();
		if (result == null || result.equals("")) {
			handler.sendEmptyMessage(3001);
		} else {
			message.what = 2020;
			message.obj = result;
			handler.sendMessage(message);
		}
	}
}

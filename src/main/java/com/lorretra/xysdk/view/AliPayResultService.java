/*
 * Polls a pay-result endpoint once a second in the background and sends the broadcast
 * "XYSDK_Alipay_QR_SUCCESS" for each query that returns 1. onStart creates and starts a
 * PollThread. onDestroy clears that thread's running flag, so its loop ends after the current
 * pass. queryPayResult builds a signed form from SdkStore values and posts it with retry.
 */
package com.lorretra.xysdk.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 获取支付宝扫码支付结果的服务
 **/
public class AliPayResultService extends Service {

	/**
	 * Values returned by queryPayResult; the thread compares against resultSuccess.
	 */
	private final int resultNone = 0;
	private final int resultSuccess = 1;
	private PollThread poller = null;
	final class PollThread extends Thread {
		public boolean running = true;
		@Override
		public final void run() {
			// The loop does not stop on success, so the broadcast repeats every second until the
			// service is destroyed.
			while (running) {
				try {
					// The sleep comes before each query. An interrupt is swallowed, and the loop
					// then checks running again.
					Thread.sleep(1000);
					int rc = queryPayResult();
					if (rc == resultSuccess) {
						Intent intent = new Intent();
						intent.setAction("XYSDK_Alipay_QR_SUCCESS");
						getApplication().sendBroadcast(intent);// 发送广播
					}
				} catch (InterruptedException e) {
				}
			}
		}

	}

	/**
	 * 查询支付结果，支付成功返回1，否则返回0
	 */
	public static int queryPayResult() {
		int rc = 0;
		try {
			List<RequestParam> list = new ArrayList<RequestParam>();

			list.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			list.add(new BasicKeyValue("channel", SdkStore.gameId));
			list.add(new BasicKeyValue("chargeid", SdkStore.serverId));
			list.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			// The signature covers the four parameters added before it, using the app secret.
			list.add(new BasicKeyValue("sign", SdkUtils.signParams(list, SdkStore.gameParamInfo.getAppsecret())));
			String resData = HttpUtils.postFormWithRetry(new URI(SdkStore.payResultUrl), list);
			// A null or empty response, or any exception from building, posting or parsing, leaves
			// rc at 0.
			if (resData != null && !resData.equals("")) {
				JSONObject resObj = new JSONObject(resData);
				int code = resObj.getInt("rc");
				if (code == 1) {
					rc = 1;
				}
			}
		} catch (Exception e) {
		}
		return rc;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Only the flag is cleared, so one more query may still run after this.
		poller.running = false;
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Each start request creates and starts a new PollThread and stores it in poller.
		poller = new PollThread();
		poller.running = true;
		poller.start();
		super.onStart(intent, startId);
	}

}

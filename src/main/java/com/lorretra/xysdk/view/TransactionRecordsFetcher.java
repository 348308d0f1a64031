/*
 * Fetches one page of payment records from the account server on a background thread and posts the
 * outcome to the activity's handler. A success posts 0 with the raw JSON text, an empty page posts
 * -1, a nonzero rc posts -100, and no reply or any exception posts 404. currentPage works as an
 * offset: it is sent as "start" and advanced by the number of records received, so repeated runs
 * step through the list.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class TransactionRecordsFetcher implements Runnable {
	final TransactionRecordsActivity activity;
    TransactionRecordsFetcher(TransactionRecordsActivity activity) {
    	this.activity = activity;
	}

	@Override
	public final void run() {
    	// One message is obtained up front and sent on exactly one of the exit paths below.
    	Message msg = activity.handler.obtainMessage();
    	try {
			List<RequestParam> recordParams = new ArrayList<>();
			recordParams.add(new BasicKeyValue("action", "paymentrecord"));
			recordParams.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			recordParams.add(new BasicKeyValue("channel", SdkStore.gameId));
			recordParams.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			recordParams.add(new BasicKeyValue("password", SdkStore.getSavedPassword()));
			recordParams.add(new BasicKeyValue("phonenumber", SdkStore.prefs.getString("phoneNumber", "")));
			// After a first page of 10 records currentPage is 10, so the next request asks for
			// records starting at 10.
			recordParams.add(new BasicKeyValue("start", new StringBuilder(String.valueOf(activity.currentPage)).toString()));
			recordParams.add(new BasicKeyValue("username", SdkStore.userName));
			// The signature covers only the parameters added above it, so clientversion, added
			// afterwards, is left out of what is signed.
			recordParams.add(new BasicKeyValue("sign", SdkUtils.signParams(recordParams, SdkStore.gameParamInfo.getAppsecret())));
			recordParams.add(new BasicKeyValue("clientversion", Integer.toString(510)));

			String responStr = HttpUtils.postFormWithRetry(new URI(SdkStore.accountUrl), recordParams);
			if (responStr == null) {
				msg.what = 404;
				activity.handler.sendMessage(msg);
				return;
			}
			JSONObject json = new JSONObject(responStr);
			int rc = json.getInt("rc");
			if (rc != 0) {
				msg.what = -100;
				activity.handler.sendMessage(msg);
				return;
			}
			JSONArray record = json.getJSONArray("record");
			// An empty array means no further records, which the handler shows as the no-records
			// view only when currentPage is still 0.
			if (record.length() == 0) {
				msg.what = -1;
				activity.handler.sendMessage(msg);
				return;
			}
			// The offset is advanced here, before the message is sent, so the handler's comparison
			// with maxCount already counts this page.
			activity.currentPage += record.length();
			msg.what = 0;
			msg.obj = responStr;
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
    		e.printStackTrace();
			msg.what = 404;
			activity.handler.sendMessage(msg);
		}
	}
}

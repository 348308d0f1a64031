/*
 * Background task that asks the market index URL for the current appid's info and passes the
 * result to the account center's message handler. A non-null response is sent as what 100 with the
 * body as obj; a null response sends an empty 101.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.HttpUtils;

//获取app信息
final class AppInfoLoader implements Runnable
{
	final AccountCenterActivity activity;

	AppInfoLoader(AccountCenterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// Without game parameters nothing is fetched and no message is sent at all.
		if (SdkStore.gameParamInfo != null) {
			String result = HttpUtils.httpGet(SdkStore.marketIndexUrl + "action=GetInfoFromAppid"+ "&appid="+ SdkStore.gameParamInfo.getAppid());
			Message mes = activity.messageHandler.obtainMessage();
	        if(result==null){
				activity.messageHandler.sendEmptyMessage(101);
			} else {
		    	mes.obj = result;
		    	mes.what = 100;
		    	activity.messageHandler.sendMessage(mes);
			}
		}
	}
}

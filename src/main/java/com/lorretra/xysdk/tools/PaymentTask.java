/*
 * Sends a PaymentRequest as JSON through HttpUtils.httpPostJson and reports the outcome to the
 * caller's Handler as numeric message codes. doMobilePay runs through this AsyncTask: the post
 * happens in doInBackground and the response is parsed in onPostExecute. doQrPay, doWxH5Pay and
 * doXYPay each start their own thread. Each path that finds an "id" in a successful response
 * stores it in SdkStore.serverId. An rc of 3 is forwarded with the server's msg text. A response
 * that cannot be parsed gives 3030 when it equals " discount ticket error" and 3001 otherwise.
 */
package com.lorretra.xysdk.tools;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.request.SdkStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付请求类
 */
public class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
	/**
	 * Values used as paytype. doQrPay also uses the chosen one as the key inside the response's
	 * credential object.
	 */
	public static final String CHANNEL_ALIPAY = "alipay";
	public static final String CHANNEL_ALIPAY_QR = "alipay_qr";
	public static final String CHANNEL_UPACP = "upacp";
	public static final String CHANNEL_WECHAT = "wx_wap";
	public static final String CHANNEL_WECHAT_QR = "wx_pub_qr";
	public static final String CHANNEL_BFB = "bfb";
	public static final String CHANNEL_XYPAY = "xypay";
	public static final String CHANNEL_QPAY = "qpay";

	/**
	 * Every result goes through this Handler. Messages sent from the worker threads are handled on
	 * the Handler's own looper thread.
	 */
	Handler callerMsgHandler;

	public PaymentTask(Handler context) {
		this.callerMsgHandler = context;
	}

	@Override
	protected String doInBackground(PaymentRequest... params) {
		PaymentRequest request = params[0];
		String result = null;
		String json = (new Gson()).toJson(request);
		try {
			result = HttpUtils.httpPostJson(SdkStore.payUrl, json);
		} catch (Exception e) {
			e.printStackTrace();
			// Sends 3001 at once and cancels the task. A cancelled AsyncTask gets onCancelled
			// instead of onPostExecute, so no second message follows.
			this.callerMsgHandler.sendEmptyMessage(3001);
			cancel(true);
		}
		return result;
	}

	@Override
	protected void onPreExecute() {

	};

	public void doMobilePay(final String channel, final PaymentInfo info) {
		PaymentRequest request = PaymentRequest.initPaymentRequest(channel,
				info);
		// An AsyncTask can be executed only once, so calling this twice on one PaymentTask throws
		// IllegalStateException.
		execute(request);
	}

	/**
	 * 用于二维码支付的请求
	 */
	public void doQrPay(final String channel, final PaymentInfo info) {
		// Uses a separate thread rather than the AsyncTask, so it can run any number of times per
		// instance.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg;
				String result = null;
				PaymentRequest request = PaymentRequest.initPaymentRequest(
						channel, info);
				try {
					String json = (new Gson()).toJson(request);
					result = HttpUtils.httpPostJson(SdkStore.payUrl, json);
					JSONObject jsob = new JSONObject(result);
					msg = callerMsgHandler.obtainMessage();
					if (jsob.optInt("rc") == 3) {
						String message = jsob.optString("msg");
						msg.what = 2029;
						msg.obj = message;
						callerMsgHandler.sendMessage(msg);
					} else {
						JSONObject responseME = jsob.optJSONObject("credential");
						SdkStore.serverId = jsob.getString("id");
						// Reads the credential stored under the channel name, for example
						// credential.alipay_qr for channel "alipay_qr". A missing credential
						// object throws NullPointerException, and the catch reports that as 3001.
						String cre = responseME.optString(channel);
						msg.what = 2001;
						msg.obj = cre;
						callerMsgHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Compares against the exact text, leading space included. That text reaches
					// this branch because it is not JSON and so fails to parse.
					if (result != null
							&& result.equals(" discount ticket error")) {
						callerMsgHandler.sendEmptyMessage(3030);
					} else {
						callerMsgHandler.sendEmptyMessage(3001);
					}
				}
			}
		}).start();
	}

	/**
	 * 微信h5支付请求
	 */
	public void doWxH5Pay(final String channel, final PaymentInfo info) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg;
				String result = null;
				PaymentRequest request = PaymentRequest.initPaymentRequest(
						channel, info);
				try {
					String json = (new Gson()).toJson(request);
					result = HttpUtils.httpPostJson(SdkStore.payUrl, json);

					JSONObject jsob = new JSONObject(result);
					msg = callerMsgHandler.obtainMessage();
					if (jsob.optInt("rc") == 3) {
						String message = jsob.optString("msg");
						msg.what = 2029;
						msg.obj = message;
						callerMsgHandler.sendMessage(msg);
					} else {
						SdkStore.serverId = jsob.getString("id");
						msg.what = 1989;
						msg.obj = result;
						callerMsgHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (result != null
							&& result.equals(" discount ticket error")) {
						callerMsgHandler.sendEmptyMessage(3030);
					} else {
						callerMsgHandler.sendEmptyMessage(3001);
					}
				}
			}
		}).start();
	}

	/**
	 * xypay 支付请求
	 */
	public void doXYPay(final PaymentInfo info) {
		// 清空上次记录的交易订单id
		SdkStore.serverId = "";
		// serverId is cleared on the caller's thread before the request starts, so an order id
		// from an earlier payment is not left in place while this one is pending.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = callerMsgHandler.obtainMessage();
				PaymentRequest request = PaymentRequest
						.initXYPaymentRequest(info);
				String json = (new Gson()).toJson(request);
				String result;
				try {
					result = HttpUtils.httpPostJson(SdkStore.xyPayUrl, json);
					if (result != null && !result.equals("")) {
						JSONObject jsob = new JSONObject(result);
						// getInt throws when rc is missing, and that lands in the catch as 3003.
						// On this path rc 5 gives 3002, any other non-zero rc gives 3003, and 0
						// forwards the whole body as 2003.
						int rc = jsob.getInt("rc");
						if (rc == 5) {
							callerMsgHandler.sendEmptyMessage(3002);
						} else if (rc != 0) {
							callerMsgHandler.sendEmptyMessage(3003);
						} else {
							msg.obj = result;
							msg.what = 2003;
							callerMsgHandler.sendMessage(msg);
						}
					} else {
						// 无返回内容
						callerMsgHandler.sendEmptyMessage(3001);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callerMsgHandler.sendEmptyMessage(3003);
				}
			}
		}).start();
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			Message msg = callerMsgHandler.obtainMessage();
			// Both the parse and getString("id") throw JSONException, so a non-JSON body or a
			// missing id falls into the catch below.
			JSONObject jsob = new JSONObject(result);
			if (jsob.optInt("rc") == 3) {
				String message = jsob.optString("msg");
				msg.what = 2029;
				msg.obj = message;
				callerMsgHandler.sendMessage(msg);
			} else {
				SdkStore.serverId = jsob.getString("id");
				msg.what = 2002;
				msg.obj = result;
				callerMsgHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (result != null && result.equals(" discount ticket error")) {
				callerMsgHandler.sendEmptyMessage(3030);
			} else {
				callerMsgHandler.sendEmptyMessage(3001);
			}
		}
	}
}

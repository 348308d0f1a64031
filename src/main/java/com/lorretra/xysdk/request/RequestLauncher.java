/*
 * Starts each request on a fresh, unpooled thread: every public start method ends in one new
 * Thread running one task and returns at once. Calls therefore run concurrently and in no set
 * order, and results arrive later through the given Handler or Callback. The package-private
 * helpers serve tasks in this package. fetchUrlContent and readStream do a plain GET and read its
 * body, and fetchEntity turns that body into an object through Gson. postUserJson builds and signs
 * the standard account body, and marketQuery assembles a GET URL.
 */
package com.lorretra.xysdk.request;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorretra.xysdk.ResultCallback;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.Callback;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求的分发器，所有网络请求都由此入口分发到对应的Runnable执行。
 */
public final class RequestLauncher {

	/**
	 * Reads the stream as UTF-8 and joins lines with no separator, since readLine drops line
	 * endings: lines "a" and "b" yield "ab". On a read error it returns whatever was read so far,
	 * never null.
	 */
	private static String readStream(InputStream is) {
		InputStreamReader isr;
		BufferedReader br = null;
		StringBuffer buffer = new StringBuffer();
		String result = "";
		try {
			String line = "";
			isr = new InputStreamReader(is, "UTF-8");
			br = new BufferedReader(isr);
			while ((line = br.readLine()) != null) {
				buffer.append(line);
			}
			result = buffer.toString();

		} catch (IOException e) {
			e.printStackTrace();
			// 读取失败时返回已读到的内容
			result = buffer.toString();
		} finally {
			// Closing the reader also closes the wrapped stream that was passed in.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * InitTask is not run directly but passed as the Callback of a CallbackRequestTask, which
	 * starts on a new thread.
	 */
	public static void startInitTask() {
		startCallbackRequest(new InitTask());
	}

	public static void startCallbackTask(int position, int orderType, ResultCallback callback) {
		Runnable callbackTask = new QueryRecordList(position, orderType, callback);
		// No reference to the thread is kept, so a started request cannot be cancelled from here.
		// Repeated calls are not merged or queued, so two quick calls send two requests.
		new Thread(callbackTask).start();
	}

	public static void startServiceCheck(Handler handler) {
		Runnable serviceCheckTask = new ServiceCheckTask(handler);
		new Thread(serviceCheckTask).start();
	}

	public static void startRecordPositionTask(Handler handler, int position) {
		Runnable recordPositionTask = new RecordPositionTask(handler, position);
		new Thread(recordPositionTask).start();
	}

	/**
	 * tab为0时若记录为空则发送what为-1的消息
	 */
	public static void startRecorderList(Handler handler, int position, int tab) {
		Runnable recorderListTask = new RecorderListTask(handler, position, tab);
		// tab is passed through as the task's mode.
		new Thread(recorderListTask).start();
	}

	public static void startIndexedQuery(Handler handler, int position, String extra) {
		Runnable positionInfoTask = new PositionInfoTask(handler, position, extra);
		new Thread(positionInfoTask).start();
	}

	public static void startBookingQuery(Handler handler, String position) {
		Runnable ticketUseTask = new TicketUseTask(handler, position);
		new Thread(ticketUseTask).start();
	}

	public static void startOrderedQuery(Handler handler, String gamecode, String username) {
		// OrderedQueryTask takes username before gamecode, the reverse of this method's parameter
		// order.
		Runnable orderedQueryTask = new OrderedQueryTask(handler, username, gamecode);
		new Thread(orderedQueryTask).start();
	}

	/**
	 * hostchannel is moved to the first position when building BindPhone (it is the password).
	 */
	public static void startTripleQuery(Handler handler, String gamecode, String channel, String hostchannel) {
		Runnable tripleQueryTask = new BindPhone(handler, hostchannel, gamecode, channel);
		new Thread(tripleQueryTask).start();
	}

	public static void startQuadQuery(Handler handler, String gamecode, String channel, String hostchannel, String entry) {
		Runnable quadQueryTask = new ChangePhone(handler, gamecode, channel, hostchannel, entry);
		new Thread(quadQueryTask).start();
	}

	public static void startFlaggedQuery(Handler handler, String gamecode, String channel, boolean needComputeNewServer, String hostchannel) {
		Runnable flaggedQueryTask = new ChangePassword(handler, gamecode, channel, needComputeNewServer, hostchannel);
		new Thread(flaggedQueryTask).start();
	}

	public static void startSignedRequest(Callback callback) {
		Runnable signRequestTask = new SignedRequestTask(callback);
		new Thread(signRequestTask).start();
	}

	public static void startBookingTask(String username) {
		Runnable bookingTask = new BookingTask(username);
		new Thread(bookingTask).start();
	}

	public static void startPositionCallback(String state, int position, ResultCallback callback) {
		Runnable positionCallbackTask = new GameBookingTask(state, position, callback);
		new Thread(positionCallbackTask).start();
	}

	public static void startUrlQuery(String url, Callback callback) {
		Runnable urlQueryTask = new UrlQueryTask(url, callback);
		new Thread(urlQueryTask).start();
	}

	public static void startTwoStringQuery(String str1, String str2, Callback callback) {
		Runnable twoStringQueryTask = new TwoStringQueryTask(str1, str2, callback);
		new Thread(twoStringQueryTask).start();
	}

	public static void startThreeStringQuery(String str1, String str2, String str3, Callback callback) {
		Runnable threeStringQueryTask = new ThreeStringQueryTask(str1, str2, str3, callback);
		new Thread(threeStringQueryTask).start();
	}

	public static void startBackgroundTask() {
		Runnable heartbeatTask = new HeartbeatTask();
		new Thread(heartbeatTask).start();
	}

	public static void startHandlerQuery(Handler handler) {
		Runnable loginTask = new LoginTask(handler);
		new Thread(loginTask).start();
	}

	public static void startIndexQuery(Handler handler, int position) {
		Runnable recordIndexTask = new RecordIndexTask(handler, position);
		new Thread(recordIndexTask).start();
	}

	public static void startIndexStringQuery(Handler handler, int position, String username) {
		Runnable positionRewardTask = new PositionRewardTask(handler, position, username);
		new Thread(positionRewardTask).start();
	}

	public static void startPairQuery(Handler handler, String key, String param) {
		Runnable sendVerifyCode = new SendVerifyCode(handler, key, param);
		new Thread(sendVerifyCode).start();
	}

	public static void startTripleQueryB(Handler handler, String s1, String s2, String index) {
		Runnable resetPassword = new ResetPassword(handler, s1, s2, index);
		new Thread(resetPassword).start();
	}

	public static void startCallbackRequest(Callback callback) {
		Runnable callbackRequestTask = new CallbackRequestTask(callback);
		new Thread(callbackRequestTask).start();
	}

	public static void startStringQueryB(String username, Callback callback) {
		Runnable userQueryTask = new UserQueryTask(username, callback);
		new Thread(userQueryTask).start();
	}

	/**
	 * Performs one GET and returns the body only for status 200; any other status, such as 404 or
	 * 500, returns null without reading the body.
	 */
	static String fetchUrlContent(String urlStr) {
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		String result = null;

		try {
			URL url = new URL(urlStr);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			// getResponseCode opens the connection and sends the request.
			int code = urlConnection.getResponseCode();
			if (code == 200) {
				is = new BufferedInputStream(urlConnection.getInputStream());
				result = readStream(is);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a malformed URL or a dropped connection, is reduced to null, so
			// callers check only for null.
			result = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// disconnect releases the connection whether or not the body was read.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return result;
	}

	/**
	 * Posts the signed user's JSON request to url: appid, channel, clientversion, hostchannel,
	 * password and username with any extra fields, listed and signed in key order as the tasks
	 * list them, plus sign. Returns the reply as HttpUtils gives it.
	 */
	static String postUserJson(String url, RequestParam... extra) throws URISyntaxException {
		// The extras go first in the list and are then sorted in with the six standard keys;
		// copying into a new ArrayList leaves the caller's array unchanged.
		List<RequestParam> params = new ArrayList<RequestParam>(Arrays.asList(extra));
		params.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
		params.add(new BasicKeyValue("channel", SdkStore.gameId));
		params.add(new BasicKeyValue("clientversion", "510"));
		params.add(new BasicKeyValue("hostchannel", SdkStore.appId));
		params.add(new BasicKeyValue("password", SdkStore.getSavedPassword()));
		params.add(new BasicKeyValue("username", SdkStore.userName));
		// String.compareTo orders keys by char code, so an extra "index" lands between hostchannel
		// and password. The sort is stable: if an extra repeats a standard key, both stay in the
		// signed list with the extra first, and the map below keeps the standard value because it
		// is put last.
		Collections.sort(params, new Comparator<RequestParam>() {
			@Override
			public int compare(RequestParam a, RequestParam b) {
				return a.getKey().compareTo(b.getKey());
			}
		});
		// Gson writes this HashMap in hash order; only the sign relies on the sorted list.
		Map<String, String> dataMap = new HashMap<String, String>();
		for (RequestParam param : params) {
			// Each key maps to its string value; sign is added afterwards, so it is not among its
			// own inputs.
			dataMap.put(param.getKey(), param.getValue());
		}
		dataMap.put("sign", SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret()));
		// A malformed url throws URISyntaxException to the caller before any request is sent.
		return HttpUtils.postStringWithRetry(new URI(url), new Gson().toJson(dataMap));
	}

	/**
	 * The market service's GET query for action, with the given name/value pairs appended.
	 */
	static String marketQuery(String action, String... pairs) {
		// The base URL is used as it is, so it must already end where a query pair can begin, for
		// example with ? or &. The action value is not encoded.
		StringBuilder url = new StringBuilder(SdkStore.marketServiceUrl).append("action=").append(action);
		try {
			// Pairs are name and value in turn, and an odd trailing name is dropped: three
			// arguments yield only one pair. Names are appended unencoded, while values are
			// URL-encoded as UTF-8 (spaces become +), with null sent as empty.
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				url.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return url.toString();
	}

	/**
	 * GETs url and reads the reply as type. A failed or empty request calls onError(404) and a
	 * reply Gson cannot read calls onError(-1); both return null, and the caller hands a non-null
	 * result to onSuccess.
	 */
	static <T> T fetchEntity(String url, Class<T> type, Callback callback) {
		// fetchUrlContent gives null both for a non-200 status and for exceptions, so both show up
		// here as 404 whatever the real status was.
		String result = fetchUrlContent(url);
		if (result == null || "".equals(result)) {
			callback.onError(404, "网络连接失败");
			return null;
		}
		try {
			T entity = new Gson().fromJson(result, type);
			// Gson can return null, for example for blank text, and that is treated as a parse
			// failure.
			if (entity != null) {
				return entity;
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		// Reached both for a thrown parse error and for a null result.
		callback.onError(-1, "数据解析失败");
		return null;
	}

	public static void startBindAccount(Handler handler) {
		Runnable bindAccountTask = new BindAccountTask(handler);
		new Thread(bindAccountTask).start();
	}

	public static void startConsumePoints(Handler handler, int position) {
		Runnable consumePoints = new ConsumePoints(handler, position);
		new Thread(consumePoints).start();
	}

	public static void startCheckVerifyCode(Handler handler, String key, String param) {
		Runnable checkVerifyCode = new CheckVerifyCode(handler, key, param);
		new Thread(checkVerifyCode).start();
	}

	public static void startUserFetch(String username, Callback callback) {
		Runnable userFetchTask = new UserFetchTask(username, callback);
		new Thread(userFetchTask).start();
	}

	public static void startCallbackQuery(Callback callback) {
		Runnable task = new CallbackQueryTask(callback);
		new Thread(task).start();
	}


	public static void startUnbindAccount(Handler handler) {
		Runnable unbindAccountTask = new UnbindAccountTask(handler);
		new Thread(unbindAccountTask).start();
	}

	public static void startSendSms(Handler handler, String key, String param) {
		// SendSms takes key and param before the Handler, unlike most Handler-based tasks here;
		// startSendSmsChecked below does the same.
		Runnable sendSms = new SendSms(key, param, handler);
		new Thread(sendSms).start();
	}

	public static void startCallbackFetch(Callback callback) {
		Runnable callbackFetchTask = new CallbackFetchTask(callback);
		new Thread(callbackFetchTask).start();
	}

	public static void startActivateAccount(Handler handler) {
		Runnable activateAccountTask = new ActivateAccountTask(handler);
		new Thread(activateAccountTask).start();
	}

	public static void startSendSmsChecked(Handler handler, String key, String param) {
		Runnable sendSmsChecked = new SendSmsChecked(key, param, handler);
		new Thread(sendSmsChecked).start();
	}

	public static void startCredentialCheck(Handler handler) {
		Runnable credentialCheckTask = new CredentialCheckTask(handler);
		new Thread(credentialCheckTask).start();
	}

	public static void startServiceStatus(Handler handler) {
		Runnable serviceStatusTask = new ServiceStatusTask(handler);
		new Thread(serviceStatusTask).start();
	}


	public static void startAccountVerify(Handler handler) {
		Runnable accountVerifyTask = new AccountVerifyTask(handler);
		new Thread(accountVerifyTask).start();
	}

	public static void startConfigFetch(Handler handler) {
		Runnable configFetchTask = new ConfigFetchTask(handler);
		new Thread(configFetchTask).start();
	}

	public static void startSignedQuery(Handler handler) {
		Runnable signedQueryTask = new SignedQueryTask(handler);
		new Thread(signedQueryTask).start();
	}

	public static void startFetchAnnouncement(Handler handler) {
		Runnable task = new FetchAnnouncement(handler);
		new Thread(task).start();
	}

	public static void startQueryCharge(Handler handler) {
		Runnable task = new QueryCharge(handler);
		new Thread(task).start();
	}

	public static void startMessageRequest(Handler handler) {
		Runnable task = new MessageRequestTask(handler);
		new Thread(task).start();
	}

	public static void startMessageQuery(Handler handler) {
		Runnable task = new MessageQueryTask(handler);
		new Thread(task).start();
	}

	public static void startMessageFetch(Handler handler) {
		Runnable task = new MessageFetchTask(handler);
		new Thread(task).start();
	}
}

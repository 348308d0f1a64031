package com.lorretra.xysdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.ResultCallback;
import com.lorretra.xysdk.stub.Accounts;
import com.lorretra.xysdk.stub.CoreActions;
import com.lorretra.xysdk.stub.ServiceStub;
import com.lorretra.xysdk.tools.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The request layer's rules, through RequestLauncher as the screens call it, against the stand-in:
 * how a reply, an rc the task refuses, an empty or non-JSON reply and a refused connection each
 * reach the screen's Handler or Callback, and what the heartbeat does with its answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {
	/**
	 * Each test starts its own stub; a test may stop it early, so stopStub only stops it if it is
	 * still the current one.
	 */
	private ServiceStub stub;
	private Accounts.Account player;
	/** The messages (what, obj) the screen's handler received, in order. */
	private final List<Message> messages = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain(msg) keeps a copy, because the looper recycles the original message
			// once handleMessage returns.
			messages.add(Message.obtain(msg));
		}
	};

	@Before
	public void signIn() {
		stub = ServiceStub.start();
		// This password matches UserPassWordM1 below; storing a different value makes the service
		// answer rc 1, as the first test shows.
		player = CoreActions.current().accounts.create("player1", "pwmd5");
		player.coins = 1234;
		Context ctx = RuntimeEnvironment.getApplication();
		// initPreferences must run before prefsEditor is used on the next line.
		SdkStore.initPreferences(ctx);
		SdkStore.prefsEditor.putString("UserPassWordM1", "pwmd5").commit();
		SdkStore.currentLoginType = SdkStore.loginTypeAccount;
		SdkStore.gameParamInfo = new GameParamInfo("20001", "appsecret");
		SdkStore.gameId = "1";
		SdkStore.appId = "1";
		SdkStore.appKey = "123";
		SdkStore.userName = "player1";
		// PromoState is static, so reset it here; otherwise needTasksRefresh from an earlier test
		// would carry over.
		PromoState.reset();
	}

	@After
	public void stopStub() {
		if (ServiceStub.current() == stub) {
			stub.stop();
		}
	}

	/**
	 * Polls up to 300 times, 20 ms apart (about 6 s), draining the main looper each round so that
	 * posts from background tasks reach the handler. A timeout does not fail here, so callers
	 * assert afterwards.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle delivers anything posted after the final check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next handler message and returns it. */
	private Message next() throws InterruptedException {
		final int have = messages.size();
		waitFor(() -> messages.size() > have);
		// The count must rise by exactly one, so a task that posted twice would fail here.
		assertEquals("a message reached the handler", have + 1, messages.size());
		return messages.get(have);
	}

	private int requests(String file) {
		return stub.requests(file, null).size();
	}

	@Test
	public void theReplyOrTheTasksFailureCodeReachesTheHandler() throws Exception {
		// The user info the account screens load: the reply itself, and the refresh flag cleared.
		RequestLauncher.startHandlerQuery(handler);
		Message ok = next();
		assertEquals(2004, ok.what);
		assertEquals(1234, new JSONObject((String) ok.obj).getInt("xymoney"));
		assertFalse(PromoState.needTasksRefresh);
		// received is in arrival order across the whole test, so index 0 is the first query.
		assertEquals("player1", stub.received.get(0).param("username"));

		// A refused password: the service answers rc 1, the task sends its failure code only.
		PromoState.reset();
		SdkStore.prefsEditor.putString("UserPassWordM1", "wrong").commit();
		RequestLauncher.startHandlerQuery(handler);
		Message refused = next();
		assertEquals(3004, refused.what);
		assertEquals(null, refused.obj);
		assertTrue(PromoState.needTasksRefresh);

		// The activity task fails on rc -1 only; any other rc still hands the reply on.
		stub.forced.put("getactivitydescription.php", "{\"rc\":3}");
		RequestLauncher.startBindAccount(handler);
		assertEquals(2005, next().what);
		stub.forced.put("getactivitydescription.php", "{\"rc\":-1}");
		RequestLauncher.startBindAccount(handler);
		assertEquals(3005, next().what);

		// The account-form tasks answer with their own codes: check_account of a free phone is 0.
		stub.forced.put("account.php", "{\"rc\":-2}");
		RequestLauncher.startCheckVerifyCode(handler, "check_account", "13800138000");
		assertEquals(0, next().what);
		assertEquals("check_account", stub.received.get(stub.received.size() - 1).param("action"));
	}

	@Test
	public void emptyAndNonJsonRepliesReachTheFailureMessage() throws Exception {
		for (String reply : new String[] {"", "<html>busy</html>"}) {
			stub.forced.put("getaccountinfo.php", reply);
			RequestLauncher.startHandlerQuery(handler);
			assertEquals(3001, next().what);

			// The account-form tasks report both as 404.
			stub.forced.put("account.php", reply);
			RequestLauncher.startCheckVerifyCode(handler, "check_account", "13800138000");
			assertEquals(404, next().what);

			// The rebate task has one code for every failure.
			stub.forced.put("getrechargerebate.php", reply);
			RequestLauncher.startServiceStatus(handler);
			assertEquals(3010, next().what);
		}
		// Checked once, after the loop: every failed query leaves the flag set.
		assertTrue(PromoState.needTasksRefresh);
	}

	@Test
	public void aFailedConnectionIsRetriedThenReported() throws Exception {
		// A server error, then the answer: the retry delivers it.
		stub.forced.put("getaccountinfo.php", new ServiceStub.Reply(500, new byte[0]));
		RequestLauncher.startHandlerQuery(handler);
		assertEquals(2004, next().what);
		assertEquals(2, requests("getaccountinfo.php"));

		// Nothing listening any more: the connection is refused on every try.
		stub.stop();
		RequestLauncher.startHandlerQuery(handler);
		assertEquals(3001, next().what);
		RequestLauncher.startCheckVerifyCode(handler, "check_account", "13800138000");
		assertEquals(404, next().what);
	}

	@Test
	public void marketCallbacksGetOnErrorForFailedAndUnreadableReplies() throws Exception {
		final List<String> calls = new ArrayList<>();
		Callback callback = new Callback() {
			@Override
			public void onSuccess(Object result) {
				calls.add("success " + result);
			}

			@Override
			public void onError(int errorCode, String message) {
				calls.add("error " + errorCode);
			}
		};
		// Three failures in a row: an empty reply, a non-JSON reply and a refused connection. Only
		// the non-JSON reply gives -1; the other two give 404.
		stub.forced.put("service.php", "");
		RequestLauncher.startCallbackQuery(callback);
		waitFor(() -> calls.size() == 1);
		stub.forced.put("service.php", "<html>busy</html>");
		RequestLauncher.startStringQueryB("some game", callback);
		waitFor(() -> calls.size() == 2);
		stub.stop();
		RequestLauncher.startCallbackFetch(callback);
		waitFor(() -> calls.size() == 3);
		assertEquals("[error 404, error -1, error 404]", calls.toString());
		// Index 1 is startStringQueryB's request, because the third request never reaches the
		// stopped stub.
		assertEquals("some game", stub.received.get(1).param("gamename"));
		assertEquals("getgamegifts", stub.received.get(1).param("action"));
	}

	@Test
	public void gameResultCallbacksGetTheReplyOrTheServicesRefusal() throws Exception {
		final List<String> calls = new ArrayList<>();
		ResultCallback<String> callback = new ResultCallback<String>() {
			@Override
			public void onSuccess(String result) {
				calls.add("success " + result);
			}

			@Override
			public void onError(int code, String msg) {
				calls.add("error " + code + " " + msg);
			}
		};
		// A booking is kept by the service and then listed.
		RequestLauncher.startPositionCallback("b42", 1, callback);
		waitFor(() -> calls.size() == 1);
		assertEquals("success {\"rc\":0,\"msg\":\"\"}", calls.get(0));
		// startCallbackTask is run after this preference is set to the booking's user; its list
		// should hold b42.
		SdkStore.putPreference("last_login_username", "player1");
		RequestLauncher.startCallbackTask(10, 0, callback);
		waitFor(() -> calls.size() == 2);
		JSONObject list = new JSONObject(calls.get(1).substring("success ".length()));
		assertEquals(1, list.getInt("count"));
		assertEquals("b42", list.getJSONArray("bookings").getJSONObject(0).getString("bookingid"));

		// A refused password gets the service's rc and msg; no reply gets 404.
		SdkStore.prefsEditor.putString("UserPassWordM1", "wrong").commit();
		RequestLauncher.startPositionCallback("b43", 1, callback);
		waitFor(() -> calls.size() == 3);
		stub.forced.put("bookinggame.php", "");
		RequestLauncher.startPositionCallback("b43", 1, callback);
		waitFor(() -> calls.size() == 4);
		assertEquals("[error 1 no such user, error 404 网络连接失败]", calls.subList(2, 4).toString());
		// Neither failed booking was kept: the account still has only b42.
		assertEquals(1, CoreActions.current().bookings("player1").size());
	}

	@Test
	public void heartbeatShowsTheServiceMessageOrLogsTheUserOut() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		SdkStore.currentActivity = game;
		SdkStore.heartbeatEnabled = true;
		// Set to true so that the rc 1 case can be seen clearing it.
		SdkStore.payPluginReady = true;
		final List<String> logouts = new ArrayList<>();
		SdkStore.loginListener = new LoginCallbackListener() {
			@Override
			public void onLogin(int code, GameUserInfo userInfo) {
			}

			@Override
			public void onLogout(int code, String msg) {
				logouts.add(code + " " + msg);
			}
		};

		// rc 0: nothing happens.
		RequestLauncher.startBackgroundTask();
		// Waits on the request count, because an rc 0 answer leaves nothing else to observe.
		waitFor(() -> requests("account.php") == 1);
		assertEquals("heartbeat", stub.received.get(0).param("action"));

		// rc 2: the service's message is shown.
		CoreActions.current().notice("player1", "已连续游戏3小时");
		RequestLauncher.startBackgroundTask();
		// Waits for this exact text rather than for any toast.
		waitFor(() -> "已连续游戏3小时".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已连续游戏3小时", ShadowToast.getTextOfLatestToast());

		// rc 1: the user is logged out at the service and the game is told.
		CoreActions.current().kick("player1");
		RequestLauncher.startBackgroundTask();
		waitFor(() -> logouts.size() == 1);
		assertEquals("[200 SDK_LOGOUT_ACCOUNT]", logouts.toString());
		assertEquals("[player1]", CoreActions.current().logouts.toString());
		assertFalse(SdkStore.payPluginReady);
		assertEquals("", SdkStore.userName);
	}
}

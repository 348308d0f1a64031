package com.lorretra.xysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.Accounts;
import com.lorretra.xysdk.stub.CoreActions;
import com.lorretra.xysdk.stub.ServiceStub;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.view.FloatWindowManager;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.common.PayOptions;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * A game activity calling XYSDK against a fresh stand-in that knows the game's app id and one
 * player; what the game's listeners receive is collected.
 */
public abstract class SdkApiTestBase {
	static final String APP_ID = "30001";
	static final String SECRET = "game-secret";

	ServiceStub stub;
	CoreActions core;
	CoreActions.App app;
	Accounts.Account player;
	Activity game;
	final List<String> inits = new ArrayList<>();
	final List<GameUserInfo> logins = new ArrayList<>();
	final List<String> logouts = new ArrayList<>();
	final List<Integer> pays = new ArrayList<>();

	/**
	 * Code and message are joined by one space, e.g. "200 SDK初始化成功".
	 */
	final InitCallbackListener initListener = (code, msg) -> inits.add(code + " " + msg);
	final LoginCallbackListener loginListener = new LoginCallbackListener() {
		@Override
		public void onLogin(int code, GameUserInfo userInfo) {
			// A non-200 login adds null, so counting logins also counts failed ones.
			logins.add(code == 200 ? userInfo : null);
		}

		@Override
		public void onLogout(int code, String msg) {
			logouts.add(code + " " + msg);
		}
	};

	@Before
	public void startGame() {
		stub = ServiceStub.start();
		core = CoreActions.current();
		app = core.addApp(APP_ID, SECRET, "Game");
		player = core.accounts.create("player1", SdkUtils.md5("secret1"));
		player.phone = "13800138000";
		// what an earlier test's session left in the statics
		SdkStore.heartbeatEnabled = false;
		SdkStore.payPluginReady = false;
		SdkStore.isLoggedIn = false;
		SdkStore.payTimeoutMs = 2000;
		SdkStore.loginFlags = 0;
		FloatWindowManager.resetState();
		PayOptions.channels = null;
		// A new activity for each test, so started-activity queues from earlier tests cannot leak
		// in.
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopStub() {
		stub.stop();
		// initSDK reads the density from a system property; other areas' tests count on the default
		SdkStore.screenDensityDpi = 192;
	}

	/** The game initialises the SDK (the five-argument form when payTimeOut is given). */
	void init(Integer payTimeOut) throws InterruptedException {
		init(new GameParamInfo(APP_ID, SECRET), payTimeOut);
	}

	void init(GameParamInfo info, Integer payTimeOut) throws InterruptedException {
		// Waiting for the list to grow past its current size lets repeated init calls each wait
		// for their own answer.
		int before = inits.size();
		if (payTimeOut == null) {
			XYSDK.initSDK(game, info, initListener, loginListener);
		} else {
			XYSDK.initSDK(game, info, initListener, loginListener, payTimeOut);
		}
		waitFor(() -> inits.size() > before);
	}

	/** The game opens the login screen and the player logs in there; returns the screen. */
	LoginDialog login() throws InterruptedException {
		XYSDK.showLoginView(game);
		LoginDialog d = Robolectric.buildActivity(LoginDialog.class, shadowOf(game).getNextStartedActivity()).setup().get();
		type(d, "xysdk_user_login_username", "player1");
		type(d, "xysdk_user_login_password", "secret1");
		d.findViewById(id(d, "xysdk_user_login")).performClick();
		// Login state is set before the game is told. The callback only follows once the hint's
		// delay has passed.
		waitFor(XYSDK::checkLoginStatus);
		// the welcome hint's time runs out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		waitFor(() -> !logins.isEmpty());
		return d;
	}

	static int id(Activity a, String name) {
		return ResourceUtil.getResourceId(a, "id", name);
	}

	static void type(Activity a, String name, String text) {
		((TextView) a.findViewById(id(a, name))).setText(text);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 250 rounds of 20 ms, about 5 s. It then returns without failing and leaves the
		// caller's assertion to report it.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle, so main-looper work posted by the final background step runs before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The requests for this file (and action, when given) that reached the stand-in. */
	List<ServiceStub.Request> requests(String file, String... action) {
		// No action passes null and matches every action on that file.
		return stub.requests(file, action.length == 0 ? null : action[0]);
	}

	int sent(String file, String... action) {
		return requests(file, action).size();
	}

	/** The class of the next activity started from there, taken off the list, or null. */
	static Class<?> nextScreen(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity removes the intent, so each started screen is seen only once.
		return next == null ? null : shadowOf(next).getIntentClass();
	}

	/** What a ResultCallback was told: "ok <result>" or "<code> <msg>". */
	static final class Answer implements ResultCallback<String> {
		/**
		 * Volatile because the callback may run on another thread while waitFor polls on the test
		 * thread.
		 */
		volatile String got;

		@Override
		public void onSuccess(String result) {
			got = "ok " + result;
		}

		@Override
		public void onError(int code, String msg) {
			got = code + " " + msg;
		}
	}
}

/*
 * Shared setup and helpers for the login tests. Before each test it starts a ServiceStub, takes
 * its account store and sign-in actions, and clears the SDK preferences and saved registration
 * info. It also resets the static SdkStore login state so no earlier test leaks a user, token or
 * auto-login. The login listener records every callback in results and users, which tests read
 * after login. The helpers type into and click views found by resource name, read hint dialogs,
 * pump the main looper or move its clock, and query requests the stub recorded.
 */
package com.lorretra.xysdk.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.AccountActions;
import com.lorretra.xysdk.stub.Accounts;
import com.lorretra.xysdk.stub.CoreActions;
import com.lorretra.xysdk.stub.ServiceStub;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.SdkUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A fresh stand-in and a game that has initialised the SDK; login results land in results. */
public abstract class LoginTestBase {
	ServiceStub stub;
	Accounts accounts;
	AccountActions oauth;
	/**
	 * results and users grow in step, one entry per onLogin call, so index 0 of both belongs to
	 * the first login.
	 */
	final List<Integer> results = new ArrayList<>();
	final List<GameUserInfo> users = new ArrayList<>();

	@Before
	public void initSdk() {
		stub = ServiceStub.start();
		accounts = CoreActions.current().accounts;
		oauth = AccountActions.current();
		Context ctx = RuntimeEnvironment.getApplication();
		SdkStore.initPreferences(ctx);
		// Each test starts with zero remembered accounts and auto-login off.
		SdkStore.prefsEditor.clear().putString("LoginAccountCount", "0").putString("IsAutoLogin", "0").commit();
		ctx.getSharedPreferences("XYSDK_REGISTER_INFO", Context.MODE_PRIVATE).edit().clear().commit();
		SdkStore.gameParamInfo = new GameParamInfo("20001", "appsecret");
		SdkStore.gameId = "1";
		SdkStore.appId = "1";
		SdkStore.appKey = "key";
		SdkStore.appContext = ctx;
		SdkStore.payTimeoutMs = 2000;
		SdkStore.qqLoginEnabled = true;
		SdkStore.wxLoginEnabled = true;
		// Marking the SDK uninitialised and clearing user, phone, token and flags keeps SdkStore's
		// statics from carrying over between tests.
		SdkStore.isInitialized = false;
		SdkStore.currentLoginType = SdkStore.loginTypeAccount;
		SdkStore.thirdPartyToken = "";
		SdkStore.userName = "";
		SdkStore.phoneNumber = "";
		SdkStore.loginFlags = 0;
		SdkStore.gameUserInfo = new GameUserInfo();
		SdkStore.loginListener = new LoginCallbackListener() {
			@Override
			public void onLogin(int code, GameUserInfo userInfo) {
				results.add(code);
				users.add(userInfo);
			}

			@Override
			public void onLogout(int code, String msg) {
			}
		};
		PromoState.reset();
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	static String md5(String s) {
		return SdkUtils.md5(s);
	}

	/**
	 * Same polling as the gift tests: up to 250 rounds of idling plus a 20 ms sleep, about 5
	 * seconds. It ends without failing, so the following assertion shows the timeout.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the hint timers run out. */
	static void later(long millis) {
		// idleFor advances the main looper's clock, so delays posted up to this many milliseconds
		// run without waiting in real time; 1600 covers the hint timers in these tests.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static View find(Activity a, String id) {
		return a.getWindow().getDecorView().findViewById(ResourceUtil.getResourceId(a, "id", id));
	}

	static void type(Activity a, String id, String value) {
		((TextView) find(a, id)).setText(value);
	}

	static void click(Activity a, String id) {
		find(a, id).performClick();
	}

	static String text(Activity a, String id) {
		return ((TextView) find(a, id)).getText().toString();
	}

	/** The text a hint dialog shows, or null while it is not showing. */
	static String tip(Dialog dialog) {
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		View v = dialog.getWindow().getDecorView();
		// The hint text lives in the TextView xysdk_tipTextView of the dialog's window.
		return ((TextView) v.findViewById(ResourceUtil.getResourceId(v.getContext(), "id", "xysdk_tipTextView"))).getText().toString();
	}

	/** Waits for a hint with this text and returns it. */
	static String awaitTip(java.util.function.Supplier<Dialog> dialog, String expected) throws InterruptedException {
		// Returning the current text rather than expected lets an assertEquals show what was
		// actually on screen when the wait timed out; it is null if no dialog is showing.
		waitFor(() -> expected.equals(tip(dialog.get())));
		return tip(dialog.get());
	}

	/** All texts of the latest toast's view, joined. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		StringBuilder sb = new StringBuilder();
		// The toast's view is read child by child, so a toast with no view or no TextView children
		// gives an empty string.
		if (t != null && t.getView() instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) t.getView();
			for (int i = 0; i < g.getChildCount(); i++) {
				if (g.getChildAt(i) instanceof TextView) {
					sb.append(((TextView) g.getChildAt(i)).getText());
				}
			}
		}
		return sb.toString();
	}

	/** How many requests for this file and action reached the stand-in. */
	int sent(String file, String action) {
		return stub.requests(file, action).size();
	}

	/** The last request for this file and action. */
	ServiceStub.Request last(String file, String action) {
		// Null when no request matched.
		List<ServiceStub.Request> found = stub.requests(file, action);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	static Intent awaitNext(Activity a) throws InterruptedException {
		Intent[] next = new Intent[1];
		// The one-element array carries the intent out of the lambda, and getNextStartedActivity
		// removes what it returns, so each screen is returned once.
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	static Class<?> screen(Intent next) {
		// Null-safe, so screen(next) can be compared to a class even when no screen opened.
		return next == null ? null : shadowOf(next).getIntentClass();
	}
}

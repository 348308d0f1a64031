/*
 * Shared setup for the center screen tests. signIn starts a fresh ServiceStub, creates "player1"
 * among its accounts, and resets the static SdkStore session and a private preferences file to a
 * signed-in account state. stopStub stops the service after each test. The static helpers pump the
 * Robolectric main looper, find views by resource name and read hint dialogs. They also count or
 * fetch the requests the stub received and report which activity was started next.
 */
package com.lorretra.xysdk.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.Accounts;
import com.lorretra.xysdk.stub.CoreActions;
import com.lorretra.xysdk.stub.ServiceStub;
import com.lorretra.xysdk.tools.ResourceUtil;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** A signed-in player ("player1", MD5 password as the SDK stores it) against a fresh stand-in. */
public abstract class CenterTestBase {
	static final String PASSWORD = "e14fcd72fc01736928c70c08a0328de5"; // MD5 of "123456"
	ServiceStub stub;
	Accounts accounts;
	/**
	 * The server-side account for "player1", which tests change or inspect directly.
	 */
	Accounts.Account player;

	@Before
	public void signIn() {
		stub = ServiceStub.start();
		accounts = CoreActions.current().accounts;
		player = accounts.create("player1", PASSWORD);
		Context ctx = RuntimeEnvironment.getApplication();
		// SdkStore's fields are static and outlive a test, so every field the screens read is set
		// again here.
		SdkStore.prefs = ctx.getSharedPreferences("xysdk_center_test", Context.MODE_PRIVATE);
		SdkStore.prefsEditor = SdkStore.prefs.edit();
		// The saved password matches the account's, and commit writes it before any screen reads
		// it.
		SdkStore.prefsEditor.clear().putString("UserPassWordM1", PASSWORD).putString("LoginAccountCount", "0").commit();
		SdkStore.currentLoginType = SdkStore.loginTypeAccount;
		SdkStore.gameParamInfo = new GameParamInfo("20001", "appsecret");
		SdkStore.gameId = "1";
		SdkStore.appId = "1";
		SdkStore.appKey = "123";
		SdkStore.userName = "player1";
		SdkStore.phoneNumber = "";
		SdkStore.hasLoginPending = true;
		SdkStore.loginFlags = 0;
		SdkStore.rechargeEnabled = true;
		SdkStore.pointsExchangeEnabled = true;
		SdkStore.activityEnabled = false;
		PromoState.reset();
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 20 ms, about 4 s. It does not fail on timeout and leaves the
		// report to the caller's assertion.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle runs tasks posted just as the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the hint timers (1.5 s) run out. */
	static void later(long millis) {
		// Advances the main looper's clock, running any delayed task that falls due within the
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static View find(View root, String id) {
		return root.findViewById(ResourceUtil.getResourceId(root.getContext(), "id", id));
	}

	static View find(Activity a, String id) {
		return find(a.getWindow().getDecorView(), id);
	}

	static String text(View root, String id) {
		return ((TextView) find(root, id)).getText().toString();
	}

	static void type(Activity a, String id, String value) {
		((TextView) find(a, id)).setText(value);
	}

	/** The text a hint dialog shows, or null while it is not showing. */
	static String tip(Dialog dialog) {
		// Returns null both before the dialog exists and after it is dismissed, so waitFor
		// conditions can poll it from the start.
		return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView(), "xysdk_tipTextView") : null;
	}

	/** How many requests for this file (and action, when given) reached the stand-in. */
	int sent(String file, String action) {
		return stub.requests(file, action).size();
	}

	/** The last request for this file (and action, when given). */
	ServiceStub.Request last(String file, String action) {
		List<ServiceStub.Request> found = stub.requests(file, action);
		// Returns null when no matching request was received.
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	static Class<?> nextScreen(Activity a) {
		// getNextStartedActivity removes the intent it returns, so repeated calls walk through the
		// started activities in order and give null when none are left.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : shadowOf(next).getIntentClass();
	}
}

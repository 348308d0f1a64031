/*
 * Shared setup for the pay tests. Before each test it starts a ServiceStub, creates player1 on it,
 * fills SdkStore and the preferences with a signed-in account session and builds a plain game
 * activity. It also runs the pay channel loader at once. Helpers open the pay screen the way the
 * game would, follow the activities Robolectric records as started, and wait by draining the main
 * looper. They also find views by resource name and read the text of views and hint dialogs.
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
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.Accounts;
import com.lorretra.xysdk.stub.PayActions;
import com.lorretra.xysdk.stub.ServiceStub;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.SdkState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** A signed-in player in a game that has the SDK initialised, against a fresh stand-in. */
public abstract class PayTestBase {
	/**
	 * Set again for each test by signIn and stopped by stopStub.
	 */
	ServiceStub stub;
	PayActions pay;
	Accounts.Account player;
	Activity game;
	/** What the game's PayCallbackListener received. */
	final List<Integer> results = new ArrayList<>();

	@Before
	public void signIn() throws Exception {
		// The stub starts first, so PayActions.current() and the account created next belong to
		// it.
		stub = ServiceStub.start();
		pay = PayActions.current();
		player = pay.accounts.create("player1", "secret1");
		Context ctx = RuntimeEnvironment.getApplication();
		// The stored password is what a coin payment later sends as its password.
		SdkStore.prefs = ctx.getSharedPreferences("XYSDKUser", Context.MODE_PRIVATE);
		SdkStore.prefsEditor = SdkStore.prefs.edit();
		SdkStore.prefsEditor.putString("UserPassWordM1", "secret1").commit();
		SdkStore.currentLoginType = SdkStore.loginTypeAccount;
		SdkStore.gameParamInfo = new GameParamInfo("20001", "appsecret");
		SdkStore.gameId = "1";
		SdkStore.appId = "1";
		SdkStore.appKey = "123";
		SdkStore.userName = "player1";
		SdkStore.heartbeatEnabled = true;
		SdkStore.payPluginReady = true;
		SdkStore.loginFlags = 0;
		SdkStore.rechargeEnabled = true;
		SdkStore.activityEnabled = true;
		SdkStore.couponsEnabled = true;
		SdkStore.payService = null;
		// Tests use SdkStore.serverId as the key into pay.orders, so it starts empty here each
		// time.
		SdkStore.serverId = "";
		// SdkStore, SdkState and PromoState are static and outlive a test, so each one is reset or
		// overwritten here.
		SdkState.reset();
		PromoState.reset();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		SdkStore.currentActivity = game;
		// the channel list XYSDK.initSDK loads in the background
		java.lang.reflect.Constructor<?> loader = Class.forName("com.lorretra.xysdk.PayChannelLoader").getDeclaredConstructor();
		loader.setAccessible(true);
		((Runnable) loader.newInstance()).run();
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/** What the account query had loaded: the player's coins. */
	void accountLoaded() {
		// Copies the account fields into PromoState as if the account query had run. A pay screen
		// opened after this sees these coins.
		PromoState.xyMoney = player.coins;
		PromoState.points = player.points;
		PromoState.experience = player.experience;
		PromoState.level = String.valueOf(player.level);
		// Cleared here; PointsExchangeTest sets it true before onResume to make the screen ask the
		// service again.
		PromoState.needTasksRefresh = false;
	}

	/** The game asks for a payment; answers the pay screen that opens. */
	PayActivity openPay(int amount) throws Exception {
		PaymentInfo info = new PaymentInfo();
		info.setProductName("宝石");
		info.setProductBody("60颗宝石");
		// The amount is in cents: 600 shows as ￥6.0 and 6000 as ￥60.0.
		info.setAmount(amount);
		info.setRoleId("r1");
		info.setRoleName("勇者");
		info.setServerId("s1");
		// results::add collects every code the SDK reports to the game, in order, such as 202 and
		// 203.
		XYSDK.showPayView(game, info, results::add);
		PayActivity activity = Robolectric.buildActivity(PayActivity.class, next(game)).setup().get();
		// Returns only once the pay screen's loading dialog has closed, so channels and coupon
		// data are in place.
		waitFor(() -> !activity.loading_data.isShowing());
		return activity;
	}

	/** Chooses a pay channel by its label, as the player taps it. */
	static void choose(PayActivity activity, String label) {
		// The label is matched against getUrl of each channel item, and every matching item is
		// clicked.
		for (int i = 0; i < activity.adapter.list.size(); i++) {
			if (label.equals(activity.adapter.list.get(i).getUrl())) {
				activity.adapter.getView(i, null, null).performClick();
			}
		}
	}

	/** The next activity started (for a result or not), taken off both of Robolectric's lists. */
	static IntentForResult nextStart(Activity from) {
		// Taking the start off both lists stops a later getNextStartedActivity call from seeing
		// this same start again.
		shadowOf(from).getNextStartedActivity();
		return shadowOf(from).getNextStartedActivityForResult();
	}

	static Intent next(Activity from) {
		return nextStart(from).intent;
	}

	static IntentForResult waitForStart(Activity from, BooleanSupplier orGiveUp) throws InterruptedException {
		// A one-slot array lets the lambda keep the last start it polled.
		IntentForResult[] started = new IntentForResult[1];
		// Each poll takes a start off the lists, so a start seen here cannot be seen twice.
		// started[0] stays null when the wait gives up.
		waitFor(() -> (started[0] = nextStart(from)) != null || orGiveUp.getAsBoolean());
		return started[0];
	}

	static Intent waitForStarted(Activity from) throws InterruptedException {
		return waitForStart(from, () -> false).intent;
	}

	ServiceStub.Request received(String file) {
		// Only the first request to the file is returned, or null if none was made.
		List<ServiceStub.Request> found = stub.requests(file, null);
		return found.isEmpty() ? null : found.get(0);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 250 rounds of idling plus a 20 ms sleep, about 5 seconds. Running out of time
		// does not fail here; the next assertion does.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs any work the final check posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View root, String id) {
		// Ids are looked up by resource name through ResourceUtil, the way the SDK's own views are
		// found.
		return root.findViewById(ResourceUtil.getResourceId(root.getContext(), "id", id));
	}

	static View find(Activity activity, String id) {
		return find(activity.getWindow().getDecorView(), id);
	}

	static String text(View root, String id) {
		return ((TextView) find(root, id)).getText().toString();
	}

	static String text(Activity activity, String id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text a hint dialog shows, or null while it is not showing. */
	static String tip(Dialog dialog) {
		// Returning null when the dialog is hidden lets waitFor conditions and assertNull tell a
		// shown hint from none.
		return dialog.isShowing() ? text(dialog.getWindow().getDecorView(), "xysdk_tipTextView") : null;
	}
}

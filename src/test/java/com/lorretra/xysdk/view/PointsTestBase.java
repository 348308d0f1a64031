/*
 * Shared JUnit setup for points-screen tests under Robolectric. Before each test it starts a fresh
 * ServiceStub, fixes the service's date, creates the account player1 and fills SdkStore and the
 * shared preferences so the SDK acts as that player, signed in by account; after each test it
 * stops the stub. Subclasses open screens, drive the main looper with waitFor or hintsTimeOut and
 * read views by resource name.
 */
package com.lorretra.xysdk.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.Accounts;
import com.lorretra.xysdk.stub.PointsActions;
import com.lorretra.xysdk.stub.ServiceStub;
import com.lorretra.xysdk.tools.ResourceUtil;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** A signed-in player against a fresh stand-in whose today is Thursday, day 4 of the week. */
public abstract class PointsTestBase {
	ServiceStub stub;
	Accounts.Account player;

	@Before
	public void signIn() {
		stub = ServiceStub.start();
		PointsActions.current().today = LocalDate.of(2026, 12, 10);
		player = PointsActions.current().accounts.create("player1", "secret1");
		Context ctx = RuntimeEnvironment.getApplication();
		SdkStore.prefs = ctx.getSharedPreferences("xysdk_points_test", Context.MODE_PRIVATE);
		SdkStore.prefsEditor = SdkStore.prefs.edit();
		// The saved password equals the account's, so the SDK's requests are accepted; commit()
		// writes synchronously, so the value is in place before any screen opens.
		SdkStore.prefsEditor.putString("UserPassWordM1", "secret1").commit();
		SdkStore.currentLoginType = SdkStore.loginTypeAccount;
		SdkStore.gameParamInfo = new GameParamInfo("20001", "appsecret");
		SdkStore.gameId = "1";
		SdkStore.appId = "1";
		SdkStore.appKey = "123";
		SdkStore.userName = "player1";
		SdkStore.rechargeEnabled = true;
		SdkStore.pointsExchangeEnabled = true;
		PromoState.reset();
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/** What the account centre had loaded before the player opened a points screen. */
	void accountLoaded() {
		PromoState.xyMoney = player.coins;
		PromoState.points = player.points;
		PromoState.experience = player.experience;
		PromoState.level = String.valueOf(player.level);
		PromoState.needTasksRefresh = false;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 200 times, 20 ms apart (about 4 s), idling the main looper each round so
		// callbacks posted by background requests run; it never fails on timeout, the caller's
		// assertions do.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs UI work posted after the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The player waits until the hints shown so far have timed out. */
	static void hintsTimeOut() {
		// Advances the main looper's clock by 3 s, running every callback due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	static View find(View root, String id) {
		// Ids are resolved by name at runtime through ResourceUtil rather than from an R class.
		return root.findViewById(ResourceUtil.getResourceId(root.getContext(), "id", id));
	}

	static String text(View root, String id) {
		return ((TextView) find(root, id)).getText().toString();
	}

	/** The text a hint dialog shows, or null while it is not showing. */
	static String tip(Dialog dialog) {
		return dialog.isShowing() ? text(dialog.getWindow().getDecorView(), "xysdk_tipTextView") : null;
	}
}

/*
 * Shared setup and view helpers for the gift screen tests. Before each test it starts a
 * ServiceStub, creates the account "gifter" and saves its password and login type in SdkStore. It
 * also seeds the game GAME with a package name, size, download count and download URL, and after
 * each test the stub is stopped. The helpers open activities, pump the main looper while
 * background requests finish, and look up views by resource name.
 */
package com.lorretra.xysdk.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.GiftActions;
import com.lorretra.xysdk.stub.ServiceStub;
import com.lorretra.xysdk.tools.ResourceUtil;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A signed-in player ("gifter") of the game "星际远征" (appid 20001) against a fresh stand-in. */
public abstract class GiftTestBase {
	static final String GAME = "星际远征";
	/**
	 * Expiry used for gifts that must still be claimable.
	 */
	static final String FUTURE = "2099-12-31";
	ServiceStub stub;
	GiftActions gifts;

	@Before
	public void signIn() {
		stub = ServiceStub.start();
		gifts = GiftActions.current();
		gifts.accounts.create("gifter", "secret9");
		Context ctx = RuntimeEnvironment.getApplication();
		// The login state is written straight into SdkStore's static fields and its preferences,
		// as the screens read it from there.
		SdkStore.prefs = ctx.getSharedPreferences("xysdk_gift_test", Context.MODE_PRIVATE);
		SdkStore.prefsEditor = SdkStore.prefs.edit();
		SdkStore.prefsEditor.putString("UserPassWordM1", "secret9").commit();
		SdkStore.currentLoginType = SdkStore.loginTypeAccount;
		SdkStore.gameParamInfo = new GameParamInfo("20001", "appsecret");
		SdkStore.gameId = "1";
		SdkStore.appId = "1";
		SdkStore.userName = "gifter";
		GiftActions.Game game = gifts.addGame(GAME, "20001", "com.example.starquest");
		game.size = 52428800;
		game.downloadTimes = 123456;
		game.download = "http://files.game-market.example/apk/com.example.starquest.apk";
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/**
	 * Every screen is opened with parent "account" and run through setup, so it is created,
	 * started and resumed before the test touches it.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.putExtra("parent", "account")).setup().get();
	}

	/**
	 * Polls up to 250 times, idling the main looper and sleeping 20 ms each round, so it gives up
	 * after about 5 seconds without failing. The assertion that follows then reports the timeout,
	 * and the last idle runs anything posted after the final check.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Gives the background requests the time to come back (for paths where nothing changes). */
	static void settle() throws InterruptedException {
		// A fixed 25 rounds of 20 ms, about half a second.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	/**
	 * Ids are resolved by name through ResourceUtil, so the helpers take only the resource name
	 * string.
	 */
	static View find(View root, String id) {
		return root.findViewById(ResourceUtil.getResourceId(root.getContext(), "id", id));
	}

	static String text(View root, String id) {
		return ((TextView) find(root, id)).getText().toString();
	}

	static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getText() == null ? null : cm.getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The screen the activity opened last, or null. */
	static Intent next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so a second call yields the
		// following screen, not the same one.
		return shadowOf(a).getNextStartedActivity();
	}
}

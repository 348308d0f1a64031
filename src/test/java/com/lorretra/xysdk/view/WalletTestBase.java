/*
 * Shared JUnit setup for the wallet screen tests under Robolectric. startService starts a
 * ServiceStub and creates the account walleter; signIn then fills SdkStore and the shared
 * preferences so the SDK acts as that player, and stopStub stops the stub after each test. The
 * static helpers open a screen with a parent extra, run the main looper until a condition holds
 * and read views, rows and started screens.
 */
package com.lorretra.xysdk.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.Accounts;
import com.lorretra.xysdk.stub.ServiceStub;
import com.lorretra.xysdk.stub.WalletActions;
import com.lorretra.xysdk.tools.ResourceUtil;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A signed-in player ("walleter") against a fresh stand-in. */
public abstract class WalletTestBase {
	ServiceStub stub;
	WalletActions wallet;
	Accounts.Account player;

	@Before
	public void signIn() {
		startService();
		Context ctx = RuntimeEnvironment.getApplication();
		SdkStore.prefs = ctx.getSharedPreferences("xysdk_wallet_test", Context.MODE_PRIVATE);
		SdkStore.prefsEditor = SdkStore.prefs.edit();
		// Same password as the account startService creates, so the SDK's requests are accepted.
		SdkStore.prefsEditor.putString("UserPassWordM1", "secret9").commit();
		SdkStore.currentLoginType = SdkStore.loginTypeAccount;
		SdkStore.gameParamInfo = new GameParamInfo("20001", "appsecret");
		SdkStore.gameId = "1";
		SdkStore.appId = "1";
		SdkStore.userName = "walleter";
		PromoState.reset();
	}

	/** (Re)starts the stand-in with the player's account: the service is reachable again. */
	void startService() {
		stub = ServiceStub.start();
		// Read after start() so wallet and player belong to the stub just started.
		wallet = WalletActions.current();
		player = wallet.accounts.create("walleter", "secret9");
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	static <T extends Activity> T open(Class<T> type, String parent) {
		// setup() takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(type, new Intent().putExtra("parent", parent)).setup().get();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 250 rounds of 20 ms, about 5 s; no failure on timeout, the caller's assertions
		// decide.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean shown(View v) {
		// INVISIBLE and GONE both count as not shown.
		return v.getVisibility() == View.VISIBLE;
	}

	static View find(View root, String id) {
		return root.findViewById(ResourceUtil.getResourceId(root.getContext(), "id", id));
	}

	static String text(View root, String id) {
		return ((TextView) find(root, id)).getText().toString();
	}

	/** The row view the list shows for position. */
	static View row(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a fresh row rather than reuse one on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** The screen the last click opened. */
	static String nextScreen(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start;
		// null when nothing was started.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}
}

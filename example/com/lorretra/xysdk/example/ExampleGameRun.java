package com.lorretra.xysdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.CoreActions;
import com.lorretra.xysdk.stub.ServiceStub;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.view.FloatWindowView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Runs the example game under Robolectric (the SDK's host here) against the service stand-in:
 * the game starts, the SDK initialises and opens its login screen, the player logs in, and the
 * game shows the float window. Prints what the SDK hands back and which screen is showing.
 * Start it with the README's command; the test run of the project does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

	/**
	 * Polls up to 300 times at 20 ms each, about 6 s in all. Each pass idles the main looper,
	 * because under Robolectric work posted to the main thread runs only when the test idles the
	 * looper.
	 */
	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more after the loop, so a condition met during the last
		// idle still passes.
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out waiting for " + what);
		}
	}

	private static void showing(Activity activity) {
		System.out.println("[host] screen showing: " + activity.getClass().getSimpleName());
	}

	@Test
	public void run() throws Exception {
		ServiceStub stub = ServiceStub.start();
		System.out.println("[host] service stand-in on 127.0.0.1:" + stub.port());
		// These must be the same id and secret the game hands to initSDK, because the secret signs
		// each request.
		CoreActions.current().addApp(ExampleGameActivity.APP_ID, ExampleGameActivity.APP_SECRET, "Example game");
		// The account keeps SdkUtils.md5 of the password, while the player types the plain text
		// into the login screen.
		CoreActions.current().accounts.create("player1", SdkUtils.md5("secret1"));

		Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		showing(game);
		// Waits for both signals: the heartbeat flag is on, and the game has asked to start the
		// login screen.
		waitFor("init", () -> SdkStore.heartbeatEnabled && shadowOf(game).peekNextStartedActivity() != null);

		// Robolectric only records started activities. The intent is taken off the queue here and
		// built by hand, while peek leaves it in place.
		Intent toLogin = shadowOf(game).getNextStartedActivity();
		Activity login = Robolectric.buildActivity(classOf(toLogin), toLogin).setup().get();
		showing(login);
		((EditText) login.findViewById(id(login, "xysdk_user_login_username"))).setText("player1");
		((EditText) login.findViewById(id(login, "xysdk_user_login_password"))).setText("secret1");
		System.out.println("[player] logs in as player1");
		login.findViewById(id(login, "xysdk_user_login")).performClick();
		waitFor("login", XYSDK::checkLoginStatus);
		// the welcome hint shows 1.5 s; a player with no bound phone then sees the bind-phone tip
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		waitFor("next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent toTip = shadowOf(login).getNextStartedActivity();
		Activity tip = Robolectric.buildActivity(classOf(toTip), toTip).setup().get();
		showing(tip);
		System.out.println("[player] enters the game");
		tip.findViewById(id(tip, "xysdk_enter_game_btn")).performClick();
		// The float window is added through the window manager, not into an activity layout, so it
		// is found among that manager's views.
		ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
		waitFor("float window", () -> windows.getViews().stream().anyMatch(v -> v instanceof FloatWindowView));
		System.out.println("[host] XYSDK.getUserName() = " + XYSDK.getUserName());
		for (View view : windows.getViews()) {
			System.out.println("[host] window showing: " + view.getClass().getSimpleName());
		}
		System.out.println("[host] login screen finished: " + login.isFinishing());
		stub.stop();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
		// The intent must name an explicit component; otherwise getComponent returns null.
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private static int id(Activity activity, String name) {
		// getIdentifier returns 0 for an unknown name, and findViewById(0) finds nothing, so a
		// renamed layout id fails here as a null view.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}

/*
 * Checks that XYSDK refuses work when a prerequisite is missing: before initSDK or after exitSDK,
 * before login, with an app id or secret the stub rejects, and with the stub stopped. The
 * login-only calls all go through callEverything, which asserts that no screen opened, nobody is
 * logged in and no logout was sent.
 */
package com.lorretra.xysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lorretra.xysdk.request.SdkStore;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What XYSDK refuses: not initialised (or exited), not logged in, a refused app id, no network. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiErrorsTest extends SdkApiTestBase {

	/** Every call that needs a logged-in player; none may open a screen or send a logout. */
	private void callEverything() throws InterruptedException {
		XYSDK.showPayView(game, new PaymentInfo(), pays::add);
		XYSDK.showAccountCenter(game);
		XYSDK.createFloatWindow(game);
		XYSDK.logoutAccount(game, "SDK_LOGOUT_ACCOUNT");
		XYSDK.logoutAccountInner(game, "SDK_LOGOUT_ACCOUNT", null);
		// Gives background work ten rounds to show up before the checks; waitFor(() -> true) only
		// drains the main looper once per round.
		for (int i = 0; i < 10; i++) {
			waitFor(() -> true);
			Thread.sleep(20);
		}
		assertNull(nextScreen(game));
		assertFalse(SdkStore.isLoggedIn);
		assertEquals(0, sent("account.php", "logout"));
	}

	@Test
	public void nothingRunsBeforeInitOrAfterExitSDK() throws Exception {
		XYSDK.showLoginView(game);
		callEverything();
		XYSDK.exitSDK(game);

		// This half logs in first, so exitSDK must also end the session: no login status and an
		// empty user name.
		init(2002);
		login();
		XYSDK.exitSDK(game);
		assertFalse(XYSDK.checkLoginStatus());
		assertEquals("", XYSDK.getUserName());
		XYSDK.showLoginView(game);
		callEverything();
	}

	@Test
	public void nothingRunsBeforeLoginAndTheServiceRefusesAnUnknownPlayer() throws Exception {
		init(2002);
		callEverything();
		Answer booked = new Answer();
		XYSDK.bookGame("b7", 1, booked);
		Answer history = new Answer();
		XYSDK.getHistoryInstalledApp(0, 10, history);
		waitFor(() -> booked.got != null && history.got != null);
		assertEquals("1 no such user", booked.got);
		assertEquals("1 no such user", history.got);
	}

	@Test
	public void refusedAppIdAndNetworkFailureFailTheInit() throws Exception {
		// Three failed inits follow: an unknown app id, a wrong secret, then the stub stopped.
		// Each reports 201 with its own reason.
		init(new GameParamInfo("39999", SECRET), null);
		init(new GameParamInfo(APP_ID, "wrong"), null);
		stub.stop();
		init(null);
		assertEquals(Arrays.asList("201 SDK初始化失败，请检查appid和appsecret是否正确",
				"201 SDK初始化失败，请检查appid和appsecret是否正确", "201 SDK初始化失败，请检查网络"), inits);
		XYSDK.showLoginView(game);
		callEverything();
		Answer list = new Answer();
		// A call that reaches the network while the service is down answers 404 through onError.
		XYSDK.getBookingList(game, new GameParamInfo(APP_ID, SECRET), 0, 10, list);
		waitFor(() -> list.got != null);
		assertEquals("404 网络连接失败", list.got);
	}
}

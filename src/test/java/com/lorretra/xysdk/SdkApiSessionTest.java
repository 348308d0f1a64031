/*
 * Covers one session through XYSDK. initSDK fetches the app config and pay channels and moves old
 * saved passwords. Login goes through the SDK's own screen, after which the status checks are
 * asked. checkLoginToken performs the silent re-login, the five-argument init gates the account
 * centre, and both logout forms clear state and stored tokens.
 */
package com.lorretra.xysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.ServiceStub;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.view.AccountCenterActivity;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.common.PayOptions;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** initSDK, login through the SDK's screen, the checks, checkLoginToken, logout, account centre. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiSessionTest extends SdkApiTestBase {

	@Test
	public void initFetchesConfigAndPayChannelsAndMovesSavedPasswords() throws Exception {
		// Two accounts are saved under the old plain-password keys, one with a password and one
		// empty. Only the non-empty one must end up under the new hashed key, and its old key is
		// emptied.
		game.getSharedPreferences("XYSDKUser", 0).edit().putString("LoginAccountCount", "2")
				.putString("RMUserPassWord1", "old1").putString("RMUserPassWord2", "").commit();
		app.durationctrl = 1;
		init(null);
		// Waits until the pay-channel request has filled PayOptions.channels before any of the
		// checks below.
		waitFor(() -> PayOptions.channels != null);

		assertEquals(Collections.singletonList("200 SDK初始化成功"), inits);
		assertTrue(SdkStore.heartbeatEnabled);
		assertEquals(APP_ID, requests("appauth.php").get(0).param("appid"));
		assertEquals(1, SdkStore.heartbeatMode);
		assertEquals(1, sent("paychannel.php"));
		assertEquals(5, PayOptions.channels.length);
		assertEquals("支付宝扫码支付", PayOptions.channels[0].getUrl());
		assertEquals(SdkUtils.encryptPassword("old1"), SdkStore.prefs.getString("UserPassWordM1", null));
		assertEquals("", SdkStore.prefs.getString("RMUserPassWord1", null));
		assertNull(SdkStore.prefs.getString("UserPassWordM2", null));
	}

	@Test
	public void loginHandsTheGameItsUserAndTheChecksAnswerFromIt() throws Exception {
		init(null);
		assertFalse(XYSDK.checkLoginStatus());
		// checkMarketLogin answers true while nobody is logged in and false once someone is.
		assertTrue(XYSDK.checkMarketLogin());
		LoginDialog d = login();

		assertEquals(1, logins.size());
		assertEquals("player1", logins.get(0).getUsername());
		assertEquals(player.uid, logins.get(0).getId());
		assertTrue(d.isFinishing());
		assertTrue(XYSDK.checkLoginStatus());
		assertEquals("player1", XYSDK.getUserName());
		assertFalse(XYSDK.checkMarketLogin());
		assertTrue(XYSDK.checkReChargeOpen());

		// the game's next start: the saved account logs in again without a screen
		XYSDK.checkLoginToken(game);
		waitFor(() -> logins.size() == 2);
		assertEquals("player1", logins.get(1).getUsername());
		// The count is two: the screen login plus the silent one. The silent login sends the saved
		// name with the MD5 of the password, as the stub stores it.
		assertEquals(2, sent("account.php", "login"));
		ServiceStub.Request again = requests("account.php", "login").get(1);
		assertEquals("player1", again.param("username"));
		assertEquals(SdkUtils.md5("secret1"), again.param("password"));
	}

	@Test
	public void accountCenterOpensOnlyAfterTheFiveArgumentInitWith2002() throws Exception {
		init(null);
		login();
		XYSDK.showAccountCenter(game);
		// After the four-argument init, the account centre opens no screen, even for a logged-in
		// player.
		assertNull(nextScreen(game));

		// After the second init, the saved account logs in again through checkLoginToken before
		// the centre is tried.
		init(2002);
		XYSDK.checkLoginToken(game);
		waitFor(() -> logins.size() == 2);
		XYSDK.showAccountCenter(game);
		assertEquals(AccountCenterActivity.class, nextScreen(game));
	}

	@Test
	public void logoutTellsTheGameAndClearsTheStoredTokens() throws Exception {
		init(null);
		login();
		// An empty LoginCallback is enough here; the game still hears about the logout through
		// loginListener.
		XYSDK.logoutAccountInner(game, "SDK_SWITCH_ACCOUNT", new com.lorretra.xysdk.tools.LoginCallback() {
		});
		assertFalse(XYSDK.checkLoginStatus());
		assertEquals("", XYSDK.getUserName());
		assertEquals("0", SdkStore.prefs.getString("IsAutoLogin", null));
		waitFor(() -> !logouts.isEmpty());
		assertEquals(Collections.singletonList("200 SDK_SWITCH_ACCOUNT"), logouts);
		assertEquals(Collections.singletonList("player1"), core.logouts);
		assertTrue(XYSDK.checkMarketLogin());

		// Re-arms auto login and plants QQ and WeChat token entries, so the next logout can be
		// seen clearing them.
		SdkStore.prefsEditor.putString("IsAutoLogin", "1").putString("qq_token", "q").putString("wx_openid", "w").commit();
		// the form with 2000 counts the user as logged in
		XYSDK.logoutAccount(game, "SDK_LOGOUT_ACCOUNT", 2000);
		assertEquals("0", SdkStore.prefs.getString("IsAutoLogin", null));
		assertEquals(0, SdkStore.getAutoLoginType());
		assertEquals("", SdkStore.prefs.getString("qq_token", null));
		assertEquals("", SdkStore.prefs.getString("wx_openid", null));
		waitFor(() -> logouts.size() == 2);
		assertEquals(Arrays.asList("200 SDK_SWITCH_ACCOUNT", "200 SDK_LOGOUT_ACCOUNT"), logouts);
		assertEquals(2, sent("account.php", "logout"));
	}
}

/*
 * Tests account login through LoginDialog against the ServiceStub and the state reset by
 * LoginTestBase. Each test types into fields found by resource name, clicks login and waits for
 * the hint dialog text. It then checks SdkStore, the remembered preferences, the listener's
 * recorded results and the requests the stub received. later runs out hint timers, since the login
 * result and the next screen only come after them.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.Accounts;
import com.lorretra.xysdk.stub.PayActions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: account login in LoginDialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest extends LoginTestBase {

	private LoginDialog open() {
		return Robolectric.buildActivity(LoginDialog.class).setup().get();
	}

	@Test
	public void loginKeepsTheUserRemembersItAndTellsTheGame() throws Exception {
		// Accounts store the MD5 of the password while the player types the plain one.
		Accounts.Account a = accounts.create("player1", md5("123456"));
		a.phone = "13800138000";
		LoginDialog d = open();
		type(d, "xysdk_user_login_username", "player1");
		type(d, "xysdk_user_login_password", "123456");
		click(d, "xysdk_user_login");

		assertEquals("登录成功，欢迎 player1", awaitTip(() -> d.secondaryHintDialog, "登录成功，欢迎 player1"));
		// The login callback comes only after the success hint; idling 1600 ms lets its timer fire
		// so the result reaches the listener.
		later(1600);
		waitFor(() -> !results.isEmpty());

		assertEquals(Integer.valueOf(200), results.get(0));
		assertEquals("player1", users.get(0).getUsername());
		assertEquals(a.uid, users.get(0).getId());
		assertEquals("player1", SdkStore.userName);
		assertEquals("13800138000", SdkStore.phoneNumber);
		// The remembered name, MD5 password and auto-login flag are what a later dialog reads to
		// log in without typing.
		assertEquals("player1", SdkStore.prefs.getString("RMUserName1", ""));
		assertEquals(md5("123456"), SdkStore.prefs.getString("UserPassWordM1", ""));
		assertEquals("1", SdkStore.prefs.getString("IsAutoLogin", ""));
		assertEquals("今日登录：获得 5积分 10经验 ", toast());
		assertTrue(d.isFinishing());
	}

	@Test
	public void couponsGrantedSinceShowAfterLoginAndAreThenListed() throws Exception {
		accounts.create("player1", md5("123456")).phone = "13800138000";
		// A coupon expiring one day ahead (now in seconds plus 86400), so the login finds it still
		// valid.
		PayActions.current().grantTicket("player1", "满100减5", "coupon", 0, 500, 10000, System.currentTimeMillis() / 1000 + 86400);
		// A current activity is set so the coupons dialog has a host to show over.
		SdkStore.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		LoginDialog d = open();
		type(d, "xysdk_user_login_username", "player1");
		type(d, "xysdk_user_login_password", "123456");
		click(d, "xysdk_user_login");
		awaitTip(() -> d.secondaryHintDialog, "登录成功，欢迎 player1");
		later(1600);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponsDialog);

		CouponsDialog coupons = (CouponsDialog) ShadowDialog.getLatestDialog();
		assertTrue(coupons.isShowing());
		assertEquals("满100减5", coupons.couponsList.get(0).get("name"));
		// The login result is held while the coupons dialog is up and is delivered as 200 only
		// once the dialog is dismissed.
		assertTrue(results.isEmpty());
		coupons.dismiss();
		assertEquals("[200]", results.toString());

		CouponsActivity list = Robolectric.buildActivity(CouponsActivity.class, new Intent().putExtra("parent", "p")).setup().get();
		waitFor(() -> list.tickets.size() == 1);
		assertEquals("满100减5", list.tickets.get(0).get("name"));
	}

	@Test
	public void clearEmptiesTheFieldsAndTheDropDownPicksARememberedAccount() throws Exception {
		accounts.create("player1", md5("123456"));
		accounts.create("player2", md5("654321"));
		// player1 is remembered last and is the one the dialog fills in on open.
		SdkStore.rememberAccount("player2", md5("654321"));
		SdkStore.rememberAccount("player1", md5("123456"));
		LoginDialog d = open();
		assertEquals("player1", text(d, "xysdk_user_login_username"));
		click(d, "xysdk_clean_up");
		assertEquals("", text(d, "xysdk_user_login_username"));
		assertEquals("", text(d, "xysdk_user_login_password"));

		click(d, "xysdk_dropview_image");
		assertTrue(d.dropdownPopup.isShowing());
		ListView list = d.accountListView;
		assertEquals(2, list.getAdapter().getCount());
		// Item 1 is player2. Picking it fills the name and the remembered password, so login needs
		// no typing and sends the MD5 of player2's password.
		list.performItemClick(null, 1, 1);
		assertEquals("player2", text(d, "xysdk_user_login_username"));
		click(d, "xysdk_user_login");
		awaitTip(() -> d.secondaryHintDialog, "登录成功，欢迎 player2");
		assertEquals(md5("654321"), last("account.php", "login").param("password"));
	}

	@Test
	public void emptyFieldsWrongPasswordAndServiceErrorsShowTheirHints() throws Exception {
		accounts.create("player1", md5("123456"));
		LoginDialog d = open();
		// With both fields empty the hint shows at once and no login request is sent.
		click(d, "xysdk_user_login");
		assertEquals("用户名或密码不能为空", tip(d.tertiaryHintDialog));
		assertEquals(0, sent("account.php", "login"));

		type(d, "xysdk_user_login_username", "player1");
		type(d, "xysdk_user_login_password", "999999");
		// Each case pairs a forced answer with its hint. null leaves the stub to reject the wrong
		// password itself, each rc value maps to its own hint, and an empty answer counts as a
		// network failure.
		String[][] cases = { { null, "用户名或密码错误" }, { "{\"rc\":-5}", "登录次数过多，请稍后再试" },
				{ "{\"rc\":7}", "未知错误" }, { "", "网络连接失败" } };
		for (String[] c : cases) {
			// Runs out the previous hint before the next click so awaitTip reads the new one.
			later(1600);
			if (c[0] != null) {
				stub.forced.put("account.php", c[0].isEmpty() ? "" : new JSONObject(c[0]));
			}
			click(d, "xysdk_user_login");
			assertEquals(c[1], awaitTip(() -> d.tertiaryHintDialog, c[1]));
		}
		// No failed attempt reaches the listener or remembers the account.
		assertTrue(results.isEmpty());
		assertNull(SdkStore.prefs.getString("RMUserName1", null));
	}
}

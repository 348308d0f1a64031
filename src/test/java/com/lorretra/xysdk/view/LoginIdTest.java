/*
 * Tests the real-name page IDActivity for a player already logged in or logging in through
 * LoginDialog. open counts getidcard.php requests and waits until a new one has been sent and the
 * loading dialog has closed, so the fields hold the stored name and number before they are read.
 * logIn waits for the success hint, runs out its timer and returns the screen the dialog opens
 * next, or null.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.Accounts;
import com.lorretra.xysdk.stub.CoreActions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 7: the real-name check of a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class LoginIdTest extends LoginTestBase {
	static final String ID = "11010519491231002X";
	private Accounts.Account player;

	@Before
	public void loggedIn() {
		player = accounts.create("player1", md5("123456"));
		SdkStore.userName = "player1";
		// player1's name and MD5 password are set as a completed login would leave them.
		SdkStore.prefsEditor.putString("UserPassWordM1", md5("123456")).commit();
	}

	private IDActivity open() throws Exception {
		int before = sent("getidcard.php", null);
		IDActivity a = Robolectric.buildActivity(IDActivity.class, new Intent().putExtra("parent", "game")).setup().get();
		// Comparing against the earlier count makes the wait hold for this page's own request, not
		// one sent by a page opened before.
		waitFor(() -> sent("getidcard.php", null) > before && !a.transparentDialog.isShowing());
		return a;
	}

	/** Logs player1 in through the login screen (typed, or automatic once remembered); what it opens next. */
	private Intent logIn() throws Exception {
		LoginDialog d = Robolectric.buildActivity(LoginDialog.class).setup().get();
		// Once a login has been remembered the dialog logs in by itself, so typing is skipped.
		if (!SdkStore.isAutoLoginEnabled()) {
			type(d, "xysdk_user_login_username", "player1");
			type(d, "xysdk_user_login_password", "123456");
			click(d, "xysdk_user_login");
		}
		awaitTip(() -> d.secondaryHintDialog, "登录成功，欢迎 player1");
		later(1600);
		waitFor(d::isFinishing);
		return shadowOf(d).getNextStartedActivity();
	}

	@Test
	public void anAppRequiringRealNamesOpensTheIdPageAfterLoginUntilAnIdIsSaved() throws Exception {
		// With the app's realname set to 2, login opens IDActivity and holds back the login
		// result.
		CoreActions.current().addApp("20001", "appsecret", "Game").realname = 2;
		SdkStore.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		player.phone = "13800138000";
		Intent next = logIn();
		assertEquals(IDActivity.class, screen(next));
		assertTrue(results.isEmpty());

		ActivityController<IDActivity> page = Robolectric.buildActivity(IDActivity.class, next).setup();
		IDActivity a = page.get();
		waitFor(() -> !a.transparentDialog.isShowing());
		// The close image is invisible on this path.
		assertEquals(View.INVISIBLE, find(a, "xysdk_close_image").getVisibility());
		type(a, "xysdk_id_name", "张三");
		type(a, "xysdk_id_card", ID);
		click(a, "xysdk_info_save");
		awaitTip(() -> a.hintDialog, "身份信息提交成功");
		// Runs out the success hint; the login result of 200 is delivered once the page is
		// destroyed.
		later(1100);
		page.destroy();
		assertEquals("[200]", results.toString());

		// With the ID saved, the next login opens no screen and reports a second 200.
		assertNull(logIn());
		assertEquals("[200, 200]", results.toString());
	}

	@Test
	public void aValidNameAndNumberAreSavedAndShownMaskedNextTime() throws Exception {
		IDActivity a = open();
		type(a, "xysdk_id_name", "张三");
		type(a, "xysdk_id_card", ID);
		click(a, "xysdk_info_save");
		assertEquals("身份信息提交成功", awaitTip(() -> a.hintDialog, "身份信息提交成功"));
		// The account now holds the name and number that were typed.
		assertEquals(ID, player.idCard);
		assertEquals("张三", player.realName);
		later(1100);
		assertTrue(a.isFinishing());

		IDActivity again = open();
		assertEquals("张三", text(again, "xysdk_id_name"));
		// The stored number comes back masked, keeping its first ten and last four characters and
		// replacing the four between with asterisks.
		assertEquals("1101051949****002X", text(again, "xysdk_id_card"));
	}

	@Test
	public void aShortNameABadNumberAMismatchAndANetworkErrorShowTheirHints() throws Exception {
		IDActivity a = open();
		// A one-character name is refused locally with a hint.
		type(a, "xysdk_id_name", "张");
		click(a, "xysdk_info_save");
		assertEquals("请输入真实姓名", tip(a.hintDialog));
		later(1100);
		type(a, "xysdk_id_name", "张三");
		// A number that differs from ID only in its last character fails the local format check,
		// so no request is sent.
		type(a, "xysdk_id_card", "110105194912310021");
		click(a, "xysdk_info_save");
		assertEquals(View.VISIBLE, find(a, "xysdk_format_error").getVisibility());
		assertEquals(0, sent("recordidcard.php", null));

		// Another account already holding ID under a different name makes the service report a
		// mismatch, which shows the match error and hides the format error.
		Accounts.Account other = accounts.create("other", "");
		other.idCard = ID;
		other.realName = "李四";
		type(a, "xysdk_id_card", ID);
		click(a, "xysdk_info_save");
		waitFor(() -> find(a, "xysdk_match_error").getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, find(a, "xysdk_match_error").getVisibility());
		assertEquals(View.INVISIBLE, find(a, "xysdk_format_error").getVisibility());

		// An empty forced answer is treated as a network failure, and the player's ID stays empty.
		stub.forced.put("recordidcard.php", "");
		click(a, "xysdk_info_save");
		assertEquals("网络连接失败", awaitTip(() -> a.hintDialog, "网络连接失败"));
		assertEquals("", player.idCard);
	}
}

/*
 * Exercises the change-password screen against the ServiceStub account data. fill builds a fresh
 * activity and types the three fields; each test then presses complete and reads the hint dialog
 * through tip. A good change updates the server account, the SDK's saved password and the
 * remembered user name before the screen closes. Bad input is stopped on the device. A wrong old
 * password, an unexpected rc and a dead connection each get their own hint.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorretra.xysdk.request.SdkStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CenterPasswordTest extends CenterTestBase {
	static final String NEW_MD5 = "408c06609ccabfc09e76f1807156d01c"; // MD5 of "abc_123"

	private ChangePassWordActivity fill(String old, String fresh, String confirm) {
		ChangePassWordActivity a = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
		type(a, "xysdk_password_old", old);
		type(a, "xysdk_password_new", fresh);
		type(a, "xysdk_password_confirm", confirm);
		return a;
	}

	@Test
	public void changingThePasswordStoresTheNewOneAndCloses() throws Exception {
		ChangePassWordActivity a = fill("123456", "abc_123", "abc_123");
		find(a, "xysdk_complete").performClick();
		// The request finishes after the click returns, so the test polls until the success hint
		// shows.
		waitFor(() -> "密码修改成功".equals(tip(ShadowDialog.getLatestDialog())));

		assertEquals("密码修改成功", tip(ShadowDialog.getLatestDialog()));
		assertEquals(NEW_MD5, player.password);
		assertEquals(NEW_MD5, SdkStore.getSavedPassword());
		assertEquals("player1", SdkStore.prefs.getString("RMUserName1", ""));
		// 1600 ms is past the hint's timer, after which the screen finishes itself.
		later(1600);
		assertTrue(a.isFinishing());
	}

	@Test
	public void badInputShowsItsHintAndSendsNothing() throws Exception {
		String[][] cases = { { "", "abc_123", "abc_123", "请填写完整" }, { "123456", "abc_123", "abc_124", "新密码两次输入不一致" },
				{ "123456", "abc", "abc", "密码必须由6~18位字母、数字组成" } };
		for (String[] c : cases) {
			ChangePassWordActivity a = fill(c[0], c[1], c[2]);
			find(a, "xysdk_complete").performClick();
			// Each hint shows at once with no wait, and none of the three cases sends an
			// account.php request.
			assertEquals(c[3], tip(a.errorDialog));
		}
		assertEquals(0, sent("account.php", null));
	}

	@Test
	public void wrongOldPasswordRcAndNetworkFailureShowTheirHints() throws Exception {
		ChangePassWordActivity a = fill("654321", "abc_123", "abc_123");
		find(a, "xysdk_complete").performClick();
		// The same activity is reused for three failures; each wait looks for its own text,
		// because the previous hint may still be showing.
		waitFor(() -> tip(a.errorDialog) != null);
		assertEquals("原密码输入错误", tip(a.errorDialog));
		assertEquals(PASSWORD, player.password);
		assertFalse(a.isFinishing());

		// Forcing rc 7 makes the server answer with a code that the screen has no specific hint
		// for.
		stub.forced.put("account.php", new JSONObject().put("rc", 7));
		find(a, "xysdk_complete").performClick();
		waitFor(() -> "未知错误".equals(tip(a.errorDialog)));
		assertEquals("未知错误", tip(a.errorDialog));

		stub.stop();
		find(a, "xysdk_complete").performClick();
		waitFor(() -> "网络连接失败".equals(tip(a.errorDialog)));
		assertEquals("网络连接失败", tip(a.errorDialog));
		// After every failure, the old-password field stays visible.
		assertEquals(View.VISIBLE, find(a, "xysdk_old_password_layout").getVisibility());
	}
}

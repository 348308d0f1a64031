/*
 * Tests the rebind-phone screen, where the player proves the old number with one SMS code and the
 * new number with another before rebindphone.php is called. codesTyped resets the account to OLD,
 * requests both codes and types them, optionally with a wrong old code. submit presses ensure and
 * returns whichever hint appears. Success updates the server account, SdkStore and the saved
 * preference; each failure case here leaves the phone at OLD.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorretra.xysdk.request.SdkStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CenterPhoneTest extends CenterTestBase {
	static final String OLD = "13800000001";
	static final String NEW = "13900000002";

	/** The rebind screen with both codes asked for and typed in (a wrong old code when asked). */
	private ChangePhoneActivity codesTyped(String newPhone, boolean rightOldCode) throws Exception {
		player.phone = OLD;
		SdkStore.phoneNumber = OLD;
		ChangePhoneActivity a = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		// The bound number is shown with its middle four digits masked.
		assertEquals("已绑定手机号： 138****0001", text(root, "xysdk_old_phone"));
		find(a, "xysdk_old_code_layout").performClick();
		waitFor(() -> tip(a.secondDialog) != null);
		assertEquals("短信发送成功", tip(a.secondDialog));
		assertTrue(text(root, "xysdk_old_code").startsWith("已发送("));

		// The wrong code is "000000", or "111111" when "000000" happens to be the real code, so it
		// never matches.
		type(a, "xysdk_old_phone_code", rightOldCode ? accounts.smsCodes.get(OLD) : "000000".equals(accounts.smsCodes.get(OLD)) ? "111111" : "000000");
		type(a, "xysdk_new_phone", newPhone);
		// Dismissing the first hint lets the next wait see only the hint for the new number's
		// code.
		a.secondDialog.dismiss();
		find(a, "xysdk_new_code_layout").performClick();
		waitFor(() -> tip(a.secondDialog) != null);
		assertTrue(text(root, "xysdk_new_code").startsWith("已发送("));
		type(a, "xysdk_new_phone_code", accounts.smsCodes.get(newPhone));
		return a;
	}

	private static String submit(ChangePhoneActivity a) throws Exception {
		// Dropping the old reference means tip reads only a dialog opened by this submit: a
		// failure shows in firstDialog, a success in secondDialog.
		a.firstDialog = null;
		find(a, "xysdk_ensure").performClick();
		waitFor(() -> tip(a.firstDialog) != null || "绑定成功".equals(tip(a.secondDialog)));
		return tip(a.firstDialog) != null ? tip(a.firstDialog) : tip(a.secondDialog);
	}

	@Test
	public void bothCodesRebindTheAccountToTheNewPhone() throws Exception {
		ChangePhoneActivity a = codesTyped(NEW, true);
		// The last SMS request is the one for the new number, and it carries type 4.
		assertEquals("4", last("SendTemplateSMS.php", null).param("type"));

		assertEquals("绑定成功", submit(a));
		assertEquals(PASSWORD + " " + NEW, last("rebindphone.php", null).param("password") + " " + last("rebindphone.php", null).param("newphone"));
		assertEquals(NEW, player.phone);
		assertEquals(NEW, SdkStore.phoneNumber);
		assertEquals(NEW, SdkStore.prefs.getString("phoneNumber", ""));
		// Past the hint's timer, the screen finishes itself.
		later(1600);
		assertTrue(a.isFinishing());
	}

	@Test
	public void sameNumberBadFormatAndMissingCodeAreRefused() throws Exception {
		player.phone = OLD;
		SdkStore.phoneNumber = OLD;
		ChangePhoneActivity a = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
		String[][] cases = { { OLD, "与原号码相同，请重新输入" }, { "1390000", "手机号格式输入错误" }, { "", "手机号格式输入错误" } };
		for (String[] c : cases) {
			type(a, "xysdk_new_phone", c[0]);
			find(a, "xysdk_new_code_layout").performClick();
			// Each bad number is refused before any SMS is requested.
			assertEquals(c[1], tip(a.firstDialog));
		}
		// Pressing ensure with no codes typed asks for the old number's code, and neither an SMS
		// nor a rebind request goes out.
		assertEquals("请确认原手机验证码", submit(a));
		assertEquals(0, sent("SendTemplateSMS.php", null) + sent("rebindphone.php", null));
	}

	@Test
	public void wrongCodeTakenNumberAndNetworkFailureKeepTheOldPhone() throws Exception {
		assertEquals("短信验证错误", submit(codesTyped(NEW, false)));

		// A second account now holds NEW, so the next submit with correct codes is refused as
		// already bound.
		accounts.create("other", PASSWORD).phone = NEW;
		ChangePhoneActivity a = codesTyped(NEW, true);
		assertEquals("此号码已绑定其他账号", submit(a));

		stub.stop();
		// The same activity, with its codes still typed, is submitted again while the service is
		// stopped.
		assertEquals("网络连接失败", submit(a));
		assertEquals(OLD, player.phone);
		assertEquals(OLD, SdkStore.phoneNumber);
	}
}

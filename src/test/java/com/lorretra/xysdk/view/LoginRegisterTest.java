/*
 * Robolectric tests of UserRegisterDialog and PhoneRegisterDialog, built on the helpers and server
 * accounts of LoginTestBase. Each test types into fields and clicks buttons, then checks the hint
 * shown, what the account store recorded, the first remembered account in SdkStore.prefs and which
 * screen opens next. The agreement test also checks two things: typed fields survive into fresh
 * activities, yet no password reaches the XYSDK_REGISTER_INFO preferences, and back blanks the
 * fields. Stored passwords are compared as md5 of the typed text.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.Accounts;
import com.lorretra.xysdk.tools.ResourceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 and 3: registration with a user name and with a phone number. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest extends LoginTestBase {

	private UserRegisterDialog fill(String name, String password, String again) {
		// setup() runs onCreate, which refills the fields from earlier screens, so the values
		// typed next replace whatever was restored.
		UserRegisterDialog d = Robolectric.buildActivity(UserRegisterDialog.class).setup().get();
		type(d, "xysdk_user_register_username", name);
		type(d, "xysdk_user_register_userpassword", password);
		type(d, "xysdk_user_register_userpassword_sure", again);
		return d;
	}

	@Test
	public void userRegistrationMakesTheAccountAndLoginUsesIt() throws Exception {
		UserRegisterDialog d = fill("hero01", "abc123", "abc123");
		click(d, "xysdk_user_next");
		// The tip appears only after the server replies, so it is awaited rather than read at
		// once.
		assertEquals("注册成功", awaitTip(() -> d.tipDialog, "注册成功"));
		assertEquals(md5("abc123"), accounts.get("hero01").password);
		assertEquals("hero01", SdkStore.prefs.getString("RMUserName1", ""));
		// Advancing 1600 ms lets the delayed move to the next screen run.
		later(1600);
		Intent next = awaitNext(d);
		assertEquals(LoginDialog.class, screen(next));

		// the login screen it opens logs the new account in by itself
		LoginDialog login = Robolectric.buildActivity(LoginDialog.class, next).setup().get();
		awaitTip(() -> login.secondaryHintDialog, "登录成功，欢迎 hero01");
		assertEquals("hero01", SdkStore.userName);
		assertNotNull(accounts.get("hero01").token);
	}

	@Test
	public void incompleteMismatchedBadOrTakenNamesShowTheirHints() throws Exception {
		accounts.create("taken1", md5("abc123"));
		// Each case fails a local check, so none may reach the server: a blank name, mismatched
		// passwords, a name starting with a digit and a three-character password.
		String[][] cases = { { "", "abc123", "abc123", "用户名密码输入不完整" }, { "hero01", "abc123", "abc124", "两次密码输入有误" },
				{ "1hero1", "abc123", "abc123", "账号首字符必须是字母" }, { "hero01", "abc", "abc", "密码必须由6~18位字母、数字组成" } };
		for (String[] c : cases) {
			UserRegisterDialog d = fill(c[0], c[1], c[2]);
			click(d, "xysdk_user_next");
			assertEquals(c[3], tip(d.errorDialog));
		}
		// Zero register requests to account.php proves that the four cases were refused on the
		// device.
		assertEquals(0, sent("account.php", "register"));

		// The taken name passes the local checks and is refused only by the server, so this hint
		// must be awaited.
		UserRegisterDialog d = fill("taken1", "abc123", "abc123");
		click(d, "xysdk_user_next");
		assertEquals("用户名已存在", awaitTip(() -> d.errorDialog, "用户名已存在"));
	}

	@Test
	public void fieldsTypedBeforeTheAgreementComeBackButNoPasswordIsStored() throws Exception {
		// The two passwords differ on purpose: lines further down show that they come back as
		// typed, mismatch and all.
		click(fill("hero01", "abc123", "abc124"), "xysdk_agreement");
		PhoneRegisterDialog p = Robolectric.buildActivity(PhoneRegisterDialog.class).setup().get();
		type(p, "xysdk_user_register_phone", "13900139000");
		type(p, "xysdk_user_register_password", "abc456");
		click(p, "xysdk_agreement");
		String stored = RuntimeEnvironment.getApplication().getSharedPreferences("XYSDK_REGISTER_INFO", Context.MODE_PRIVATE).getAll().toString();
		// The regular expression looks for any of the three typed passwords, abc123, abc124 and
		// abc456, anywhere in the dumped preferences.
		assertFalse(stored, stored.matches(".*abc12[34].*|.*abc456.*"));

		UserRegisterDialog u = Robolectric.buildActivity(UserRegisterDialog.class).setup().get();
		assertEquals("hero01", text(u, "xysdk_user_register_username"));
		assertEquals("abc123", text(u, "xysdk_user_register_userpassword"));
		assertEquals("abc124", text(u, "xysdk_user_register_userpassword_sure"));
		PhoneRegisterDialog p2 = Robolectric.buildActivity(PhoneRegisterDialog.class).setup().get();
		assertEquals("13900139000", text(p2, "xysdk_user_register_phone"));
		assertEquals("abc456", text(p2, "xysdk_user_register_password"));

		// leaving by back blanks them for the next visit
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back on the user-name screen goes to phone registration and blanks the saved name and
		// both static passwords first.
		u.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		p2.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("", text(Robolectric.buildActivity(UserRegisterDialog.class).setup().get(), "xysdk_user_register_userpassword"));
		assertEquals("", text(Robolectric.buildActivity(PhoneRegisterDialog.class).setup().get(), "xysdk_user_register_password"));
	}

	private PhoneRegisterDialog askCode(String phone) throws Exception {
		PhoneRegisterDialog d = Robolectric.buildActivity(PhoneRegisterDialog.class).setup().get();
		type(d, "xysdk_user_register_phone", phone);
		click(d, "xysdk_resend_btn");
		return d;
	}

	@Test
	public void phoneRegistrationSendsTheCodeCountsDownAndRegisters() throws Exception {
		PhoneRegisterDialog d = askCode("13900139000");
		assertEquals("短信发送成功", awaitTip(() -> d.infoDialog, "短信发送成功"));
		assertEquals("1", last("SendTemplateSMS.php", null).param("type"));
		// Right after the code is sent, the button shows the countdown in seconds.
		assertTrue(text(d, "xysdk_resend_btn").matches("已发送\\(\\d+s\\)"));
		// 61 s of time takes the countdown past its end, after which the button offers to resend.
		later(61000);
		assertEquals("重新发送", text(d, "xysdk_resend_btn"));

		// The code that the account store issued for this phone.
		type(d, "xysdk_user_register_code", accounts.smsCodes.get("13900139000"));
		type(d, "xysdk_user_register_password", "abc123");
		click(d, "xysdk_user_next");
		assertEquals("注册成功", awaitTip(() -> d.infoDialog, "注册成功"));
		Accounts.Account a = accounts.byPhone("13900139000");
		assertEquals(md5("abc123"), a.password);
		assertEquals("13900139000", SdkStore.prefs.getString("RMUserName1", ""));
		assertEquals("手机注册：获得 20积分 10经验 ", toast());
		later(1600);
		assertEquals(LoginDialog.class, screen(awaitNext(d)));
	}

	@Test
	public void aRegisteredPhoneAWrongCodeOrANetworkFailureShowTheirHints() throws Exception {
		accounts.create("13700137000", md5("abc123")).phone = "13700137000";
		PhoneRegisterDialog taken = askCode("13700137000");
		assertEquals("输入的手机号已注册", awaitTip(() -> taken.warningDialog, "输入的手机号已注册"));

		PhoneRegisterDialog d = askCode("13900139000");
		awaitTip(() -> d.infoDialog, "短信发送成功");
		// Picks a code certain to differ from the one issued: 111111 when the issued code is
		// 000000, otherwise 000000.
		type(d, "xysdk_user_register_code", "000000".equals(accounts.smsCodes.get("13900139000")) ? "111111" : "000000");
		type(d, "xysdk_user_register_password", "abc123");
		click(d, "xysdk_user_next");
		assertEquals("短信验证错误", awaitTip(() -> d.warningDialog, "短信验证错误"));
		later(1600);
		// An empty reply forced for account.php makes the next attempt fail as a network error,
		// and no account is created.
		stub.forced.put("account.php", "");
		click(d, "xysdk_user_next");
		assertEquals("网络连接失败", awaitTip(() -> d.warningDialog, "网络连接失败"));
		assertNull(accounts.byPhone("13900139000"));
	}

	@Test
	public void aPhoneBoundElsewhereAsksWhetherToSetAPasswordFirst() throws Exception {
		// Every account.php reply is forced to rc -16, so the code request brings up an
		// EnsureDialog before the success tip.
		stub.forced.put("account.php", new JSONObject().put("rc", -16));
		PhoneRegisterDialog d = askCode("13900139000");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof EnsureDialog);
		EnsureDialog ensure = (EnsureDialog) ShadowDialog.getLatestDialog();
		assertTrue(ensure.isShowing());
		// Cancelling hides the password section, and the code is still sent.
		ensure.findViewById(ResourceUtil.getResourceId(d, "id", "xysdk_cancel")).performClick();
		assertFalse(ensure.isShowing());
		assertEquals(View.GONE, find(d, "xysdk_passworkd_layout").getVisibility());
		assertEquals("短信发送成功", awaitTip(() -> d.infoDialog, "短信发送成功"));
	}
}

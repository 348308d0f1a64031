/*
 * Tests the forgotten-password flow of ForgetPassWordActivity against the ServiceStub. askCode
 * opens the screen, types a phone number and asks for an SMS code. The tests then type the code
 * the stub recorded in accounts.smsCodes and a new password. They check the hint text, the stored
 * MD5 password and the login screen opened afterwards.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: a forgotten password reset with the SMS code sent to the account's phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginForgetPasswordTest extends LoginTestBase {
	private Accounts.Account player;

	@Before
	public void player() {
		player = accounts.create("player1", md5("123456"));
		player.phone = "13800138000";
	}

	private ForgetPassWordActivity askCode(String phone) {
		ForgetPassWordActivity f = Robolectric.buildActivity(ForgetPassWordActivity.class,
				new Intent().putExtra("parent", "login")).setup().get();
		type(f, "xysdk_user_register_phone", phone);
		click(f, "xysdk_resend_btn");
		return f;
	}

	@Test
	public void theResetPasswordLogsIn() throws Exception {
		ForgetPassWordActivity f = askCode("13800138000");
		assertEquals("短信发送成功", awaitTip(() -> f.errorDialog, "短信发送成功"));
		// The SMS request carries type "2", as the stub records it.
		assertEquals("2", last("SendTemplateSMS.php", null).param("type"));
		// The code is read from what the stub issued for this phone.
		type(f, "xysdk_user_register_code", accounts.smsCodes.get("13800138000"));
		type(f, "xysdk_user_register_password", "newpass1");
		click(f, "xysdk_user_complete");
		assertEquals("修改成功", awaitTip(() -> f.errorDialog, "修改成功"));
		assertEquals(md5("newpass1"), player.password);
		later(1600);
		// After the success hint's timer runs out, the screen opens LoginDialog with an intent
		// that prefills the phone number.
		Intent next = awaitNext(f);
		assertEquals(LoginDialog.class, screen(next));

		LoginDialog login = Robolectric.buildActivity(LoginDialog.class, next).setup().get();
		assertEquals("13800138000", text(login, "xysdk_user_login_username"));
		// No password is typed, yet login succeeds from the prefilled intent and greets by phone
		// number, while SdkStore.userName ends up as the account name.
		click(login, "xysdk_user_login");
		awaitTip(() -> login.secondaryHintDialog, "登录成功，欢迎 13800138000");
		assertEquals("player1", SdkStore.userName);
	}

	@Test
	public void badPhoneUnknownPhoneEmptyCodeBadPasswordAndWrongCodeShowTheirHints() throws Exception {
		ForgetPassWordActivity bad = askCode("12345");
		// A malformed phone is refused at once without waiting, and an unknown phone only after
		// the service answers; neither sends an SMS.
		assertEquals("手机号格式输入错误", tip(bad.loadingDialog));
		ForgetPassWordActivity unknown = askCode("13900139000");
		assertEquals("此手机账户不存在", awaitTip(() -> unknown.loadingDialog, "此手机账户不存在"));
		assertEquals(0, sent("SendTemplateSMS.php", null));

		ForgetPassWordActivity f = askCode("13800138000");
		awaitTip(() -> f.errorDialog, "短信发送成功");
		click(f, "xysdk_user_complete");
		assertEquals("请输入手机验证码", tip(f.loadingDialog));
		// Picks a code that cannot match: 111111 if the issued code happens to be 000000,
		// otherwise 000000.
		type(f, "xysdk_user_register_code", "000000".equals(accounts.smsCodes.get("13800138000")) ? "111111" : "000000");
		type(f, "xysdk_user_register_password", "abc");
		// Runs out the previous hint so the next one can be read.
		later(1600);
		click(f, "xysdk_user_complete");
		assertEquals("密码必须由6~18位字母、数字组成", tip(f.loadingDialog));
		type(f, "xysdk_user_register_password", "newpass1");
		later(1600);
		click(f, "xysdk_user_complete");
		assertEquals("短信验证错误", awaitTip(() -> f.loadingDialog, "短信验证错误"));
		// Every rejection leaves the stored password unchanged.
		assertEquals(md5("123456"), player.password);
	}
}

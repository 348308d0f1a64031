/*
 * Drives BindPhoneActivity against the stub service in both of its modes: binding a phone to a
 * signed-in account, and finishing a third-party login with a phone code and a new password. The
 * helpers open the screen with its action extra, type a number, ask for an SMS code and wait until
 * a confirm or error dialog carries text. The tests then check the requests the stub recorded, the
 * account at the service, what SdkStore keeps, and the hints shown for bad input, a wrong code and
 * a refused connection.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.AccountActions;
import com.lorretra.xysdk.stub.ServiceStub;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CenterBindTest extends CenterTestBase {
	static final String PHONE = "13800000001";

	private static BindPhoneActivity open(String action) {
		// The action extra chooses account binding or login; login_type selects the third-party
		// greeting checked in login mode.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
				.putExtra("action", action).putExtra("login_type", "qq").putExtra("parent", "account-bindingphone");
		return Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
	}

	private BindPhoneActivity askCode(String phone) throws Exception {
		return askCode(open("Account"), phone);
	}

	/** Types the phone and asks for a code; returns once the send (or its error) answered. */
	private static BindPhoneActivity askCode(BindPhoneActivity a, String phone) throws Exception {
		type(a, "xysdk_user_register_phone", phone);
		find(a, "xysdk_resend_btn").performClick();
		// A send can end in either dialog, so the wait stops on whichever shows text first.
		waitFor(() -> tip(a.confirmDialog) != null || tip(a.errorDialog) != null);
		return a;
	}

	@Test
	public void phoneCodeAndBindStoreThePhoneAndGiveTheReward() throws Exception {
		BindPhoneActivity a = askCode(PHONE);
		assertEquals("短信发送成功", tip(a.confirmDialog));
		// Binding from the account screen asks for SMS type 4; login mode below asks for type 5.
		assertEquals("4", last("SendTemplateSMS.php", null).param("type"));
		assertTrue(text(a.getWindow().getDecorView(), "xysdk_resend_btn").startsWith("已发送("));

		// The stub keeps the code it sent for each number in accounts.smsCodes, so the test types
		// the real code.
		type(a, "xysdk_user_register_code", accounts.smsCodes.get(PHONE));
		find(a, "xysdk_user_next").performClick();
		waitFor(() -> "绑定成功".equals(tip(a.confirmDialog)));

		assertEquals("绑定成功", tip(a.confirmDialog));
		assertEquals(PHONE, player.phone);
		// Binding earns the player 20 points at the service.
		assertEquals(20, player.points);
		assertEquals(PHONE, SdkStore.phoneNumber);
		assertEquals(PHONE, SdkStore.prefs.getString("phoneNumber", ""));
		later(1600);
		// After later(1600) a toast has been shown and the screen is closing.
		assertNotNull(ShadowToast.getLatestToast());
		assertTrue(a.isFinishing());
	}

	private static String read(String url) throws Exception {
		// Reads the whole body as UTF-8; try-with-resources closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void thirdPartyPlayerLogsInWithThePhoneCode() throws Exception {
		List<Integer> logins = new ArrayList<>();
		SdkStore.loginListener = new LoginCallbackListener() {
			@Override
			public void onLogin(int code, GameUserInfo userInfo) {
				logins.add(code);
			}

			@Override
			public void onLogout(int code, String msg) {
			}
		};
		SdkStore.gameUserInfo = new GameUserInfo();
		SdkStore.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// The player's first QQ sign-in made the account (and sent them here).
		String reply = read("https://graph.qq.example/oauth2.0/token?code=" + AccountActions.current().signIn("qq", "openid-5"));
		// The token runs from just after "access_token=" to the first ampersand of the reply.
		SdkStore.thirdPartyToken = reply.substring("access_token=".length(), reply.indexOf('&'));
		SdkStore.userIdentifier = "openid-5";
		read(SdkStore.accountUrl + "action=thirdpartylogin&thirdlogintype=qq&openid=openid-5&accesstoken=" + SdkStore.thirdPartyToken);

		BindPhoneActivity a = askCode(open("login"), PHONE);
		assertEquals("尊敬的QQ用户", text(a.getWindow().getDecorView(), "xysdk_third_login_type"));
		assertEquals("5", last("SendTemplateSMS.php", null).param("type"));
		type(a, "xysdk_user_register_code", accounts.smsCodes.get(PHONE));
		type(a, "xysdk_set_pwd_se", "123456");
		find(a, "xysdk_user_next").performClick();
		// Login mode also needs the password typed into the second field before next is pressed.
		waitFor(() -> tip(a.confirmDialog) != null && tip(a.confirmDialog).startsWith("登录成功"));

		ServiceStub.Request login = last("account.php", "thirdpartylogin");
		// Phone, code and password all travel in the one thirdpartylogin request.
		assertEquals(PHONE + " " + accounts.smsCodes.get(PHONE) + " " + PASSWORD,
				login.param("phonenumber") + " " + login.param("smscode") + " " + login.param("password"));
		assertTrue(SdkStore.userName.startsWith("qq_"));
		assertEquals("qq", SdkStore.currentLoginType);
		later(1600);
		// The game's listener gets code 200 only after the delay.
		waitFor(() -> !logins.isEmpty());
		assertEquals("[200]", logins.toString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void badNumberBoundNumberAndEmptyCodeShowTheirHints() throws Exception {
		BindPhoneActivity a = askCode("1380000");
		assertEquals("手机号格式输入错误", tip(a.errorDialog));
		// The short number is rejected on the device, before any check_account request.
		assertEquals(0, sent("account.php", "check_account"));

		accounts.create("other", PASSWORD).phone = PHONE;
		a = askCode(PHONE);
		// A number already bound to another account is refused at check_account, so no SMS is
		// sent.
		assertEquals("此号码已被绑定", tip(a.errorDialog));
		assertEquals(0, sent("SendTemplateSMS.php", null));

		find(a, "xysdk_user_next").performClick();
		// Next with no code shows its hint without sending bindphonenumber.
		assertEquals("验证码不能为空", tip(a.errorDialog));
		assertEquals(0, sent("account.php", "bindphonenumber"));
	}

	@Test
	public void wrongCodeAndNetworkFailureLeaveThePhoneUnbound() throws Exception {
		BindPhoneActivity a = askCode(PHONE);
		// Picks a six-digit code that always differs from the one sent.
		type(a, "xysdk_user_register_code", "000000".equals(accounts.smsCodes.get(PHONE)) ? "111111" : "000000");
		find(a, "xysdk_user_next").performClick();
		waitFor(() -> tip(a.errorDialog) != null);
		assertEquals("短信验证错误", tip(a.errorDialog));

		stub.stop();
		a.errorDialog.dismiss();
		find(a, "xysdk_user_next").performClick();
		waitFor(() -> tip(a.errorDialog) != null);
		assertEquals("网络连接失败", tip(a.errorDialog));
		// Neither failure binds the phone, and account mode keeps the password row hidden.
		assertEquals("", player.phone);
		assertEquals("", SdkStore.phoneNumber);
		assertEquals(View.GONE, find(a, "xysdk_pwd_rl").getVisibility());
	}
}

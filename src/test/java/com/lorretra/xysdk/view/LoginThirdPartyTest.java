/*
 * Tests third-party sign-in. A button on ThirdLoginActivity or LoginDialog starts XYWebActivity
 * for a result, and the test feeds the page a redirect carrying a code from oauth.signIn. The
 * page's result goes back to the host, which then logs in through the ServiceStub. The first
 * sign-in for an openid creates the account and offers phone binding, a repeat logs in, and bad
 * codes or forced errors show hints.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorretra.xysdk.request.SdkStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 6: QQ / WeChat sign-in through the web page, then the SDK's own third-party login. */
@RunWith(RobolectricTestRunner.class)
public class LoginThirdPartyTest extends LoginTestBase {

	/** Clicks the sign-in button, signs in on the page it opens and hands its answer back. */
	private <T extends Activity> T signIn(Class<T> screen, String button, String code) throws Exception {
		T host = Robolectric.buildActivity(screen).setup().get();
		click(host, button);
		// The page is started for a result, so its intent is taken from that queue.
		ShadowActivity.IntentForResult page = shadowOf(host).getNextStartedActivityForResult();
		// One entry is taken off the plain started-activity queue too, so a later awaitNext
		// returns a screen opened after sign-in.
		shadowOf(host).getNextStartedActivity();
		XYWebActivity web = Robolectric.buildActivity(XYWebActivity.class, page.intent).setup().get();
		// Loading the redirect address with code and state makes the page finish and set its
		// result.
		shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView,
				"http://www.appmarket.example/?code=" + code + "&state=appmarket");
		assertTrue(web.isFinishing());
		// receiveResult hands the page's result code and intent to the host as its activity
		// result.
		shadowOf(host).receiveResult(page.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		return host;
	}

	@Test
	public void qqSignInMakesTheAccountThenLogsItIn() throws Exception {
		// The first sign-in for openid-7 makes a new account and opens BindPhoneActivity with
		// login type qq.
		ThirdLoginActivity first = signIn(ThirdLoginActivity.class, "xysdk_qq_login_btn", oauth.signIn("qq", "openid-7"));
		Intent bind = awaitNext(first);
		assertEquals(BindPhoneActivity.class, screen(bind));
		assertEquals("qq", bind.getStringExtra("login_type"));

		ThirdLoginActivity again = signIn(ThirdLoginActivity.class, "xysdk_qq_login_btn", oauth.signIn("qq", "openid-7"));
		// A second sign-in with the same openid logs in; the name starts with qq_, and the token
		// and openid are kept in preferences.
		awaitTip(() -> again.secondHintDialog, "登录成功，欢迎 ");
		String name = SdkStore.userName;
		assertTrue(name.startsWith("qq_"));
		assertEquals("qq", SdkStore.currentLoginType);
		assertEquals(SdkStore.thirdPartyToken, SdkStore.prefs.getString("qq_token", ""));
		assertEquals("openid-7", SdkStore.prefs.getString("qq_openid", ""));
		later(1600);
		// The host then opens QuickPlayActivity, whose password extra hashes to the account's
		// stored password.
		Intent quick = awaitNext(again);
		assertEquals(QuickPlayActivity.class, screen(quick));
		assertEquals(accounts.get(name).password, md5(quick.getStringExtra("password")));
	}

	@Test
	public void weChatSignInFromTheLoginDialogLogsIn() throws Exception {
		SdkStore.activityEnabled = true;
		// The first sign-in only creates the account; the second is the one that logs in.
		signIn(LoginDialog.class, "xysdk_demo_register_btn", oauth.signIn("wx", "openid-9"));
		LoginDialog d = signIn(LoginDialog.class, "xysdk_demo_register_btn", oauth.signIn("wx", "openid-9"));
		awaitTip(() -> d.secondaryHintDialog, "登录成功，欢迎 ");
		assertTrue(SdkStore.userName.startsWith("wx_"));
		assertEquals("openid-9", SdkStore.userIdentifier);
		// Logging in this way records auto-login type 2 and keeps the openid as userIdentifier.
		assertEquals(2, SdkStore.getAutoLoginType());
	}

	@Test
	public void aBadCodeAndAServiceErrorShowTheirHints() throws Exception {
		// A code the sign-in actions never issued ends in the unknown-error hint.
		ThirdLoginActivity bad = signIn(ThirdLoginActivity.class, "xysdk_qq_login_btn", "not-a-code");
		assertEquals("未知错误", awaitTip(() -> bad.thirdHintDialog, "未知错误"));

		String code = oauth.signIn("qq", "openid-8");
		// Forcing rc -5 on account.php shows the too-many-attempts hint, and no failure reaches
		// the listener.
		stub.forced.put("account.php", new JSONObject().put("rc", -5));
		ThirdLoginActivity busy = signIn(ThirdLoginActivity.class, "xysdk_qq_login_btn", code);
		assertEquals("登录次数过多，请稍后再试", awaitTip(() -> busy.thirdHintDialog, "登录次数过多，请稍后再试"));
		assertTrue(results.isEmpty());
	}
}

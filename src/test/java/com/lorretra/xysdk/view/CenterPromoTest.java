/*
 * Tests the promotion page in its two modes. open starts the page with the mode, the page URL and
 * a parent tag as intent extras. A clicked ad stays open until its close button is pressed and
 * reports no login. A login ad closes on its own and reports a login with code 200. With
 * loginFlags 1, the login ad's close button leads to IDActivity instead of another login report.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.request.SdkStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CenterPromoTest extends CenterTestBase {
	static final String URL = "http://www.gamecenter.example/event/winter.html";
	/**
	 * Codes passed to onLogin, in the order they arrive.
	 */
	final List<Integer> logins = new ArrayList<>();

	@Before
	public void listen() {
		SdkStore.gameUserInfo = new GameUserInfo();
		SdkStore.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkStore.loginListener = new LoginCallbackListener() {
			@Override
			public void onLogin(int code, GameUserInfo userInfo) {
				logins.add(code);
			}

			@Override
			public void onLogout(int code, String msg) {
			}
		};
	}

	private ActivityController<ActivityDetailDialog> open(String mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailDialog.class)
				.putExtra("Mode", mode).putExtra("url", URL).putExtra("parent", "account-activity");
		// setup takes the activity through create, start and resume, so the page has been loaded
		// when open returns.
		return Robolectric.buildActivity(ActivityDetailDialog.class, intent).setup();
	}

	@Test
	public void clickedPromotionShowsThePageUntilClosed() throws Exception {
		ActivityController<ActivityDetailDialog> c = open("click_ad");
		ActivityDetailDialog a = c.get();
		assertEquals(URL, shadowOf(a.webView).getLastLoadedUrl());
		// Nine seconds pass without the click-mode page closing itself.
		later(9000);
		assertTrue(!a.isFinishing());
		a.closeButton.performClick();
		assertTrue(a.isFinishing());
		c.destroy();
		assertTrue(logins.isEmpty());
	}

	@Test
	public void loginAdClosesItselfAndFinishesTheLogin() throws Exception {
		ActivityController<ActivityDetailDialog> c = open("login_ad");
		assertEquals(URL, shadowOf(c.get().webView).getLastLoadedUrl());
		// Within 8.1 seconds, the login-mode page has finished on its own.
		later(8100);
		assertTrue(c.get().isFinishing());
		c.destroy();
		assertEquals("[200]", logins.toString());

		// With loginFlags set to 1, closing the login ad starts IDActivity.
		SdkStore.loginFlags = 1;
		c = open("login_ad");
		c.get().closeButton.performClick();
		c.destroy();
		assertEquals(IDActivity.class, nextScreen(c.get()));
		// logins is never cleared, so still holding a single 200 means the second page reported no
		// login.
		assertEquals("[200]", logins.toString());
	}
}

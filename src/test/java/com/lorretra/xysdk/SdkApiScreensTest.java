/*
 * Exercises the two screen calls a logged-in game makes. showPayView opens PayActivity with the
 * price and subject, or opens IDActivity first when the login flags ask for the ID check; closing
 * either one unpaid reports 203 to the game. The float window appears only after both login and
 * createFloatWindow, appears once however often it is shown, and must be created again after
 * cancelFloatWindow.
 */
package com.lorretra.xysdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.view.FloatWindowView;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.PayActivity;
import com.lorretra.xysdk.request.SdkStore;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** showPayView and the float window, as a logged-in player's game calls them. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiScreensTest extends SdkApiTestBase {

	/**
	 * A 600-amount gem order on server s1 for role r1, built fresh for each showPayView call.
	 */
	private PaymentInfo payment() {
		PaymentInfo info = new PaymentInfo();
		info.setProductName("宝石");
		info.setProductBody("60颗宝石");
		info.setAmount(600);
		info.setServerId("s1");
		info.setRoleId("r1");
		return info;
	}

	@Test
	public void payViewOpensPayOrIdCheckAndLeavingItUnpaidAnswers203() throws Exception {
		init(null);
		login();
		XYSDK.showPayView(game, payment(), pays::add);
		Intent toPay = shadowOf(game).getNextStartedActivity();
		assertEquals(PayActivity.class, shadowOf(toPay).getIntentClass());
		assertEquals(600, toPay.getIntExtra("price", 0));
		assertEquals("宝石", toPay.getStringExtra("subject"));
		// No trade number exists yet when the pay screen opens, so the stored payment info carries
		// an empty one.
		assertEquals("", SdkStore.paymentInfo.getTradeno());
		Activity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
		pay.findViewById(id(pay, "xysdk_user_register_out")).performClick();
		assertEquals(Arrays.asList(203), pays);

		// a login whose verifyid asks for the ID check first
		SdkStore.loginFlags = 1;
		XYSDK.showPayView(game, payment(), pays::add);
		Intent toId = shadowOf(game).getNextStartedActivity();
		assertEquals(IDActivity.class, shadowOf(toId).getIntentClass());
		assertEquals(1, toId.getIntExtra("type", 0));
		Activity check = Robolectric.buildActivity(IDActivity.class, toId).setup().get();
		// Closing the ID check adds a second 203, so either way out of the pay path leaves the
		// game an unpaid answer.
		check.findViewById(id(check, "xysdk_close_image")).performClick();
		assertEquals(Arrays.asList(203, 203), pays);
	}

	private int floatWindows() {
		int n = 0;
		// Counts the FloatWindowView instances among the views the shadow window manager holds, so
		// hidden or cancelled windows count only once they are removed there.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService("window"))).getViews()) {
			n += v instanceof FloatWindowView ? 1 : 0;
		}
		return n;
	}

	@Test
	public void floatWindowIsCreatedShownHiddenAndCancelled() throws Exception {
		init(null);
		XYSDK.createFloatWindow(game);
		XYSDK.showFloatWindow(game);
		assertEquals("not before login", 0, floatWindows());

		login();
		XYSDK.showFloatWindow(game);
		assertEquals("not before createFloatWindow", 0, floatWindows());
		XYSDK.createFloatWindow(game);
		XYSDK.showFloatWindow(game);
		// A second show while the window is already shown adds nothing, so the count stays 1.
		XYSDK.showFloatWindow(game);
		assertEquals(1, floatWindows());
		XYSDK.hideFloatWindow(game);
		assertEquals(0, floatWindows());
		XYSDK.showFloatWindow(game);
		assertEquals(1, floatWindows());

		XYSDK.cancelFloatWindow(game);
		assertEquals(0, floatWindows());
		XYSDK.showFloatWindow(game);
		assertEquals("cancelled: created again first", 0, floatWindows());
		XYSDK.createFloatWindow(game);
		XYSDK.showFloatWindow(game);
		assertEquals(1, floatWindows());
	}
}

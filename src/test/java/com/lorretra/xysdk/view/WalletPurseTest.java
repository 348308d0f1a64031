/*
 * Robolectric tests of PurseActivity, the wallet screen: the coin total it shows, the screen each
 * button opens, and the "？" it shows when the account cannot be read.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorretra.xysdk.request.SdkStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletPurseTest extends WalletTestBase {

	@Test
	public void walletShowsTheCoinsAndEachButtonOpensItsScreen() throws Exception {
		player.coins = 1200;
		wallet.addGrant("walleter", 134, System.currentTimeMillis() / 1000L + 86400);
		SdkStore.rechargeEnabled = true;
		SdkStore.couponsEnabled = true;
		SdkStore.loginFlags = 0;
		PurseActivity a = open(PurseActivity.class, "account-wallet");
		waitFor(() -> shown(a.coinText));

		// 1200 held coins plus the grant of 134 make 1334 hundredths, shown as 13.34.
		assertEquals("13.34", a.coinText.getText().toString());
		assertFalse(shown(a.logoImage));
		String[][] buttons = { { "xysdk_recharge_record", MyXYBDetailActivity.class.getName() },
				{ "xysdk_xybbill", MyBillActivity.class.getName() },
				{ "xysdk_coupons", CouponsActivity.class.getName() },
				{ "xysdk_recharge", RechargeActivity.class.getName() } };
		for (String[] b : buttons) {
			find(a.getWindow().getDecorView(), b[0]).performClick();
			// The button id is the assertion message, naming the failing button; nextScreen
			// consumes each started intent, so every click is checked against its own.
			assertEquals(b[0], b[1], nextScreen(a));
		}
		find(a.getWindow().getDecorView(), "xysdk_back_btn").performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void refusedOrUnreachableAccountShowsAQuestionMark() throws Exception {
		// A mismatching password makes the service refuse; an unreachable service gives the same
		// placeholder.
		player.password = "changed";
		PurseActivity a = open(PurseActivity.class, "account-wallet");
		waitFor(() -> shown(a.coinText));
		assertEquals("？", a.coinText.getText().toString());

		stub.stop();
		PurseActivity b = open(PurseActivity.class, "account-wallet");
		waitFor(() -> shown(b.coinText));
		assertEquals("？", b.coinText.getText().toString());
		assertFalse(shown(b.logoImage));
	}
}

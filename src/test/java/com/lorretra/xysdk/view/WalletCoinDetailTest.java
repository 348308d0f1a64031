/*
 * Robolectric tests of MyXYBDetailActivity, the coin record list: grants with an expiry are added
 * to the wallet, the screen is opened, and its total, rows, next page and failure views are
 * checked.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletCoinDetailTest extends WalletTestBase {
	/** 2027-01-15 08:00 UTC, in seconds. */
	static final long END = 1800000000L;

	private MyXYBDetailActivity open() throws InterruptedException {
		MyXYBDetailActivity a = open(MyXYBDetailActivity.class, "account-wallet");
		// The screen is ready once its loading view is hidden.
		waitFor(() -> !shown(a.loadingLayout));
		return a;
	}

	private static String amount(ListView list, int position) {
		return text(row(list, position), "xysdk_xybdetail_amount");
	}

	@Test
	public void coinRecordsAreListedAndTheNextPageLoads() throws Exception {
		player.coins = 1000;
		for (int i = 1; i <= 12; i++) {
			wallet.addGrant("walleter", i * 100, END);
		}
		MyXYBDetailActivity a = open();

		// 88.00 is the player's 1000 coins plus the grants 100 + 200 + ... + 1200 = 7800, that is
		// 8800 hundredths.
		assertEquals("88.00", a.xymoneyText.getText().toString());
		assertTrue(shown(a.listView) && shown(a.detailSumLayout));
		// 11 rows: row 0 is the 10.00 held without an expiry, then the first page of 10 grants,
		// oldest first.
		assertEquals(11, a.listView.getAdapter().getCount());
		assertTrue(text(row(a.listView, 0), "xysdk_xybdetail_text").endsWith("（长期有效）"));
		assertEquals("10.00", amount(a.listView, 0));
		assertEquals("1.00", amount(a.listView, 1));
		assertEquals("（有效期至 2027-01-15）", text(row(a.listView, 1), "xysdk_period_of_validity"));
		assertTrue(shown(a.moreButton));

		a.moreButton.performClick();
		// The next page replaces the list: row 0 again, then grants 11 and 12, with 12 records
		// loaded in all.
		waitFor(() -> SdkStore.loadedRechargeRecords == 12 && a.listView.getAdapter().getCount() == 3);

		assertEquals(3, a.listView.getAdapter().getCount());
		assertEquals("11.00", amount(a.listView, 1));
		assertEquals("12.00", amount(a.listView, 2));
	}

	@Test
	public void noMoreRecordsRefusalAndNetworkFailureHaveTheirViews() throws Exception {
		MyXYBDetailActivity a = open();
		assertEquals(1, a.listView.getAdapter().getCount());
		a.moreButton.performClick();
		waitFor(() -> shown(a.noRecordsLayout));
		assertTrue(shown(a.noRecordsLayout));
		assertFalse(shown(a.listView));

		// Cleared so the next screen starts without what the first one stored in PromoState.
		PromoState.reset();
		// A non-zero rc from gettokenlist.php brings the no-network view together with a hint.
		stub.forced.put("gettokenlist.php", new JSONObject().put("rc", 2));
		MyXYBDetailActivity b = open();
		waitFor(() -> shown(b.noNetworkLayout));
		assertTrue(shown(b.noNetworkLayout));
		assertTrue(b.hintDialog.isShowing());

		stub.stop();
		MyXYBDetailActivity c = open();
		waitFor(() -> shown(c.noNetworkLayout));
		assertTrue(shown(c.noNetworkLayout));
		assertFalse(shown(c.listView));
	}
}

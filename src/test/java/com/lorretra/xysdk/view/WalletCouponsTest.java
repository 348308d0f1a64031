/*
 * Robolectric tests of CouponsActivity, which lists valid tickets, and CouponsHistoryActivity,
 * which lists expired and used ones. Tickets are granted through PayActions; then the rows,
 * stamps, the detail and history screens and the failure views are checked.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lorretra.xysdk.stub.PayActions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletCouponsTest extends WalletTestBase {

	private static int stamp(View row) {
		// The drawable's resource id, read through the Robolectric shadow, tells which stamp a
		// history row shows.
		return shadowOf(((ImageView) find(row, "xysdk_coupons_type")).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void couponsAreSplitIntoValidAndHistory() throws Exception {
		long now = System.currentTimeMillis() / 1000L;
		PayActions pay = PayActions.current();
		pay.giveTicket("walleter", "全场85折", "discount", 85, 0, 0, now + 86400);
		pay.giveTicket("walleter", "满100减5", "coupon", 0, 500, 10000, now + 86400);
		// Expired a day ago, so it belongs in history.
		pay.giveTicket("walleter", "过期券", "coupon", 0, 300, 5000, now - 86400);
		PayActions.Ticket used = pay.giveTicket("walleter", "已用券", "discount", 90, 0, 0, now + 86400);
		// A payment that used this ticket makes it used, so it too goes to history and only the
		// first two stay valid.
		wallet.addPayment("walleter", "alipay", 1000, "钻石", "星河传说", used);

		CouponsActivity a = open(CouponsActivity.class, "p-wallet");
		waitFor(() -> a.tickets.size() == 2);
		assertEquals(2, a.couponsList.getAdapter().getCount());
		View discount = row(a.couponsList, 0);
		assertEquals("全场85折", text(discount, "xysdk_coupons_title"));
		// A rate of 85 is shown split as "8" and ".5折", that is 8.5折.
		assertEquals("8", text(discount, "xysdk_rate_first"));
		assertEquals(".5折", text(discount, "xysdk_xysdk_rate_text"));
		assertEquals("￥5.00", text(row(a.couponsList, 1), "xysdk_reduceamount"));

		a.couponsList.performItemClick(row(a.couponsList, 1), 1, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(CouponsDetailDialog.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the raw amount in hundredths, 500 rather than 5.00.
		assertEquals("500", detail.getStringExtra("reduceamount"));

		find(a.getWindow().getDecorView(), "xysdk_coupons_history").performClick();
		Intent history = shadowOf(a).getNextStartedActivity();
		assertEquals(CouponsHistoryActivity.class.getName(), history.getComponent().getClassName());
		// Built from the started intent so the history screen receives the same extras.
		CouponsHistoryActivity h = Robolectric.buildActivity(CouponsHistoryActivity.class, history).setup().get();
		waitFor(() -> h.coupons.size() == 2);
		assertEquals(2, h.couponsList.getAdapter().getCount());
		View expired = row(h.couponsList, 0);
		assertEquals("过期券", text(expired, "xysdk_coupons_title"));
		assertEquals(R("xysdk_coupon_expire", h), stamp(expired));
		assertEquals("已用券", text(row(h.couponsList, 1), "xysdk_coupons_title"));
		assertEquals(R("xysdk_coupon_used", h), stamp(row(h.couponsList, 1)));

		find(h.getWindow().getDecorView(), "xysdk_coupons_layout").performClick();
		assertTrue(h.isFinishing());
	}

	@Test
	public void aDiscountUnderOneFoldShowsItsLeadingZero() throws Exception {
		PayActions.current().giveTicket("walleter", "全场0.5折", "discount", 5, 0, 0, System.currentTimeMillis() / 1000L + 86400);
		CouponsActivity a = open(CouponsActivity.class, "p-wallet");
		waitFor(() -> a.tickets.size() == 1);
		View discount = row(a.couponsList, 0);
		// Rate 5 is 0.5折: the digit before the point is "0", not empty.
		assertEquals("0", text(discount, "xysdk_rate_first"));
		assertEquals(".5折", text(discount, "xysdk_xysdk_rate_text"));
	}

	private static int R(String drawable, CouponsHistoryActivity h) {
		// Looks up a drawable id by name in the app's package, to compare with stamp().
		return h.getResources().getIdentifier(drawable, "drawable", h.getPackageName());
	}

	@Test
	public void noCouponsRefusalAndNetworkFailure() throws Exception {
		CouponsActivity a = open(CouponsActivity.class, "p");
		waitFor(() -> shown(a.noRecordsLayout));
		assertTrue(shown(a.noRecordsLayout));
		assertFalse(shown(a.couponsList));

		// A non-zero rc from getdiscountticket.php makes the history screen show its empty view
		// rather than an error.
		stub.forced.put("getdiscountticket.php", new JSONObject().put("rc", 3));
		CouponsHistoryActivity h = open(CouponsHistoryActivity.class, "p");
		waitFor(() -> shown(h.noRecordsLayout));
		assertTrue(shown(h.noRecordsLayout));

		// With the service stopped, both screens show their no-network view.
		stub.stop();
		CouponsActivity c = open(CouponsActivity.class, "p");
		waitFor(() -> shown(c.noNetworkLayout));
		assertTrue(shown(c.noNetworkLayout));
		CouponsHistoryActivity d = open(CouponsHistoryActivity.class, "p");
		waitFor(() -> shown(d.noNetworkLayout));
		assertTrue(shown(d.noNetworkLayout));
	}
}

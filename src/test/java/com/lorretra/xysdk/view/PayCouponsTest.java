/*
 * Checks coupon choice on the pay screen, the coupon detail screen and the coupon tip dialog.
 * openCoupons taps the coupon row, builds the activity that tap started from its intent and waits
 * for loading to end. Tickets go onto the PayActions account before the pay screen opens, so its
 * count and lists include them. A 600-cent order is the base for the discount arithmetic.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.PayActions;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing a coupon for the payment, its detail, and the tip of coupons received. */
@RunWith(RobolectricTestRunner.class)
public class PayCouponsTest extends PayTestBase {
	/**
	 * Expiry time in epoch seconds, one day (86400 s) after the class loads, so every ticket given
	 * here is still valid.
	 */
	static final long IN_A_DAY = System.currentTimeMillis() / 1000 + 86400;

	/**
	 * Robolectric does not launch the started activity by itself, so it is built from the intent
	 * the pay screen recorded.
	 */
	CouponsFromAppActivity openCoupons(PayActivity activity) throws InterruptedException {
		find(activity, "xysdk_pay_coupons_layout").performClick();
		CouponsFromAppActivity coupons = Robolectric.buildActivity(CouponsFromAppActivity.class, next(activity)).setup().get();
		waitFor(() -> find(coupons, "xysdk_loading_animation").getVisibility() == View.GONE);
		return coupons;
	}

	@Test
	public void chosenCouponLowersTheOrder() throws Exception {
		PayActions.Ticket discount = pay.giveTicket("player1", "八五折券", "discount", 85, 0, 0, IN_A_DAY);
		pay.giveTicket("player1", "满减券", "coupon", 0, 500, 10000, IN_A_DAY);
		PayActivity activity = openPay(600);
		// The usable-count text fills in only after the coupon query answers, so the test waits on
		// that exact text.
		waitFor(() -> text(activity, "xysdk_pay_coupons_text").equals("2张可用"));
		assertEquals("2张可用", text(activity, "xysdk_pay_coupons_text"));

		CouponsFromAppActivity coupons = openCoupons(activity);
		// The list order decides which card a click at position 0 picks, so the first entry is
		// checked before the click.
		assertEquals("八五折券", coupons.validCoupons.get(0).get("name"));
		// a coupon for orders from 100 cannot serve this order of 6
		assertEquals("满减券", coupons.invalidCoupons.get(0).get("name"));
		// A click at position 0 on the valid grid chooses the first usable ticket and should close
		// the list.
		coupons.validGrid.performItemClick(null, 0, 0);
		assertTrue(coupons.isFinishing());
		waitFor(() -> find(activity, "xysdk_selected_layout").getVisibility() == View.VISIBLE);
		assertEquals("八五折券 8.5折", text(activity, "xysdk_chosen_coupons"));
		// 600 cents at rate 85 gives 600 × 85 / 100 = 510 cents, shown as ￥5.1.
		assertEquals("￥5.1", text(activity, "xysdk_actual_price"));

		PayOrderTest.payWith(activity, "支付宝");
		// The pay request carries the chosen ticket's id, and the stored order holds the
		// discounted 510 cents.
		assertEquals(String.valueOf(discount.id), received("pay.php").param("discountid"));
		assertEquals(510, pay.orders.get(SdkStore.serverId).amount);
	}

	@Test
	public void cardsSitOnePerRowInPortraitAndTwoInLandscape() throws Exception {
		PayActivity activity = openPay(600);
		assertEquals(1, openCoupons(activity).validGrid.getNumColumns());
		// The qualifier changes before the second list is built, so only that activity gets the
		// landscape layout.
		RuntimeEnvironment.setQualifiers("+land");
		CouponsFromAppActivity landscape = openCoupons(activity);
		assertEquals(2, landscape.validGrid.getNumColumns());
		assertEquals(2, landscape.invalidGrid.getNumColumns());
	}

	@Test
	public void couponDetailNamesTheGamesItIsFor() throws Exception {
		PayActions.Ticket t = pay.giveTicket("player1", "九折券", "discount", 90, 0, 0, IN_A_DAY);
		// Restricting the ticket to a whitelist with app 20001, the app id set in PayTestBase,
		// makes the detail list that game.
		t.limittype = "whitelist";
		t.apps.put("20001", "测试游戏");
		CouponsFromAppActivity coupons = openCoupons(openPay(600));
		View row = coupons.validAdapter.getView(0, null, coupons.validGrid);
		find(row, "xysdk_show_detail").performClick();

		CouponsDetailDialog detail = Robolectric.buildActivity(CouponsDetailDialog.class, next(coupons)).setup().get();
		waitFor(() -> text(detail, "xysdk_coupons_apps").contains("测试游戏"));
		// The detail screen asks getdiscountapps.php for the apps by the ticket's id.
		assertEquals(String.valueOf(t.id), received("getdiscountapps.php").param("ticketid"));
		assertEquals("九折券", text(detail, "xysdk_coupons_detail_titile"));
		// Rate 90 shows as 9.0 in the rate text.
		assertEquals("9.0折", text(detail, "xysdk_coupons_detail_rate"));
		assertTrue(text(detail, "xysdk_coupons_apps").contains("测试游戏"));
	}

	@Test
	public void noCouponUndoesTheChoiceAndTheListSaysWhenTheNetworkFails() throws Exception {
		pay.giveTicket("player1", "八五折券", "discount", 85, 0, 0, IN_A_DAY);
		PayActivity activity = openPay(600);
		openCoupons(activity).validGrid.performItemClick(null, 0, 0);
		waitFor(() -> find(activity, "xysdk_selected_layout").getVisibility() == View.VISIBLE);

		find(openCoupons(activity), "xysdk_coupons_cancel").performClick();
		waitFor(() -> find(activity, "xysdk_unselected_layout").getVisibility() == View.VISIBLE);
		// Cancelling resets SdkState.discountId to "0" and brings the price back to the full 600
		// cents, ￥6.0.
		assertEquals("0", com.lorretra.xysdk.tools.SdkState.discountId);
		assertEquals("￥6.0", text(activity, "xysdk_actual_price"));

		// Once the stub stops, a freshly opened list shows its no-network view instead of cards.
		stub.stop();
		assertEquals(View.VISIBLE, find(openCoupons(activity), "xysdk_no_network").getVisibility());
	}

	@Test
	public void couponsTipListsThePresentAndClosesByItself() {
		ArrayList<Map<String, String>> present = new ArrayList<>();
		Map<String, String> coupon = new HashMap<>();
		coupon.put("name", "满减券");
		coupon.put("category", "coupon");
		coupon.put("overamount", "5000");
		coupon.put("reduceamount", "500");
		coupon.put("enddate", String.valueOf(IN_A_DAY));
		present.add(coupon);
		// The tip dialog is built on the game activity and filled by initData with one hand-made
		// coupon map.
		CouponsDialog tip = new CouponsDialog(game);
		tip.show();
		tip.initData(present);
		assertEquals("1", text(tip.getWindow().getDecorView(), "xysdk_coupons_count"));
		// reduceamount 500 is in cents and shows as ￥5.00.
		assertEquals("￥5.00", text(tip.adapter.getView(0, null, null), "xysdk_reduceamount"));
		// Advancing the main looper clock by 6 seconds runs the dialog's delayed close, so it must
		// close on its own within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(tip.isShowing());
	}
}

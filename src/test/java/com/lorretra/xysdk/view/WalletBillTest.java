/*
 * Robolectric tests of the two bill screens, MyBillActivity for coin bills and
 * TransactionRecordsActivity for RMB payments. Each test fills the service's wallet, opens a
 * screen and waits for its background load. It then checks the rows, the 10-record first page, the
 * "more" page, the empty, refused and unreachable states, and the buttons that switch between the
 * two screens.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.lorretra.xysdk.stub.PayActions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletBillTest extends WalletTestBase {

	/** The player scrolls to the end of the list and taps "more". */
	private static void loadMore(ListView list, View more) throws InterruptedException {
		// Selecting the last row scrolls the list to its end, which is what makes the screen show
		// its "more" view; the assert fails the test if it never appears.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> shown(more));
		assertTrue(shown(more));
		more.performClick();
	}

	private void seedBills() {
		// Amounts are hundredths, so i = 12 gives -1200, shown as "-12.00".
		for (int i = 1; i <= 12; i++) {
			wallet.addBill("walleter", "道具" + i, "消费", -100 * i);
		}
	}

	@Test
	public void coinBillIsPagedAndLeadsToTheRmbRecords() throws Exception {
		seedBills();
		MyBillActivity a = open(MyBillActivity.class, "account-wallet");
		// The first page holds 10 of the 12 bills, newest first, so row 0 is 道具12 and, once the
		// next page is in, row 11 is 道具1.
		waitFor(() -> a.records.size() == 10);

		assertEquals(10, a.listView.getAdapter().getCount());
		View newest = row(a.listView, 0);
		assertEquals("道具12", text(newest, "xysdk_bill_subject"));
		assertEquals("-12.00", text(newest, "xysdk_bill_amount"));
		assertEquals("消费", text(newest, "xysdk_bill_category_text"));

		loadMore(a.listView, a.moreLayout);
		waitFor(() -> a.records.size() == 12);
		assertEquals(12, a.listView.getAdapter().getCount());
		assertEquals("道具1", text(row(a.listView, 11), "xysdk_bill_subject"));

		find(a.getWindow().getDecorView(), "xysdk_rmbbill_btn").performClick();
		assertEquals(TransactionRecordsActivity.class.getName(), nextScreen(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void coinBillEmptyRefusedAndNetworkFailureWithRetry() throws Exception {
		MyBillActivity a = open(MyBillActivity.class, "p");
		waitFor(() -> shown(a.noRecordsLayout));
		assertTrue(shown(a.noRecordsLayout));

		seedBills();
		// The saved password no longer matches the account, so the request is refused; the screen
		// shows its empty view with no records rather than an error view.
		player.password = "changed";
		MyBillActivity b = open(MyBillActivity.class, "p");
		waitFor(() -> shown(b.noRecordsLayout));
		assertTrue(shown(b.noRecordsLayout));
		assertEquals(0, b.records.size());

		stub.stop();
		MyBillActivity c = open(MyBillActivity.class, "p");
		waitFor(() -> shown(c.noNetworkLayout));
		assertTrue(shown(c.noNetworkLayout));
		assertFalse(shown(c.listView));

		// startService creates a new account and wallet, so the bills are seeded again after it;
		// clicking the no-network view retries the load.
		startService();
		seedBills();
		c.noNetworkLayout.performClick();
		waitFor(() -> c.records.size() == 10);
		assertTrue(shown(c.listView));
		assertFalse(shown(c.noNetworkLayout));
	}

	@Test
	public void rmbRecordsArePagedAndACouponDetailOpens() throws Exception {
		// A 5.00-off coupon (500 hundredths, on 100.00), valid one more day, used by the first
		// payment.
		PayActions.Ticket coupon = PayActions.current().giveTicket("walleter", "满100减5", "coupon", 0, 500, 10000,
				System.currentTimeMillis() / 1000L + 86400);
		wallet.addPayment("walleter", "alipay", 10000, "首充礼包", "星河传说", coupon);
		// Eleven 6.00 WeChat payments follow, so the alipay payment is the oldest and sits at row
		// 11 once the second page loads.
		for (int i = 1; i <= 11; i++) {
			wallet.addPayment("walleter", "wx_pub_qr", 600, "钻石" + i, "星河传说", null);
		}
		TransactionRecordsActivity a = open(TransactionRecordsActivity.class, "p-xybill");
		waitFor(() -> a.records.size() == 10);
		assertEquals(10, a.recordList.getAdapter().getCount());
		View newest = row(a.recordList, 0);
		assertEquals("￥6.00", text(newest, "xysdk_transaction_money"));
		assertEquals("微信支付", text(newest, "xysdk_pay_way"));
		assertEquals(View.INVISIBLE, find(newest, "xysdk_mybill_detail_image").getVisibility());

		loadMore(a.recordList, a.moreLayout);
		waitFor(() -> a.records.size() == 12);
		assertEquals(12, a.recordList.getAdapter().getCount());

		View paid = row(a.recordList, 11);
		assertEquals("支付宝", text(paid, "xysdk_pay_way"));
		assertFalse(shown(find(paid, "xysdk_rmb_details")));
		// Expanding the row shows its details, marks the record "open" = "1" and shows the
		// coupon's 500 as 优惠5.00.
		find(paid, "xysdk_mybill_detail_image").performClick();
		assertTrue(shown(find(paid, "xysdk_rmb_details")));
		assertEquals("1", a.records.get(11).get("open"));
		assertEquals("满100减5", text(paid, "xysdk_coupon_type"));
		assertEquals("优惠5.00", text(paid, "xysdk_coupon_content"));

		find(a.getWindow().getDecorView(), "xysdk_xybbill_btn").performClick();
		assertEquals(MyBillActivity.class.getName(), nextScreen(a));
	}

	@Test
	public void rmbRecordsEmptyRefusedAndUnreachable() throws Exception {
		TransactionRecordsActivity a = open(TransactionRecordsActivity.class, "p");
		waitFor(() -> shown(a.noRecordsLayout));
		assertTrue(shown(a.noRecordsLayout));

		// A forced non-zero rc from account.php leaves the screen with a hint dialog and none of
		// its three content views.
		stub.forced.put("account.php", new JSONObject().put("rc", 5));
		TransactionRecordsActivity b = open(TransactionRecordsActivity.class, "p");
		waitFor(() -> b.hintDialog != null);
		assertTrue(b.hintDialog.isShowing());
		assertFalse(shown(b.recordList) || shown(b.noRecordsLayout) || shown(b.noNetworkLayout));

		stub.stop();
		TransactionRecordsActivity c = open(TransactionRecordsActivity.class, "p");
		waitFor(() -> shown(c.noNetworkLayout));
		assertTrue(shown(c.noNetworkLayout));
		assertFalse(shown(c.recordList));
	}
}

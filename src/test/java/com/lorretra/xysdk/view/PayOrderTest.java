/*
 * Covers a Ping++ payment from the pay screen: the pay.php request, the Ping++ activity it starts,
 * and how each result comes back. payWith chooses a channel, presses next and returns the start
 * recorded for a result, or null when the loading dialog closes first. A result is fed back with
 * receiveResult, and the test then checks the hint dialogs, the stored order, and the codes the
 * game's listener collected in results. A last case pays with platform coins through xypay.php and
 * starts no channel.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.PayActions;
import com.lorretra.xysdk.stub.ServiceStub;
import com.pingplusplus.android.PaymentActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Paying an order through a Ping++ channel, and the ways it ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest extends PayTestBase {

	/**
	 * Static so PayCouponsTest can pay through the same steps.
	 */
	static IntentForResult payWith(PayActivity activity, String channel) throws InterruptedException {
		choose(activity, channel);
		find(activity, "xysdk_pay_next").performClick();
		// Waiting stops at either a recorded start or the closed loading dialog, so a refused or
		// failed order returns null instead of running out the full wait.
		return waitForStart(activity, () -> !activity.loading_dialog.isShowing());
	}

	@Test
	public void orderGoesToPingppWhichAnswersUnpaid() throws Exception {
		PayActivity activity = openPay(600);
		assertEquals("宝石", text(activity, "xysdk_product_subject"));
		IntentForResult pingpp = payWith(activity, "支付宝");

		ServiceStub.Request order = received("pay.php");
		assertEquals("alipay", order.param("paytype"));
		assertEquals("600", order.param("amount"));
		assertEquals("player1", order.param("username"));
		assertEquals("宝石", order.param("subject"));
		assertEquals("r1", order.param("roleid"));
		PayActions.Order o = pay.orders.get(SdkStore.serverId);
		// The charge extra handed to Ping++ contains the id of the order the stub stored.
		assertEquals(PaymentActivity.class.getName(), pingpp.intent.getComponent().getClassName());
		assertTrue(pingpp.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains(o.id));

		// The Ping++ activity is built from the same intent, and whatever result it set is passed
		// back to the pay screen.
		PaymentActivity standIn = Robolectric.buildActivity(PaymentActivity.class, pingpp.intent).setup().get();
		shadowOf(activity).receiveResult(pingpp.intent, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
		assertEquals("支付失败，请重新尝试", tip(activity.dialog_error));
		assertFalse(o.paid);
		assertFalse(activity.isFinishing());
		// An unpaid answer leaves the pay screen open and sends nothing to the game.
		assertTrue(results.isEmpty());
	}

	@Test
	public void orderTheTestMarksPaidOpensTheSuccessPageAndReachesTheGame() throws Exception {
		// 6000 cents is shown as ￥60.0 on the success page.
		PayActivity activity = openPay(6000);
		IntentForResult pingpp = payWith(activity, "银联手机支付");
		assertEquals("upacp", received("pay.php").param("paytype"));

		// The order is marked paid before the success result arrives, so the pay screen's outcome
		// sees a paid order.
		pay.markPaid(SdkStore.serverId);
		shadowOf(activity).receiveResult(pingpp.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		assertTrue(activity.isFinishing());
		ActivityController<PaySuccessActivity> page = Robolectric.buildActivity(PaySuccessActivity.class, next(activity)).setup();
		// The success page is ready once its ticketCount becomes non-negative.
		waitFor(() -> page.get().ticketCount >= 0);
		assertEquals("勇者", text(page.get(), "xysdk_user_name"));
		assertEquals("￥60.0", text(page.get(), "xysdk_product_money"));
		// the paid order of 60 presents one coupon
		assertEquals("1", text(page.get(), "xysdk_coupons_count"));
		page.destroy();
		// Code 202 is in results once the success page has been destroyed.
		assertEquals(Arrays.asList(202), results);
	}

	@Test
	public void refusedOrderShowsTheServiceMessage() throws Exception {
		// No account named nobody exists in the stub, so the service refuses the order.
		SdkStore.userName = "nobody";
		PayActivity activity = openPay(600);
		assertNull(payWith(activity, "支付宝"));
		assertEquals("用户不存在", tip(activity.dialog_error));
		// A refused order is not stored.
		assertTrue(pay.orders.isEmpty());
	}

	@Test
	public void networkFailureShowsTheHint() throws Exception {
		PayActivity activity = openPay(600);
		// Stopping the stub after the pay screen has loaded makes only the order request fail.
		stub.stop();
		assertNull(payWith(activity, "支付宝"));
		assertEquals("网络连接失败", tip(activity.dialog_error));
	}

	@Test
	public void cancelledPaymentAndClosedPayScreenLeaveTheOrderUnpaid() throws Exception {
		PayActivity activity = openPay(600);
		IntentForResult pingpp = payWith(activity, "支付宝");
		// A cancel result shows its hint in the info dialog, not the error dialog.
		shadowOf(activity).receiveResult(pingpp.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertEquals("取消支付", tip(activity.dialog_info));

		// Closing the pay screen sends code 203 and leaves the order unpaid.
		find(activity, "xysdk_user_register_out").performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Arrays.asList(203), results);
		assertFalse(pay.orders.get(SdkStore.serverId).paid);
	}

	@Test
	public void platformCoinsTheTestGaveArePaidWithoutAChannel() throws Exception {
		// With 5000 coins loaded the pay screen chooses platform-coin payment, reported by
		// isXYPay.
		player.coins = 5000;
		accountLoaded();
		PayActivity activity = openPay(600);
		assertTrue(activity.isXYPay);
		find(activity, "xysdk_pay_next").performClick();
		Intent page = waitForStarted(activity);

		ServiceStub.Request order = received("xypay.php");
		assertEquals("600", order.param("amount"));
		// The password sent is the one signIn saved in the preferences.
		assertEquals("secret1", order.param("password"));
		// 5000 − 600 = 4400 coins remain.
		assertEquals(4400, player.coins);
		assertEquals(PaySuccessActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("XYPAY", page.getStringExtra("paytype"));
		assertEquals(0, page.getIntExtra("ticketCount", -1));
	}
}

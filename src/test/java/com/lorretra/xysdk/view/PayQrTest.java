/*
 * Tests the scan-to-pay channels. Choosing one and pressing next posts pay.php with that channel's
 * paytype and starts a QR screen for the new charge. On the Alipay screen, the test checks for a
 * QR bitmap, the start of AliPayResultService and a success receiver registered as not exported.
 * After the stub marks the order paid, a poll opens PaySuccessActivity and both screens finish. On
 * the WeChat screen, the exit button and the back key each ask first: cancel keeps the screen, and
 * confirm finishes it while the order stays unpaid.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.PayActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Paying by scanning the order's QR code; the result is polled from the service. */
@RunWith(RobolectricTestRunner.class)
public class PayQrTest extends PayTestBase {

	/**
	 * Picks the channel by its label, presses next, and returns the next started intent, which is
	 * the QR screen's.
	 */
	Intent qrScreen(PayActivity activity, String channel) throws InterruptedException {
		choose(activity, channel);
		find(activity, "xysdk_pay_next").performClick();
		return waitForStarted(activity);
	}

	/** The flags the payment-success receiver was registered with. */
	static int successReceiverFlags() {
		// Walks every receiver registered on the application and returns the flags of the first
		// one whose filter has the success action.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.intentFilter.hasAction("XYSDK_Alipay_QR_SUCCESS")) {
				return w.flags;
			}
		}
		// Throwing instead of returning 0 keeps a missing registration apart from one made without
		// flags.
		throw new AssertionError("no payment-success receiver");
	}

	@Test
	public void alipayQrShowsTheOrderAndOpensSuccessOnceTheTestMarksItPaid() throws Exception {
		SdkStore.appKey = "1"; // the scan channels are this app's
		PayActivity activity = openPay(600);
		Intent intent = qrScreen(activity, "支付宝扫码支付");
		assertEquals("alipay_qr", received("pay.php").param("paytype"));
		// The order the stub keeps under the server id gives the charge id that both the QR intent
		// and later polls must carry.
		PayActions.Order order = pay.orders.get(SdkStore.serverId);
		assertEquals("charge:" + order.id, intent.getStringExtra("Alipay_qr"));

		AlipayQRActivity qr = Robolectric.buildActivity(AlipayQRActivity.class, intent).setup().get();
		assertEquals("支付宝扫码支付", text(qr, "xysdk_title_clause"));
		assertNotNull(((BitmapDrawable) ((ImageView) find(qr, "xysdk_alipay_qr_image")).getDrawable()).getBitmap());
		assertEquals(AliPayResultService.class.getName(), shadowOf(qr).getNextStartedService().getComponent().getClassName());
		// another app's broadcast cannot report the payment
		assertEquals(Context.RECEIVER_NOT_EXPORTED, successReceiverFlags() & Context.RECEIVER_NOT_EXPORTED);
		// A poll before payment yields 0 and must send this order's chargeid to payresult.php.
		assertEquals(0, AliPayResultService.queryPayResult());
		assertEquals(order.id, received("payresult.php").param("chargeid"));

		pay.markPaid(order.id);
		// After markPaid, a fresh service run with start id 1 polls again and should find the
		// payment.
		ServiceController<AliPayResultService> poll = Robolectric.buildService(AliPayResultService.class).create().startCommand(0, 1);
		Intent success = waitForStarted(qr);
		// Destroying the service once success is seen stops further polling between tests.
		poll.destroy();
		assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("QRPAY", success.getStringExtra("paytype"));
		assertTrue(qr.isFinishing());
		// The pay activity finishes asynchronously after the QR screen, so the test waits for it.
		waitFor(activity::isFinishing);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void weChatQrAsksBeforeLeavingThePayment() throws Exception {
		SdkStore.appKey = "1";
		Intent intent = qrScreen(openPay(600), "微信扫码支付");
		assertEquals("wx_pub_qr", received("pay.php").param("paytype"));
		WeChatQRActivity qr = Robolectric.buildActivity(WeChatQRActivity.class, intent).setup().get();
		assertEquals("微信扫码支付", text(qr, "xysdk_title_clause"));
		assertNotNull(((ImageView) find(qr, "xysdk_alipay_qr_image")).getDrawable());
		assertEquals(Context.RECEIVER_NOT_EXPORTED, successReceiverFlags() & Context.RECEIVER_NOT_EXPORTED);

		// The exit button opens a confirm dialog instead of finishing straight away.
		find(qr, "xysdk_user_register_out").performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getWindow().findViewById(com.lorretra.xysdk.tools.ResourceUtil.getResourceId(qr, "id", "xysdk_delete_cancel")).performClick();
		assertFalse(ask.isShowing());
		assertFalse(qr.isFinishing());

		// The back key raises the same confirm dialog, and its OK button finishes the screen.
		qr.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		find(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(), "xysdk_delete_ok").performClick();
		assertTrue(qr.isFinishing());
		// Leaving the QR screen does not mark the order paid.
		assertFalse(pay.orders.get(SdkStore.serverId).paid);
	}
}

/*
 * Covers recharging platform coins, which starts from the pay screen's recharge button. A preset
 * or typed amount in yuan becomes a pay.php order in cents, tagged recharge_rebate. WeChat goes to
 * XYWebActivity and Alipay to Ping++. Once paid, the success page shows the rebate and the new
 * balance, and no code reaches the game's listener.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.ServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Recharging platform coins from the pay screen, and the success page with its rebate. */
@RunWith(RobolectricTestRunner.class)
public class PayRechargeTest extends PayTestBase {

	/**
	 * A 600-cent pay screen is opened only to reach the recharge button. The recharge activity is
	 * built from the intent that button started.
	 */
	RechargeActivity openRecharge() throws Exception {
		PayActivity activity = openPay(600);
		find(activity, "xysdk_recharge_btn").performClick();
		return Robolectric.buildActivity(RechargeActivity.class, next(activity)).setup().get();
	}

	/**
	 * Works like PayTestBase.choose, but on the recharge screen's own adapter. Every item whose
	 * getUrl equals the label is clicked.
	 */
	static void choose(RechargeActivity recharge, String label) {
		RechargeActivity.PayItemAdapter channels =
				(RechargeActivity.PayItemAdapter) ((GridView) find(recharge, "xysdk_pay_way_list")).getAdapter();
		for (int i = 0; i < channels.list.size(); i++) {
			if (label.equals(channels.list.get(i).getUrl())) {
				channels.getView(i, null, null).performClick();
			}
		}
	}

	@Test
	public void rechargeOfAHundredGoesToTheWeChatPage() throws Exception {
		RechargeActivity recharge = openRecharge();
		// xysdk_linear2 is the preset that shows 100.00 coins.
		find(recharge, "xysdk_linear2").performClick();
		assertEquals("100.00个", text(recharge, "xysdk_recharge_coin"));
		choose(recharge, "微信支付");
		find(recharge, "xysdk_pay_next").performClick();
		Intent web = waitForStarted(recharge);

		ServiceStub.Request order = received("pay.php");
		assertEquals("wx_wap", order.param("paytype"));
		// 100 yuan is ordered as 10000 cents.
		assertEquals("10000", order.param("amount"));
		assertEquals("recharge_rebate", order.param("custom"));
		assertEquals(SdkStore.lastPaymentInfo.getProductName(), order.param("subject"));
		assertEquals(XYWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("RechargeActivity", web.getStringExtra("from"));
		// The H5 charge passed to the web page contains the order's serverId.
		assertTrue(web.getStringExtra("h5Charge").contains(SdkStore.serverId));
	}

	@Test
	public void amountOutsideOneToTwentyThousandIsNotOrdered() throws Exception {
		RechargeActivity recharge = openRecharge();
		EditText other = (EditText) find(recharge, "xysdk_other_sum");
		other.performClick();
		// 0.5 is below the allowed range of 1 to 20000.00, so a hint shows instead of an order.
		other.setText("0.5");
		find(recharge, "xysdk_pay_next").performClick();
		assertEquals("请填选1~20000.00内的充值金额", tip(recharge.dialog_info));
		// received returns null because no pay.php request was ever made.
		assertNull(received("pay.php"));
	}

	@Test
	public void aTypedAmountIsOrderedToTheCent() throws Exception {
		RechargeActivity recharge = openRecharge();
		EditText other = (EditText) find(recharge, "xysdk_other_sum");
		other.performClick();
		// 19.99 is shown as 19.99 coins and ordered as 1999 cents, so no cents are lost in the
		// conversion.
		other.setText("19.99");
		assertEquals("19.99个", text(recharge, "xysdk_recharge_coin"));
		choose(recharge, "微信支付");
		find(recharge, "xysdk_pay_next").performClick();
		waitForStarted(recharge);
		assertEquals("1999", received("pay.php").param("amount"));
	}

	@Test
	public void paidRechargeShowsItsRebateOnTheSuccessPage() throws Exception {
		RechargeActivity recharge = openRecharge();
		find(recharge, "xysdk_linear2").performClick();
		choose(recharge, "支付宝");
		find(recharge, "xysdk_pay_next").performClick();
		// A give-up test that never succeeds means only a recorded start or the end of the wait
		// stops it.
		IntentForResult pingpp = waitForStart(recharge, () -> false);

		pay.markPaid(SdkStore.serverId);
		shadowOf(recharge).receiveResult(pingpp.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		ActivityController<PaySuccessActivity> page = Robolectric.buildActivity(PaySuccessActivity.class, next(recharge)).setup();
		waitFor(() -> text(page.get(), "xysdk_rebate_money").startsWith("5.00"));
		assertEquals("充值成功", text(page.get(), "xysdk_pay_success"));
		assertEquals(View.VISIBLE, find(page.get(), "xysdk_recharge_layout").getVisibility());
		assertTrue(text(page.get(), "xysdk_rebate_money").startsWith("5.00"));
		// The balance 105.00 is the 100 recharged plus the 5.00 rebate.
		assertTrue(text(page.get(), "xysdk_userpurse").startsWith("105.00"));
		page.destroy();
		// a recharge is the player's own, not the game's order
		assertTrue(results.isEmpty());

		// A new wallet screen shows the same 105.00 balance once it has loaded its account data.
		PurseActivity wallet = Robolectric.buildActivity(PurseActivity.class, new Intent().putExtra("parent", "account-wallet")).setup().get();
		waitFor(() -> wallet.coinText.getText().toString().equals("105.00"));
		assertEquals("105.00", wallet.coinText.getText().toString());
	}

	@Test
	public void rechargeInfoClosesOnOk() {
		RechargeInfoDialog info = Robolectric.buildActivity(RechargeInfoDialog.class).setup().get();
		// Tapping the text view closes the info screen.
		find(info, "xyRechargeTextView").performClick();
		assertTrue(info.isFinishing());
	}
}

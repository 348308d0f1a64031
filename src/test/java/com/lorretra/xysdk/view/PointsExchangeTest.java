/*
 * Checks the points-to-coins exchange screen: the rate, the limits on the amount, refused
 * exchanges and an unknown balance. open sets the player's points and phone, marks the account as
 * loaded and waits for the exchange rule text from the service. exchange types an amount, presses
 * exchange, confirms in the dialog and waits for the error dialog to be hidden. Each hint appears
 * in a different dialog field, and the tests read whichever one the case uses.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.view.View;

import com.lorretra.xysdk.request.PromoState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointsExchangeTest extends PointsTestBase {

	private ExchangeDetailActivity open(int points) throws InterruptedException {
		player.points = points;
		player.phone = "13800000000";
		accountLoaded();
		ExchangeDetailActivity a = Robolectric.buildActivity(ExchangeDetailActivity.class).setup().get();
		// The rule text fills in only after the service has answered.
		waitFor(() -> a.exchangeRule.getText().length() > 0);
		return a;
	}

	/** Types the amount, presses exchange and confirms, then waits for the answer. */
	private void exchange(ExchangeDetailActivity a, String amount) throws InterruptedException {
		a.exchangeEdit.setText(amount);
		a.exchangeButton.performClick();
		find(a.dialog.getWindow().getDecorView(), "xysdk_delete_ok").performClick();
		waitFor(() -> !a.errorDialog.isShowing());
	}

	@Test
	public void exchangingPointsGivesCoinsAtTheServiceRatio() throws Exception {
		ExchangeDetailActivity a = open(800);
		assertEquals("800", a.currentPoints.getText().toString());
		// At 100 points per coin, 300 points give 3.00 coins, that is 300 cents.
		assertTrue(a.exchangeRule.getText().toString().startsWith("100积分=1"));
		assertTrue(a.validityTime.getText().toString().endsWith("有效期12个月"));

		a.exchangeEdit.setText("300");
		a.exchangeButton.performClick();
		assertTrue(text(a.dialog.getWindow().getDecorView(), "xysdk_points_pay").startsWith("是否消费300积分兑换3.00个"));
		find(a.dialog.getWindow().getDecorView(), "xysdk_delete_ok").performClick();
		waitFor(() -> a.limitDialog.isShowing());

		assertEquals("兑换成功", tip(a.limitDialog));
		// exchangeAmount holds the new balance, 800 − 300 = 500.
		assertEquals(500, a.exchangeAmount);
		assertEquals(500, player.points);
		assertEquals(300, player.coins);
		hintsTimeOut();
		// The screen closes once the success hint has timed out.
		assertTrue(a.isFinishing());
	}

	@Test
	public void amountsAreHeldBetweenOneHundredAndTheBalance() throws Exception {
		ExchangeDetailActivity a = open(800);
		// A typed amount above the 800-point balance is cut down to the balance.
		a.exchangeEdit.setText("5000");
		assertEquals("800", a.exchangeEdit.getText().toString());

		// 50 is below the minimum of 100, so the hint shows and no pointsconvertxyb.php request is
		// sent.
		a.exchangeEdit.setText("50");
		a.exchangeButton.performClick();
		assertEquals("消费积分最低不得低于100", tip(a.successDialog));
		assertFalse(stub.received.stream().anyMatch(r -> r.file().equals("pointsconvertxyb.php")));
		assertEquals(800, player.points);
	}

	@Test
	public void anUnknownBalanceTakesNoAmount() throws Exception {
		ExchangeDetailActivity a = open(800);
		// Forcing the account query to fail and asking for a refresh makes onResume reload and
		// leave exchangeAmount at -1.
		stub.forced.put("getaccountinfo.php", new JSONObject().put("rc", 1));
		PromoState.needTasksRefresh = true;
		a.onResume();
		waitFor(() -> a.exchangeAmount == -1);
		a.exchangeEdit.setText("300");
		assertEquals("300", a.exchangeEdit.getText().toString());
		// With the balance unknown, typed amounts are not cut down and the button has no listener.
		assertFalse(a.exchangeButton.hasOnClickListeners());
	}

	@Test
	public void refusedExchangesShowTheirHints() throws Exception {
		// A first exchange of 900 out of 2000 succeeds and leaves 1100 points.
		ExchangeDetailActivity first = open(2000);
		exchange(first, "900");
		hintsTimeOut();
		assertTrue(first.isFinishing());

		// A second screen opens with the 1100 left, and another 200 the same day is refused over
		// the daily cap.
		ExchangeDetailActivity a = open(player.points);
		exchange(a, "200");
		assertEquals("兑换积分数量已超每日上限", tip(a.confirmDialog));
		assertEquals(1100, player.points);
		hintsTimeOut();

		// The forced rc 9 stays in place for the rest of the test.
		stub.forced.put("pointsconvertxyb.php", new JSONObject().put("rc", 9));
		exchange(a, "100");
		assertEquals("兑换失败，请重新尝试", tip(a.confirmDialog));
		hintsTimeOut();

		// With the phone cleared the bind-phone hint shows and the points stay at 1100.
		player.phone = "";
		exchange(a, "100");
		assertEquals("未绑定手机，请先绑定手机", tip(a.successDialog));
		assertEquals(1100, player.points);
		hintsTimeOut();
		// After that hint times out, the screen starts the phone-binding activity.
		assertEquals(BindPhoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void networkFailureShowsAnUnknownBalance() throws Exception {
		ExchangeDetailActivity a = open(800);
		// The stub stops after the screen has loaded, so only the exchange and later requests
		// fail.
		stub.stop();
		a.exchangeEdit.setText("300");
		a.exchangeButton.performClick();
		find(a.dialog.getWindow().getDecorView(), "xysdk_delete_ok").performClick();
		waitFor(() -> "？".equals(a.currentPoints.getText().toString()));
		assertEquals("？", a.currentPoints.getText().toString());
		assertEquals(View.GONE, a.imageView.getVisibility());
	}
}

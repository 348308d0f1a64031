/*
 * Checks the check-in screen: signing today, retroactive signing paid in coins, its failure hints,
 * a failed load, and the QR code for the game's market page. open sets the player to level 1,
 * marks the account as loaded and waits until PromoState holds the attendance list, the tasks and
 * the retroactive costs. day builds a fresh row view from the grid's adapter, so each call
 * reflects the data at that moment.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.MarketActions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointsCheckinTest extends PointsTestBase {

	/**
	 * The three PromoState fields start null after the base class resets them, so a non-null value
	 * means each load has answered.
	 */
	private CheckinInfoActivity open() throws InterruptedException {
		player.level = 1;
		accountLoaded();
		CheckinInfoActivity a = Robolectric.buildActivity(CheckinInfoActivity.class).setup().get();
		waitFor(() -> PromoState.attendanceList != null && PromoState.tasks != null && PromoState.retroactiveCosts != null);
		return a;
	}

	private static View day(CheckinInfoActivity a, int index) {
		GridView grid = a.checkinList;
		return grid.getAdapter().getView(index, null, grid);
	}

	@Test
	public void signingTodayMarksThursdayAndAddsItsReward() throws Exception {
		CheckinInfoActivity a = open();
		assertEquals("签 到", a.checkinText.getText().toString());
		assertEquals("0", a.checkinDays.getText().toString());
		// Row index 3 is today, the day signing marks, with its reward of 15 points.
		assertEquals("2026-12-10", text(day(a, 3), "xysdk_date"));
		assertEquals("+15", text(day(a, 3), "xysdk_attendance_points"));
		// An earlier day that is not yet signed offers the retroactive button.
		assertEquals(View.VISIBLE, find(day(a, 1), "xysdk_retroactive_btn").getVisibility());

		// Signing adds today's 15 points and 10 experience, and the day count rises from 0 to 1.
		a.checkinButton.performClick();
		waitFor(() -> "已签到".equals(a.checkinText.getText().toString()));

		assertEquals("已签到", a.checkinText.getText().toString());
		assertEquals("1", a.checkinDays.getText().toString());
		assertEquals(1, PromoState.attendanceList.get(3).getDone());
		assertEquals("积分：15", a.creditText.getText().toString());
		assertEquals("经验：10", a.experienceText.getText().toString());
		assertEquals(15, player.points);
	}

	@Test
	public void retroactiveSignPaysItsCostAndMarksTheDay() throws Exception {
		// 500 cents of coins are enough to pay the 100-cent cost shown as 1.00.
		player.coins = 500;
		CheckinInfoActivity a = open();
		find(day(a, 1), "xysdk_retroactive_btn").performClick();
		View dialog = a.dialog.getWindow().getDecorView();
		assertEquals("1.00", text(dialog, "xysdk_retroactive_coin"));

		find(dialog, "xysdk_retroactive_ok").performClick();
		waitFor(() -> PromoState.attendanceList.get(1).getDone() == 1);

		// The coins drop by the cost, 500 − 100 = 400, and the signed day hides its button.
		assertEquals(400, player.coins);
		assertEquals(10, PromoState.points);
		assertEquals("1", a.checkinDays.getText().toString());
		assertEquals("补签成功", tip(a.persistentDialog));
		assertEquals(View.GONE, find(day(a, 1), "xysdk_retroactive_btn").getVisibility());
	}

	@Test
	public void retroactiveFailuresShowTheirHints() throws Exception {
		CheckinInfoActivity a = open();
		// The first case forces no answer, so the player's 0 coins give the low-balance hint. The
		// next two force rc 5 and rc 9, each with its own hint.
		String[][] cases = { { null, "余额不足，补签失败" }, { "5", "补签失败，请联系客服" }, { "9", "补签失败，请重新尝试" } };
		for (String[] c : cases) {
			if (c[0] != null) {
				// Each put replaces the answer forced for retroactive.php by the case before it.
				stub.forced.put("retroactive.php", new JSONObject().put("rc", Integer.parseInt(c[0])));
			}
			find(day(a, 0), "xysdk_retroactive_btn").performClick();
			find(a.dialog.getWindow().getDecorView(), "xysdk_retroactive_ok").performClick();
			waitFor(() -> c[1].equals(tip(a.tipDialog)));
			assertEquals(c[1], tip(a.tipDialog));
			// No failure may mark day 0 as done.
			assertEquals(0, PromoState.attendanceList.get(0).getDone());
			// hintsTimeOut runs between cases, so the next hint the loop waits for is a new one.
			hintsTimeOut();
		}
		// The network case comes last because stopping the stub ends every later request.
		stub.stop();
		find(day(a, 0), "xysdk_retroactive_btn").performClick();
		find(a.dialog.getWindow().getDecorView(), "xysdk_retroactive_ok").performClick();
		waitFor(() -> "网络连接失败".equals(tip(a.tipDialog)));
		assertEquals("网络连接失败", tip(a.tipDialog));
	}

	@Test
	public void attendanceThatFailsToLoadShowsTheRetryHint() throws Exception {
		// A forced rc 1 makes the attendance load fail, so PromoState.attendanceList stays null.
		stub.forced.put("getattendance.php", new JSONObject().put("rc", 1));
		CheckinInfoActivity a = Robolectric.buildActivity(CheckinInfoActivity.class).setup().get();
		waitFor(() -> a.tipDialog.isShowing());
		assertEquals("数据加载失败，请重新尝试", tip(a.tipDialog));
		assertNull(PromoState.attendanceList);
	}

	@Test
	public void qrCodeLinksTheGamesMarketPage() throws Exception {
		SdkStore.appKey = "key";
		// The market app is registered under 20001, the app id PayTestBase gives the game.
		MarketActions.addApp("20001", "Game", "com.example.game", 1024);
		CheckinInfoActivity a = open();
		waitFor(() -> a.qrCodeImage.getDrawable() != null);
		assertTrue(a.qrCodeImage.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		assertEquals(View.VISIBLE, a.qrIconLayout.getVisibility());
	}
}

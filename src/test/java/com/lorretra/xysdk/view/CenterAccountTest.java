/*
 * Opens AccountCenterActivity under Robolectric against the stub service and checks what the
 * screen shows and where it leads: the header summary, QR code, coupon count and sign-in state
 * built from service replies, the recommended-game icon, the screen each list entry, header view
 * and grid cell starts, and the hints shown when a reply is refused or the connection fails. The
 * player, the stub and the waiting and lookup helpers come from CenterTestBase; each test opens
 * the screen, waits for the background replies, then asserts.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.MarketActions;
import com.lorretra.xysdk.stub.PayActions;
import com.lorretra.xysdk.tools.ResourceUtil;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CenterAccountTest extends CenterTestBase {

	private AccountCenterActivity open() {
		return Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
	}

	/** The portrait list's header, where the player summary lives. */
	private static View header(AccountCenterActivity a) {
		// In portrait the player summary is the list's header row at adapter position 0, so it is
		// built from the adapter rather than found in the activity.
		ListView list = (ListView) find(a, "xyAccountCenterListView");
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void summaryQrCodeCouponsAndSignInComeFromTheService() throws Exception {
		player.coins = 1234;
		player.points = 50;
		player.experience = 30;
		player.level = 2;
		player.realName = "张三";
		player.idCard = "110101199003070011";
		// One ticket that expires a day from now, so the coupon count reads 1.
		PayActions.current().giveTicket("player1", "满减券", "coupon", 0, 500, 1000, System.currentTimeMillis() / 1000 + 86400);
		MarketActions.addApp("20001", "本游戏", "com.lorretra.mine", 10);
		SdkStore.appKey = "abcd";
		AccountCenterActivity a = open();
		View h = header(a);
		// The summary, attendance list, sign-in count and QR image come from separate requests, so
		// the wait covers all four before any assertion.
		waitFor(() -> "积分：50".equals(text(h, "xyCreditTextView")) && PromoState.attendanceList != null
				&& PromoState.signCount == 1 && ((ImageView) find(h, "xysdk_account_qrcode")).getDrawable() != null);

		assertEquals("player1", text(h, "xyUserNameTextView"));
		// Coins are shown divided by 100 with two decimals: 1234 becomes 12.34.
		assertEquals("余额：12.34", text(h, "xyPurcherseTextView"));
		assertEquals("经验：30", text(h, "xyExperienceTextView"));
		assertEquals("折扣券：1张", text(h, "xyCouponsTextView"));
		assertEquals(View.VISIBLE, find(h, "xyLevelImageView").getVisibility());
		assertTrue(((ImageView) find(h, "xysdk_account_qrcode")).getDrawable() instanceof BitmapDrawable);
		// The real name and ID card set above make the verified badge appear.
		assertEquals(ResourceUtil.getResourceId(a, "drawable", "xysdk_id_verify_success"),
				shadowOf(((ImageView) find(h, "xyVerifyID")).getDrawable()).getCreatedFromResId());
		assertEquals("签到", text(h, "xySigninTextView"));
		assertTrue(text(h, "xyRewardCreditTextView").startsWith("今日签到：+"));

		int before = player.points;
		// Signing in raises the player's points at the service and switches the label to the
		// signed-in text.
		find(h, "xySigninLayout").performClick();
		waitFor(() -> "已签到".equals(text(h, "xySigninTextView")));
		assertEquals("已签到", text(h, "xySigninTextView"));
		assertTrue(player.points > before);
		assertEquals(String.valueOf(PromoState.getCheckedInDays()), text(h, "xyCanlenderTextView"));
	}

	@Test
	public void guessYouLikeRowGetsTheRecommendedIcon() throws Exception {
		MarketActions.addApp("30001", "别的游戏", "com.lorretra.other", 10);
		AccountCenterActivity a = open();
		// the row starts with the default game picture, itself a bitmap
		Drawable.ConstantState placeholder = a.getResources()
				.getDrawable(ResourceUtil.getResourceId(a, "drawable", "xysdk_game_default")).getConstantState();
		// The placeholder is itself a BitmapDrawable, so only a changed ConstantState shows that
		// the fetched icon replaced it.
		waitFor(() -> a.menuIcons[3].getConstantState() != placeholder);
		assertTrue(a.menuIcons[3] instanceof BitmapDrawable);
		assertTrue(a.menuIcons[3].getConstantState() != placeholder);
		// Exactly one guess-you-like request is sent for the screen.
		assertEquals(1, sent("service.php", "getguesslike"));
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		AccountCenterActivity a = open();
		ListView list = (ListView) find(a, "xyAccountCenterListView");
		Class<?>[] screens = { XYWebActivity.class, MyPrerogativeActivity.class, ExchangeDetailActivity.class,
				RecommendFavoriteActivity.class, BindPhoneActivity.class, CouponsActivity.class, ChangePassWordActivity.class,
				XYWebActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Position 0 is the header, so entry i sits at position i + 1.
			list.performItemClick(null, i + 1, i + 1);
			assertEquals("entry " + i, screens[i], nextScreen(a));
		}
		SdkStore.phoneNumber = "13800000001";
		// With a phone number stored, the binding entry at position 5 opens the change-phone
		// screen instead.
		list.performItemClick(null, 5, 5);
		assertEquals(ChangePhoneActivity.class, nextScreen(a));

		View h = header(a);
		String[][] clicks = { { "xyRechargeLayout", "RechargeActivity" }, { "purcherseLayout", "PurseActivity" },
				{ "xyLogoImageView", "VIPActivity" }, { "xyLevelImageView", "VIPActivity" },
				{ "xyUserNameTextView", "PurseActivity" }, { "xyExperienceTextView", "MyPrerogativeActivity" },
				{ "xyCreditTextView", "ExchangeDetailActivity" }, { "xyGiftBagImageView", "GameGiftActivity" },
				{ "xySignLayout", "CheckinInfoActivity" }, { "xyVerifyID", "IDActivity" } };
		for (String[] c : clicks) {
			find(h, c[0]).performClick();
			assertEquals(c[0], c[1], nextScreen(a).getSimpleName());
		}
		find(a, "xysdk_back_btn").performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeGridUsesTheShortMenuWithoutAccountLogin() throws Exception {
		// With recharge disabled the landscape grid holds four cells, and they start at position 0
		// because the grid has no header.
		SdkStore.rechargeEnabled = false;
		AccountCenterActivity a = open();
		GridView grid = (GridView) find(a, "xyGridView");
		assertEquals(4, grid.getAdapter().getCount());
		Class<?>[] screens = { RecommendFavoriteActivity.class, BindPhoneActivity.class, ChangePassWordActivity.class,
				XYWebActivity.class };
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(screens[i], nextScreen(a));
		}
	}

	@Test
	public void failedRepliesShowTheirHints() throws Exception {
		// An rc the screen does not handle gives the unknown-error hint and a question mark where
		// the value would go.
		stub.forced.put("getaccountinfo.php", new JSONObject().put("rc", 5));
		AccountCenterActivity a = open();
		waitFor(() -> "用户信息获取失败，未知错误".equals(tip(ShadowDialog.getLatestDialog())));
		assertEquals("用户信息获取失败，未知错误", tip(ShadowDialog.getLatestDialog()));
		assertEquals("？", text(header(a), "xyCreditTextView"));

		// Cleared so that state loaded by the first screen cannot fill the second one's header.
		PromoState.reset();
		stub.stop();
		a = open();
		waitFor(() -> "网络连接失败".equals(tip(ShadowDialog.getLatestDialog())));
		assertEquals("网络连接失败", tip(ShadowDialog.getLatestDialog()));
		assertEquals("余额：？", text(header(a), "xyPurcherseTextView"));
	}
}

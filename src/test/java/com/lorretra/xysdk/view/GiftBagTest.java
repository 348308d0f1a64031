/*
 * Tests the gift bag, the list of codes that the "gifter" account has claimed. Codes still valid
 * come before expired ones, whatever the claim order. Expired rows cannot be copied, and copying
 * puts the code on the clipboard. A row, or the game gift button, opens GameGiftActivity. An empty
 * bag and a bag with a changed account password both show the no-gift layout, while an unreachable
 * service leaves that layout invisible.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.stub.GiftActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftBagTest extends GiftTestBase {

	@Test
	public void bagListsUnexpiredCodesFirstAndCopiesThem() throws Exception {
		// Its end date is long past, so this gift counts as expired.
		GiftActions.Gift old = gifts.addGift(GAME, "开服礼包", "体力x5", "游戏内兑换", "2000-01-01", "OLD-0001");
		GiftActions.Gift fresh = gifts.addGift(GAME, "新手礼包", "金币x100", "游戏内兑换", FUTURE, "STAR-0001");
		// The expired code is claimed first, yet the list puts the valid one on top.
		gifts.claim("gifter", old);
		gifts.claim("gifter", fresh);
		GiftbagActivity a = open(GiftbagActivity.class, new Intent());
		waitFor(() -> a.gifts.size() == 2);

		assertFalse(shown(a.loadingLayout));
		assertEquals("STAR-0001", a.gifts.get(0).getCode());
		assertEquals("OLD-0001", a.gifts.get(1).getCode());
		View fresh0 = a.adapter.getView(0, null, null);
		View old1 = a.adapter.getView(1, null, null);
		assertEquals(GAME, text(fresh0, "xysdk_game_name"));
		assertEquals("新手礼包", text(fresh0, "xysdk_giftbag_name"));
		assertEquals("复制", text(fresh0, "xysdk_copy_text"));
		assertEquals("已过期", text(old1, "xysdk_copy_text"));
		// An expired row's copy area does not take clicks.
		assertFalse(find(old1, "xysdk_giftcode_copy").isClickable());

		find(fresh0, "xysdk_giftcode_copy").performClick();
		assertEquals("STAR-0001", clipboard());
		assertEquals("复制成功", toast());

		// A row tap passes the game name, gift name and code on to the game gift screen.
		fresh0.performClick();
		Intent game = next(a);
		assertEquals(GameGiftActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(GAME, game.getStringExtra("gameName"));
		assertEquals("新手礼包", game.getStringExtra("giftName"));
		assertEquals("STAR-0001", game.getStringExtra("code"));

		View screen = a.getWindow().getDecorView();
		// The quick-get button only shows a toast.
		find(screen, "xysdk_quick_get").performClick();
		assertEquals("功能开发中，敬请期待...", toast());
		find(screen, "xysdk_gamegift").performClick();
		assertEquals(GameGiftActivity.class.getName(), next(a).getComponent().getClassName());
		// Opening the game gift screen from the bag's button also finishes the bag.
		assertTrue(a.isFinishing());
	}

	@Test
	public void anEmptyRefusedOrUnreachableBagShowsNoCodes() throws Exception {
		GiftbagActivity a = open(GiftbagActivity.class, new Intent());
		waitFor(() -> shown(a.noGiftLayout));
		assertFalse(shown(a.loadingLayout));

		gifts.claim("gifter", gifts.addGift(GAME, "新手礼包", "金币x100", "游戏内兑换", FUTURE, "STAR-0001"));
		// With the account's password changed on the server side, the claimed code is not returned
		// and the bag shows no gifts.
		gifts.accounts.get("gifter").password = "changed";
		GiftbagActivity b = open(GiftbagActivity.class, new Intent());
		waitFor(() -> shown(b.noGiftLayout));
		assertTrue(b.gifts.isEmpty());

		stub.stop();
		GiftbagActivity c = open(GiftbagActivity.class, new Intent());
		waitFor(() -> !shown(c.loadingLayout));
		assertTrue(c.gifts.isEmpty());
		// Unlike the two cases above, the failed request leaves the no-gift layout invisible
		// rather than shown.
		assertEquals(View.INVISIBLE, c.noGiftLayout.getVisibility());
		find(c.getWindow().getDecorView(), "xysdk_back_btn").performClick();
		assertTrue(c.isFinishing());
	}
}

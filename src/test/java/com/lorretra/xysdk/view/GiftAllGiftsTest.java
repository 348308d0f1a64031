/*
 * Tests the all-gifts screen, which lists only games that have gifts, each with its gift count,
 * and opens a game's gift screen when one is tapped. The catalogue is set up through GiftTestBase.
 * With no game holding gifts, the screen closes with a toast. With the service stopped, it stays
 * open and empty.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftAllGiftsTest extends GiftTestBase {

	@Test
	public void allGiftsListsTheGamesWithGiftsAndOpensOnesGifts() throws Exception {
		gifts.addGift(GAME, "新手礼包", "金币x100", "游戏内兑换", FUTURE, "STAR-0001");
		gifts.addGift(GAME, "至尊礼包", "钻石x10", "游戏内兑换", FUTURE, "VIP-0001");
		gifts.addGame("龙之谷传说", "20002", "com.example.dragon");
		gifts.addGift("龙之谷传说", "公测礼包", "坐骑x1", "游戏内兑换", FUTURE, "DRAGON-0001");
		// A game with no gifts, which must not get a row.
		gifts.addGame("空白之城", "20003", "com.example.blank");
		AllGiftsActivity a = open(AllGiftsActivity.class, new Intent());
		// Only the two games that hold gifts make rows.
		waitFor(() -> a.gifts.size() == 2);

		View second = a.adapter.getView(1, null, null);
		assertEquals("龙之谷传说", text(second, "gift_item_gamename"));
		// Row 1 is the game with one gift, and row 0, GAME, counts its two.
		assertEquals("1", text(second, "gift_item_giftcount"));
		assertEquals("2", text(a.adapter.getView(0, null, null), "gift_item_giftcount"));

		((GridView) find(a.getWindow().getDecorView(), "xyAllGiftGridView")).performItemClick(second, 1, 1);
		Intent opened = next(a);
		assertEquals(GameGiftActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("龙之谷传说", opened.getStringExtra("gameName"));
		assertTrue(a.isFinishing());
		GameGiftActivity game = open(GameGiftActivity.class, opened);
		// Both the gift list and the detail must be loaded before the first gift and the header
		// are checked.
		waitFor(() -> game.gifts.size() == 1 && game.detail != null);
		assertEquals("公测礼包", game.gifts.get(0).getName());
		assertEquals("龙之谷传说", game.gameName.getText().toString());
	}

	@Test
	public void noGamesWithGiftsCloseTheScreenAndAnUnreachableServiceLeavesItEmpty() throws Exception {
		AllGiftsActivity a = open(AllGiftsActivity.class, new Intent());
		// With nothing to list, the screen closes itself after showing its empty-list toast.
		waitFor(a::isFinishing);
		assertEquals("暂无更多礼包", toast());

		stub.stop();
		AllGiftsActivity b = open(AllGiftsActivity.class, new Intent());
		settle();
		// With the service stopped no list arrives, so the screen stays open and empty until back
		// is pressed.
		assertFalse(b.isFinishing());
		assertEquals(0, b.adapter.getCount());
		find(b.getWindow().getDecorView(), "xysdk_back_btn").performClick();
		assertTrue(b.isFinishing());
	}
}

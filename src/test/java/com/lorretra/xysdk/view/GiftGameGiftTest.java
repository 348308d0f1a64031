/*
 * Drives the game gift screen against the ServiceStub set up by GiftTestBase, with the player
 * "gifter" and the game GAME. Each test seeds gifts through gifts.addGift, opens GameGiftActivity
 * and polls until its background loads land. It then reads rows through the adapter and clicks
 * views found by resource name. The tests cover claiming and copying a code, opening the detail,
 * bag and all-gifts screens, starting a download, refusing a second or empty claim, and the empty
 * and unreachable-service states.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.download.DownloadInfo;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.stub.GiftActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftGameGiftTest extends GiftTestBase {

	@Test
	public void playerGetsACodeCopiesItAndFindsItInTheBag() throws Exception {
		// With two unclaimed codes the row reads 100% left, and the claim below must hand out the
		// first code in the pool.
		gifts.addGift(GAME, "新手礼包", "金币x100", "游戏内兑换", FUTURE, "STAR-0001", "STAR-0002");
		// Clearing the pool leaves a gift with no codes, which row 1 must show as sold out.
		gifts.addGift(GAME, "至尊礼包", "钻石x10", "游戏内兑换", FUTURE, "VIP-0001").pool.clear();
		// A past expiry date makes row 2 show the expired label even though a code is left.
		gifts.addGift(GAME, "开服礼包", "体力x5", "游戏内兑换", "2000-01-01", "OLD-0001");
		GameGiftActivity a = open(GameGiftActivity.class, new Intent());
		// The gift list and the game detail arrive from separate requests, so the wait covers both
		// before any header text is read.
		waitFor(() -> a.gifts.size() == 3 && a.detail != null);

		assertEquals(GAME, a.gameName.getText().toString());
		// The game was seeded with 52428800 bytes (50 × 1024 × 1024) and 123456 downloads, which
		// the header shows as 50M and 12万.
		assertEquals("50M / 12万", a.size.getText().toString());
		View first = a.adapter.getView(0, null, a.listView);
		assertEquals(GAME + " [新手礼包]", text(first, "xysdk_gift_name"));
		assertEquals("剩余100%", text(first, "tv_gift_count"));
		assertEquals("领 取", text(first, "xysdk_get"));
		assertEquals("已抢光", text(a.adapter.getView(1, null, a.listView), "xysdk_get"));
		assertEquals("已过期", text(a.adapter.getView(2, null, a.listView), "xysdk_get"));

		// Claiming opens a dialog holding the code. The row's label then turns to taken and its
		// button stops taking clicks, so the same row cannot claim twice.
		find(first, "xysdk_gift_get").performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		String handed = gifts.bag("gifter").get(0).code;
		assertEquals("STAR-0001", handed);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(handed, text(dialog.getWindow().getDecorView(), "tv_gift_code"));
		assertEquals("已领取", text(first, "xysdk_get"));
		assertFalse(find(first, "xysdk_gift_get").isClickable());
		// The copy action puts the code on the clipboard and also closes the dialog.
		find(dialog.getWindow().getDecorView(), "ll_copy_code").performClick();
		assertEquals(handed, clipboard());
		assertFalse(dialog.isShowing());

		// Position 1, not 0, is what opens the first gift's detail here, as the extras checked
		// next show; the extras carry the claimed code along with the gift name.
		a.listView.performItemClick(first, 1, 1);
		Intent detail = next(a);
		assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("新手礼包", detail.getStringExtra("giftName"));
		assertEquals(handed, detail.getStringExtra("code"));

		assertEquals("下载", a.downloadButton.getText().toString());
		// The download goes to DownloadService with a DownloadInfo carrying the package name from
		// h() and the URL from g(), and the button switches to its waiting label.
		a.downloadButton.performClick();
		Intent service = shadowOf(a).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		DownloadInfo info = service.getParcelableExtra("downloadInfo");
		assertEquals("com.example.starquest", info.h());
		assertEquals("http://files.game-market.example/apk/com.example.starquest.apk", info.g());
		assertEquals("等待中", a.downloadButton.getText().toString());

		// The bag link opens GiftbagActivity and finishes this screen; a fresh GiftbagActivity
		// then lists only the code just claimed.
		find(a.getWindow().getDecorView(), "xysdk_mygift").performClick();
		assertEquals(GiftbagActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		GiftbagActivity bag = open(GiftbagActivity.class, new Intent());
		waitFor(() -> bag.gifts.size() == 1);
		assertEquals(handed, bag.gifts.get(0).getCode());
		assertEquals("新手礼包", bag.gifts.get(0).getGiftsName());
	}

	@Test
	public void aGiftAlreadyTakenOrRunOutHandsOutNoSecondCode() throws Exception {
		// The player claims one of the two codes before the screen opens, so the list must mark
		// that row as taken.
		GiftActions.Gift taken = gifts.addGift(GAME, "新手礼包", "金币x100", "游戏内兑换", FUTURE, "STAR-0001", "STAR-0002");
		GiftActions.Gift rare = gifts.addGift(GAME, "限量礼包", "钻石x10", "游戏内兑换", FUTURE, "RARE-0001");
		gifts.claim("gifter", taken);
		// Here the game name comes in as an extra, unlike the other tests in this class.
		GameGiftActivity a = open(GameGiftActivity.class, new Intent().putExtra("gameName", GAME));
		waitFor(() -> a.gifts.size() == 2);

		// the list names the player, so the code they hold shows as taken and can't be asked again
		View takenRow = a.adapter.getView(0, null, a.listView);
		assertEquals("已领取", ((TextView) find(takenRow, "xysdk_get")).getText().toString());
		assertFalse(find(takenRow, "xysdk_gift_get").isClickable());

		// Emptying the pool after the list has loaded means the row still offers a claim, but the
		// service refuses it.
		rare.pool.clear();
		find(a.adapter.getView(1, null, a.listView), "xysdk_gift_get").performClick();
		// A refused claim shows only a failure toast: no code dialog, no extra entry in the bag,
		// and the row's status stays 0.
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("领取失败", toast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, gifts.bag("gifter").size());
		assertEquals(0, a.gifts.get(1).getStatus());
	}

	@Test
	public void aGiftWithNoCodesShowsNoneLeft() throws Exception {
		// No codes at all, so the count reads 0% and the claim label reads sold out.
		gifts.addGift(GAME, "预约礼包", "金币x10", "游戏内兑换", FUTURE);
		GameGiftActivity a = open(GameGiftActivity.class, new Intent());
		waitFor(() -> a.gifts.size() == 1);
		View row = a.adapter.getView(0, null, a.listView);
		assertEquals("剩余0%", text(row, "tv_gift_count"));
		assertEquals("已抢光", text(row, "xysdk_get"));
	}

	@Test
	public void noGiftsShowTheEmptyViewAndAnUnreachableServiceShowsNothing() throws Exception {
		// No gifts are seeded, so the empty view replaces the list.
		GameGiftActivity a = open(GameGiftActivity.class, new Intent());
		waitFor(() -> shown(a.noGiftView));
		assertFalse(shown(a.listView));
		// The quick-get link sends the player to AllGiftsActivity and finishes this screen.
		find(a.getWindow().getDecorView(), "xysdk_quick_get").performClick();
		assertEquals(AllGiftsActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());

		gifts.addGift(GAME, "新手礼包", "金币x100", "游戏内兑换", FUTURE, "STAR-0001");
		// With the ServiceStub stopped every request fails, so nothing loads: no gifts, no empty
		// view and no detail. With detail null, the download button starts no service.
		stub.stop();
		GameGiftActivity b = open(GameGiftActivity.class, new Intent());
		// settle is used because there is no change to wait for, only time for the failed requests
		// to come back.
		settle();
		assertTrue(b.gifts.isEmpty());
		assertFalse(shown(b.noGiftView));
		assertNull(b.detail);
		b.downloadButton.performClick();
		assertNull(shadowOf(b).getNextStartedService());
		// The back button still works on this path and finishes the screen.
		find(b.getWindow().getDecorView(), "xysdk_back_btn").performClick();
		assertTrue(b.isFinishing());
	}
}

/*
 * Tests the gift detail screen, which loads one gift by game and gift name from intent extras. It
 * shows the gift's title, claimed share, days left, content, end date, use method and the held
 * code. An expired gift shows the expired text instead of days and hides the code area. An unknown
 * gift, or a stopped service, leaves the title and content empty.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftDetailTest extends GiftTestBase {

	/**
	 * The code extra is null when the player holds no code for this gift.
	 */
	static Intent gift(String giftName, String code) {
		return new Intent().putExtra("gameName", GAME).putExtra("giftName", giftName).putExtra("code", code);
	}

	@Test
	public void detailShowsTheGiftAndCopiesTheHeldCode() throws Exception {
		gifts.addGift(GAME, "开服礼包", "体力x5", "游戏内兑换", "2000-01-01", "OLD-0001");
		// The gift has two codes; claim returns the code given to "gifter", and that code is
		// passed to the screen.
		String code = gifts.claim("gifter",
				gifts.addGift(GAME, "新手礼包", "金币x100", "设置-兑换码中输入", FUTURE, "STAR-0001", "STAR-0002"));
		GiftDetailActivity a = open(GiftDetailActivity.class, gift("新手礼包", code));
		waitFor(() -> a.giftContent.getText().length() > 0);

		assertEquals(GAME + " [新手礼包]", a.giftTitle.getText().toString());
		// One of the gift's two codes is claimed, and the share reads 50%.
		assertEquals("50%", a.giftCount.getText().toString());
		// Whole days left, cut down by integer division: 10.6 days until FUTURE shows as "10天".
		long days = (new SimpleDateFormat("yyyy-MM-dd").parse(FUTURE).getTime() - System.currentTimeMillis()) / 86400000L;
		assertEquals(days + "天", a.giftTime.getText().toString());
		assertEquals("金币x100", a.giftContent.getText().toString());
		assertEquals(FUTURE, a.deadlineDate.getText().toString());
		assertEquals("设置-兑换码中输入", a.method.getText().toString());
		assertTrue(shown(a.codeLayout));
		assertEquals("STAR-0001", a.codeShow.getText().toString());
		a.copyButton.performClick();
		assertEquals("STAR-0001", clipboard());
		assertEquals("复制成功", toast());
		find(a.getWindow().getDecorView(), "xysdk_back_btn").performClick();
		assertTrue(a.isFinishing());

		// The expired gift is opened with no held code.
		GiftDetailActivity expired = open(GiftDetailActivity.class, gift("开服礼包", null));
		waitFor(() -> expired.giftContent.getText().length() > 0);
		assertEquals("已过期", expired.giftTime.getText().toString());
		assertFalse(shown(expired.codeLayout));
	}

	@Test
	public void anUnknownGiftOrAnUnreachableServiceLeavesTheScreenEmpty() throws Exception {
		gifts.addGift(GAME, "新手礼包", "金币x100", "游戏内兑换", FUTURE, "STAR-0001");
		GiftDetailActivity a = open(GiftDetailActivity.class, gift("不存在的礼包", null));
		// settle gives the failed load time to finish, after which both fields must still be
		// empty.
		settle();
		assertEquals("", a.giftTitle.getText().toString());
		assertEquals("", a.giftContent.getText().toString());

		stub.stop();
		GiftDetailActivity b = open(GiftDetailActivity.class, gift("新手礼包", "STAR-0001"));
		settle();
		assertEquals("", b.giftTitle.getText().toString());
	}
}

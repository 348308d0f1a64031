/*
 * Click handler for one gift row's claim button. It reports the click with the row position, then
 * sends the gift's name and game name through RequestLauncher with a GiftCodeResultCallback that
 * carries the position and view holder.
 */
package com.lorretra.xysdk.view;

import android.view.View;
import android.view.ViewGroup;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.StatsReporter;

final class GiftCodeRequestListener implements View.OnClickListener {
	final GameGiftActivity.GameGiftAdapter adapter;
	private final ViewGroup group;
	private final int position;
	private final GameGiftActivity.GiftViewHolder holder;

	GiftCodeRequestListener(GameGiftActivity.GameGiftAdapter adapter,
			ViewGroup group, int position, GameGiftActivity.GiftViewHolder holder) {
		this.adapter = adapter;
		this.group = group;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		StatsReporter.reportClick(this.group + "-gamegift", "3",
				new StringBuilder(String.valueOf(this.position)).toString());
		// position is fixed when the listener is built and indexes adapter.gifts directly with no
		// header offset, so it must still match that gift when the click arrives.
		RequestLauncher.startTwoStringQuery((this.adapter.gifts
				.get(this.position)).getName(),
				(adapter.gifts.get(this.position)).getGame_name(),
				new GiftCodeResultCallback(this, this.position, this.holder));
	}
}

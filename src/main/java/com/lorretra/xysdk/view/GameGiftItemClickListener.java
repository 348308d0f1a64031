/*
 * Opens GiftDetailActivity for a tapped gift row after reporting the click, passing the gift's
 * name, game name and code plus a parent label as intent extras.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.tools.StatsReporter;

final class GameGiftItemClickListener implements AdapterView.OnItemClickListener {
	final GameGiftActivity activity;

	GameGiftItemClickListener(GameGiftActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Row 0 is skipped and rows map one lower into gifts, so only positions 1 to gifts.size()
		// act; e.g. with 3 gifts, position 3 reads gifts.get(2) and position 4 is ignored.
		if ((position <= this.activity.gifts.size()) && (position != 0)) {
			StatsReporter.reportClick(parent + "-gamegift-giftdetail", "",
					new StringBuilder(String.valueOf(position)).toString());
			Intent intent = new Intent();
			// The parent label is the AdapterView's string form with "-gamegift" appended.
			intent.putExtra("parent", parent + "-gamegift");
			intent.putExtra("giftName",
					((GameGiftEntity.NameBean) this.activity.gifts.get(
							position - 1)).getName());
			intent.putExtra("gameName",
					((GameGiftEntity.NameBean) this.activity.gifts.get(
							position - 1)).getGame_name());
			intent.putExtra("code",
					((GameGiftEntity.NameBean) this.activity.gifts.get(
							position - 1)).getCode());
			intent.setClass(this.activity.appContext, GiftDetailActivity.class);
			this.activity.startActivity(intent);
		}
	}
}

/*
 * Click handler for one gift bag row that reports the click and opens GameGiftActivity with that
 * gift's name, game name and code. The row index is fixed at construction and selects the item in
 * the adapter's gift list, so the list must still hold that index when the click arrives.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.tools.StatsReporter;

final class GiftbagDetailClickListener implements View.OnClickListener {

  GiftbagDetailClickListener(GiftbagActivity.GiftbagAdapter adapter, int position) {
    this.position = position;
    this.adapter = adapter;
  }

  private final int position;
  final GiftbagActivity.GiftbagAdapter adapter;

  @Override
  public final void onClick(View v) {

    StatsReporter.reportClick(
        "" + adapter.activity.parent + "-mygift-gamegift",
        "",
        "" + position);

    Intent intent = new Intent();
    intent.putExtra(
        "giftName",
        ((GiftbagEntity.UsergiftsBean) adapter.gifts.get(position)).getGiftsName());
    intent.putExtra(
        "gameName",
        ((GiftbagEntity.UsergiftsBean) adapter.gifts.get(position)).getGameName());
    intent.putExtra(
        "code",
        ((GiftbagEntity.UsergiftsBean) adapter.gifts.get(position)).getCode());
    // The child screen's parent tag gets the same mygift suffix, so parent "center" becomes
    // "center-mygift".
    intent.putExtra("parent", adapter.activity.parent + "-mygift");
    intent.setClass(adapter.context, GameGiftActivity.class);
    adapter.activity.startActivity(intent);
  }
}

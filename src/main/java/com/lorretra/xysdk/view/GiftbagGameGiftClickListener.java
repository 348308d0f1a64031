/*
 * Click listener that reports the click, opens GameGiftActivity with the parent tag extended by a
 * mygift suffix, and finishes the gift bag screen.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class GiftbagGameGiftClickListener implements View.OnClickListener {

  GiftbagGameGiftClickListener(GiftbagActivity activity) {
    this.activity = activity;
  }

  final GiftbagActivity activity;

  @Override
  public final void onClick(View v) {

    StatsReporter.reportClick(
        "" + activity.parent + "-mygift-gamegift",
        "",
        "");

    Intent intent = new Intent(activity.context, GameGiftActivity.class);
    intent.putExtra("parent", activity.parent + "-mygift");
    activity.startActivity(intent);
    // Finishing after the start replaces this screen, so it is not left on the back stack.
    activity.finish();
  }
}

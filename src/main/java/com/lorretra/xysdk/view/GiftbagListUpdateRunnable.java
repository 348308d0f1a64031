/*
 * Runs on the UI thread and replaces the activity's gift list with the unexpired gifts followed by
 * the expired ones.
 */
package com.lorretra.xysdk.view;

import java.util.List;

final class GiftbagListUpdateRunnable implements Runnable {

  GiftbagListUpdateRunnable(GiftbagRequestCallback callback, List list, List list1) {
    this.callback = callback;
    this.usedGifts = list;
    this.expiredGifts = list1;
  }

  final GiftbagRequestCallback callback;

  private final List usedGifts;
  private final List expiredGifts;


  @Override
  public final void run() {

    callback.activity.gifts.clear();

    callback.activity.gifts.addAll(usedGifts);
    callback.activity.gifts.addAll(expiredGifts);

    // The adapter is notified only after both lists are added, and loading is hidden last.
    callback.activity.adapter.notifyDataSetChanged();

    GiftbagActivity.hideLoading(callback.activity);
  }
}

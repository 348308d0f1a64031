/*
 * Runs on the UI thread when the gift request returns no gifts: it hides the loading view and
 * shows the empty-list layout.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class GiftbagEmptyListRunnable implements Runnable {

  GiftbagEmptyListRunnable(GiftbagRequestCallback callback) {
    this.callback = callback;
  }

  final GiftbagRequestCallback callback;

  @Override
  public final void run() {
    GiftbagActivity.hideLoading(callback.activity);
    callback.activity.noGiftLayout.setVisibility(View.VISIBLE);
  }
}

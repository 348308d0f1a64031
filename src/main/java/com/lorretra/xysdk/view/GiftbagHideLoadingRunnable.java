/*
 * Runs on the UI thread after a failed gift request: it hides the loading view and keeps the
 * empty-list layout invisible.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class GiftbagHideLoadingRunnable implements Runnable {

  final GiftbagRequestCallback callback;

  GiftbagHideLoadingRunnable(GiftbagRequestCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    GiftbagActivity.hideLoading(callback.activity);
    callback.activity.noGiftLayout.setVisibility(View.INVISIBLE);
  }
}

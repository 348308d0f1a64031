/*
 * Click listener that closes the gift bag screen by calling close on the GiftbagActivity it holds.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class GiftbagActionClickListener implements View.OnClickListener {

  final GiftbagActivity activity;

  GiftbagActionClickListener(GiftbagActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {

    activity.close();
  }
}

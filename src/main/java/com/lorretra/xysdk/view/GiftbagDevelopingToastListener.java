/*
 * Click listener that only shows a short toast saying the feature is still in development, using
 * the gift bag activity's context.
 */
package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.Toast;

final class GiftbagDevelopingToastListener implements View.OnClickListener {

  GiftbagDevelopingToastListener(GiftbagActivity activity) {
    this.activity = activity;
  }

  final GiftbagActivity activity;

  @Override
  public final void onClick(View v) {

    Toast.makeText(activity.context, "功能开发中，敬请期待...", Toast.LENGTH_SHORT).show();
  }
}

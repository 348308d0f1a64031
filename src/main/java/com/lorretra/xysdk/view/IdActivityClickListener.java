/*
 * Click listener that ends the ID screen by calling finishWithPayStatus on the stored IDActivity.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class IdActivityClickListener implements View.OnClickListener {

  IdActivityClickListener(IDActivity activity) {
    this.activity = activity;
  }

  final IDActivity activity;

  @Override
  public final void onClick(View v) {

    activity.finishWithPayStatus();
  }
}

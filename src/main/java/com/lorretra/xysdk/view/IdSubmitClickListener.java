/*
 * Click listener that submits the ID form by passing the stored activity to IDActivity.submit.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class IdSubmitClickListener implements View.OnClickListener {

  IdSubmitClickListener(IDActivity activity) {
    this.activity = activity;
  }

  final IDActivity activity;

  @Override
  public final void onClick(View view) {

    IDActivity.submit(activity);
  }
}

/*
 * Runs after the ID success hint. It continues to the screen chosen by idType, forwarding extras
 * from the activity's original intent, and then finishes the ID activity.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;

import com.lorretra.xysdk.tools.SdkState;

final class IdHintNavigateListener extends HintFinishListener {

  IdHintNavigateListener(IdActivityHandler handler) {
    this.handler = handler;
  }

  final IdActivityHandler handler;

  @Override
  public final void onHintFinished() {

    // idType 2 clears SdkState.debug and opens RechargeActivity with Category. idType 1 opens
    // PayActivity with subject, body and price. Any other value only finishes.
    if (handler.activity.idType == 2) {
      SdkState.debug = false;

      String category = handler.activity.intent.getStringExtra("Category");
      Intent intent = new Intent(handler.activity, RechargeActivity.class);
      // The parent tag gets an ID suffix, so "pay" becomes "pay-ID".
      intent.putExtra("parent", "" + handler.activity.parentTag + "-ID");
      intent.putExtra("Category", category);
      handler.activity.startActivity(intent);
    } else if (handler.activity.idType == 1) {
      Intent intent = new Intent(handler.activity, PayActivity.class);
      intent.putExtra("parent", "" + handler.activity.parentTag + "-ID");
      intent.putExtra("subject", handler.activity.intent.getStringExtra("subject"));
      intent.putExtra("body", handler.activity.intent.getStringExtra("body"));
      intent.putExtra("price", handler.activity.intent.getStringExtra("price"));
      handler.activity.startActivity(intent);
    }
    handler.activity.finish();
  }
}

/*
 * Completion listener for the "phone not bound" hint: once the hint ends it dismisses the
 * activity's dialog and opens BindPhoneActivity.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;

final class BindPhoneHintCallback extends HintFinishListener {
    final ExchangeDetailHandler handler;

    BindPhoneHintCallback(ExchangeDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onHintFinished() {
        handler.activity.dialog.dismiss();
        Intent bindIntent = new Intent(handler.activity, BindPhoneActivity.class);
        // For a parentId of "center" the extra is "center-points"; the exchange screen is not
        // finished and stays beneath.
        bindIntent.putExtra("parent", new StringBuilder().append(handler.activity.parentId).append("-points").toString());
        bindIntent.putExtra("action", "Account");
        handler.activity.startActivity(bindIntent);
    }
}

/*
 * Forwards a tap to the VIP activity's closePage method; all of the closing behaviour lives there.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class VipActivityClickListener implements View.OnClickListener {
    final VIPActivity activity;

    VipActivityClickListener(VIPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.closePage();
    }
}

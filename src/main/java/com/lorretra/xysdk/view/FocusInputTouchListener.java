/*
 * Touch listener that makes the points input focusable and moves focus to it, returning false so
 * the touch still reaches the view's normal handling.
 */
package com.lorretra.xysdk.view;

import android.view.MotionEvent;
import android.view.View;

final class FocusInputTouchListener implements View.OnTouchListener {
    final ExchangeDetailActivity activity;

    FocusInputTouchListener(ExchangeDetailActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent mt) {
        activity.exchangeEdit.setFocusable(true);
        activity.exchangeEdit.setFocusableInTouchMode(true);
        activity.exchangeEdit.requestFocus();
        return false;
    }

}

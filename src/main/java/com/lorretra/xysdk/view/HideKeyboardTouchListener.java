/*
 * Touch listener that hides the soft keyboard and moves focus from the points input to the
 * surrounding exchange layout, so tapping outside the field ends input.
 */
package com.lorretra.xysdk.view;

import android.app.Service;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTouchListener implements View.OnTouchListener {
    final ExchangeDetailActivity activity;

    HideKeyboardTouchListener(ExchangeDetailActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent mt) {
        View focused = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so only the focus move runs.
        if (focused != null) {
            ((InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    focused
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        activity.exchangeLayout.setFocusable(true);
        activity.exchangeLayout.setFocusableInTouchMode(true);
        activity.exchangeLayout.requestFocus();
        // Returning false leaves the touch unconsumed for other handlers.
        return false;
    }

}

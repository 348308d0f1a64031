/*
 * Watches the points input and keeps the exchange button in step with it. Each change parses the
 * text into pointsValue and compares it with exchangeAmount, the available points. The button is
 * enabled only for a nonzero value within that limit. Unparsable or too-large input is rewritten,
 * and the rewrite makes the watcher run again on the new text.
 */
package com.lorretra.xysdk.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.view.common.UiHelper;

final class PointsTextWatcher implements TextWatcher {
    final ExchangeDetailActivity activity;

    PointsTextWatcher(ExchangeDetailActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence ss, int start, int before, int count) {
        String str = ss.toString();
        // Empty input greys the button and removes its click and touch listeners.
        if (str == null || str.equals("")) {
            activity.exchangeButton.setBackgroundResource(ResourceUtil.getResourceId(activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
            activity.exchangeButton.setOnClickListener(null);
            activity.exchangeButton.setOnTouchListener(null);
            return;
        }

        try {
            // Non-digits or values beyond int range fail here; the input is then reset to
            // exchangeAmount, so "abc" becomes "500" when 500 points are available.
            activity.pointsValue = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            activity.pointsValue = activity.exchangeAmount;
            activity.exchangeEdit.setText(new StringBuilder().append(activity.exchangeAmount).toString());
            return;
        }

        // With 500 available, "300" enables the button; an exchangeAmount of -1 marks the points
        // as unavailable and never enables it.
        if (activity.pointsValue <= activity.exchangeAmount && activity.pointsValue != 0
                && activity.exchangeAmount != -1) {
            activity.exchangeButton.setOnClickListener(activity.clickListener);
            activity.exchangeButton.setBackgroundResource(ResourceUtil.getResourceId(activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
            UiHelper.setGreenTouchEffect(activity, activity.exchangeButton);
        } else if (activity.exchangeAmount == -1) {
            activity.exchangeButton.setBackgroundResource(ResourceUtil.getResourceId(activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
            activity.exchangeButton.setOnClickListener(null);
            activity.exchangeButton.setOnTouchListener(null);
        } else if (activity.pointsValue != 0) {
            activity.exchangeEdit.setText(new StringBuilder().append(activity.exchangeAmount).toString());
        } else {
            // A value of 0 clears the input, and the rerun with empty text keeps the button
            // disabled.
            activity.exchangeEdit.setText("");
            activity.exchangeButton.setBackgroundResource(ResourceUtil.getResourceId(activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
            activity.exchangeButton.setOnClickListener(null);
            activity.exchangeButton.setOnTouchListener(null);
        }

    }

}

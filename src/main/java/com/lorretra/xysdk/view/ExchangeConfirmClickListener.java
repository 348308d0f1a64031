/*
 * Click handler for the exchange confirm button: it reports the click, then either opens the
 * exchange dialog or shows a short hint when fewer than 100 points are entered.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import java.text.DecimalFormat;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.tools.StatsReporter;

final class ExchangeConfirmClickListener implements View.OnClickListener {
    final ExchangeDetailActivity activity;

    ExchangeConfirmClickListener(ExchangeDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // Reported under "<parentId>-points" with event code "18".
        StatsReporter.reportClick(new StringBuilder().append(activity.parentId).append(
                "-points").toString(),
                "18", "");
        // 100 points is the floor: 99 shows the hint, 100 opens the dialog.
        if (activity.pointsValue >= 100) {
            // The pattern keeps two decimals and at least one integer digit: 250 points with a
            // ratio of 100 gives "2.50", and 50 with 100 gives "0.50".
            DecimalFormat decimalFormat = new DecimalFormat("######0.00");
            ExchangeDetailActivity.showExchangeDialog(activity, new StringBuilder().append(activity.pointsValue).toString(), new StringBuilder().append(decimalFormat.format((double) activity.pointsValue
                    / PromoState.ratio)).toString());
        } else {
            // The hint stays 1500 ms; EmptyHintCallback does nothing afterwards, so the screen
            // stays as it was.
            activity.successDialog.showDialogTimeout(0, "消费积分最低不得低于100", 1500, new EmptyHintCallback(this));
        }
    }

}

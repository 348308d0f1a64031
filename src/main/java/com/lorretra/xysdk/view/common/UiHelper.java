/*
 * Static helpers shared by the SDK screens. They format a rate, show a one-button dialog, resize a
 * view and attach the pressed-state touch listeners defined alongside. Resources are looked up by
 * name through ResourceUtil.
 */
package com.lorretra.xysdk.view.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtil;

public final class UiHelper {
    /**
     * A discount rate as the coupon screens show it, first digit whole and second after a point:
     * "85" reads 8.5折. A one-digit rate gets back the leading zero that optInt drops, so "5"
     * reads 0.5折.
     */
    public static String rateDigits(String rate) {
        return rate.length() < 2 ? "0" + rate : rate;
    }

    public static void showBonusDialog(Context context, int couponAmount, int expAmount) {
        // The style, layout and view ids are all resolved by name, so those resources must exist
        // under exactly these names.
        Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context.getApplicationContext(), "XYSDKDialog"));
        View contentView = View.inflate(context, ResourceUtil.getId(context.getApplicationContext(), "layout", "xysdk_bonus_dialog"), null);
        TextView text = (TextView) contentView.findViewById(ResourceUtil.getId(context.getApplicationContext(), "id", "xysdk_points_pay"));
        LinearLayout btnOk = (LinearLayout) contentView.findViewById(ResourceUtil.getId(context.getApplicationContext(), "id", "xysdk_ok"));
        // The message lists the experience amount before the coupon amount, the reverse of the
        // parameter order.
        text.setText(new StringBuilder("获得额外奖励经验值").append(expAmount).append("，积分").append(couponAmount).toString());
        // The OK button only dismisses the dialog; nothing else runs when it closes.
        btnOk.setOnClickListener(new DismissClickListener(dialog));
        dialog.setContentView(contentView);
        dialog.show();
    }

    public static void setViewSize(View view, int width, int height) {
        // This edits the existing params in place, so the view must already have layout params,
        // and the new size applies on the next layout pass.
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
    }

    public static void setClauseTouchEffect(Context context1, View clause_view, TextView tx) {
        clause_view.setOnTouchListener(new ClauseTouchListener(clause_view, context1, tx));
    }

    public static void setGreenTouchEffect(Context context, View login_button) {
        login_button.setOnTouchListener(new GreenButtonTouchListener(login_button, context));
    }
}

/*
 * Opens the retroactive check-in prompt for one list row. It builds a new dialog in
 * activity.dialog from the xysdk_retroactive_dialog layout, shows that day's cost, and wires up
 * the confirm and cancel buttons. Keeping the dialog on the activity lets the cancel listener and
 * the hint listeners used by CheckinInfoHandler dismiss it later.
 */
package com.lorretra.xysdk.view;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.tools.ResourceUtil;

final class RetroactiveDialogClickListener implements View.OnClickListener {
    final CheckinInfoActivity.CheckinAdapter adapter;
    private final int index;

    RetroactiveDialogClickListener(CheckinInfoActivity.CheckinAdapter checkinAdapter, int index) {
        this.adapter = checkinAdapter;
        this.index = index;
    }

    public final void onClick(View view) {
        // Each tap replaces activity.dialog with a new instance, so later dismiss calls act on the
        // most recent prompt.
        this.adapter.activity.dialog = new Dialog(this.adapter.activity, ResourceUtil.getStyleId(this.adapter.activity.getApplicationContext(), "XYSDKDialog"));
        View inflate = View.inflate(this.adapter.activity, ResourceUtil.getResId(this.adapter.activity.getApplicationContext(), "layout", "xysdk_retroactive_dialog"), null);
        TextView textView = (TextView) inflate.findViewById(ResourceUtil.getResId(this.adapter.activity.getApplicationContext(), "id", "xysdk_retroactive_coin"));
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(ResourceUtil.getResId(this.adapter.activity.getApplicationContext(), "id", "xysdk_retroactive_ok"));
        LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(ResourceUtil.getResId(this.adapter.activity.getApplicationContext(), "id", "xysdk_retroactive_cancel"));
        // Costs are stored in hundredths: a stored cost of 250 becomes 2.5 before pointsFormat
        // formats it. The index must lie within retroactiveCosts.
        textView.setText(this.adapter.activity.pointsFormat.format(((double) PromoState.retroactiveCosts[this.index]) / 100.0d));
        // The same index goes to the confirm listener, which sends index + 1 with the request.
        linearLayout.setOnClickListener(new RetroactiveConfirmClickListener(this, this.index));
        linearLayout2.setOnClickListener(new RetroactiveCancelClickListener(this));
        this.adapter.activity.dialog.setContentView(inflate);
        this.adapter.activity.dialog.show();
    }
}

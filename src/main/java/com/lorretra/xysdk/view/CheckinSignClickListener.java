/*
 * Starts today's check-in when the sign button is tapped. The tap is reported under the activity's
 * parentId plus "-sign", and the button turns grey and shows "签到中" before the credential check
 * request goes out.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;

final class CheckinSignClickListener implements View.OnClickListener {
    final CheckinInfoHandler handler;

    CheckinSignClickListener(CheckinInfoHandler cih) {
        this.handler = cih;
    }

    public final void onClick(View view) {
        StatsReporter.reportClick(new StringBuilder(String.valueOf(this.handler.activity.parentId)).append("-sign").toString(), "5", "");
        this.handler.activity.checkinText.setText("签到中");
        // Removing the click listener blocks repeat taps while the request runs; the next redraw
        // from message 1 sets the button up again.
        this.handler.activity.checkinButton.setOnClickListener(null);
        this.handler.activity.checkinButton.setBackgroundResource(ResourceUtil.getResId(this.handler.activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
        RequestLauncher.startCredentialCheck(this.handler.activity.dataHandler);
    }
}

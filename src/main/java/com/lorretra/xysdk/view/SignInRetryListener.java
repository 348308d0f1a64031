/*
 * Retries sign-in from the account center's message handler: it reports the click, switches the
 * sign-in button to a busy state and starts the credential check.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;

final class SignInRetryListener implements View.OnClickListener {
    final AccountCenterActivity.MessageHandler signPanel;

    SignInRetryListener(AccountCenterActivity.MessageHandler signPanel) {
        this.signPanel = signPanel;
    }

    @Override
    public final void onClick(View view) {
        StatsReporter.reportClick("account-sign", "5", "");
        signPanel.activity.signinTextView.setText("签到中");
        // Clearing the click listener blocks repeat taps; the button stays inert until a listener
        // is set again.
        signPanel.activity.signinLayout.setOnClickListener(null);
        signPanel.activity.signinLayout.setBackgroundResource(ResourceUtil.getResourceId(signPanel.activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
        // The check is handed the activity's messageHandler.
        RequestLauncher.startCredentialCheck(signPanel.activity.messageHandler);
    }
}

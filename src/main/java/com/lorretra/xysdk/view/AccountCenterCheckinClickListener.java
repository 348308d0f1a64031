/*
 * Handles taps on the account center's check-in entry: it reports the click under the
 * "account-signdetail" tag, then opens CheckinInfoActivity with that same tag passed as the
 * "parent" extra.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class AccountCenterCheckinClickListener implements View.OnClickListener {
    final AccountCenterActivity activity;

    AccountCenterCheckinClickListener(AccountCenterActivity aca) {
        this.activity = aca;
    }

    public final void onClick(View view) {
        StatsReporter.reportClick("account-signdetail", "", "");
        Intent intent = new Intent(this.activity, CheckinInfoActivity.class);
        intent.putExtra("parent", "account-signdetail");
        this.activity.startActivity(intent);
    }
}

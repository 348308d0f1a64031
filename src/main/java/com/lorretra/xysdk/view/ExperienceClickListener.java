/*
 * Reports the click and opens MyPrerogativeActivity from the account center. The intent carries a
 * "parent" extra naming the source, and the account center itself stays open.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class ExperienceClickListener implements View.OnClickListener {
    final AccountCenterActivity activity;

    ExperienceClickListener(AccountCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StatsReporter.reportClick("account-exps", "", "");
        Intent intent = new Intent(activity, MyPrerogativeActivity.class);
        intent.putExtra("parent", "account-exps");
        activity.startActivity(intent);
    }
}

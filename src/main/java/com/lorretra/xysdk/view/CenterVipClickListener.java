/*
 * Reports the account-center VIP logo click and opens VIPActivity with "account-points" as its
 * parent tag, leaving the account center on the back stack.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class CenterVipClickListener implements View.OnClickListener {
  final AccountCenterActivity activity;

  CenterVipClickListener(AccountCenterActivity paramAccountCenterActivity) {
    this.activity = paramAccountCenterActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    StatsReporter.reportClick("account-logo-vip", "", "");
    Intent intent = new Intent(this.activity, VIPActivity.class);
    intent.putExtra("parent", "account-points");
    this.activity.startActivity(intent);
  }
}

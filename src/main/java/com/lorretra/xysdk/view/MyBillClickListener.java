/*
 * Reports a bill click under parentSource + "-wallet_xybill" and opens MyBillActivity with
 * parentSource + "-wallet" as its parent tag, leaving the wallet on the back stack.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class MyBillClickListener implements View.OnClickListener {
  final PurseActivity activity;

  MyBillClickListener(PurseActivity paramPurseActivity) {
    this.activity = paramPurseActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    StatsReporter.reportClick(this.activity.parentSource + "-wallet_xybill", "", "");
    Intent intent = new Intent(this.activity, MyBillActivity.class);
    intent.putExtra("parent", this.activity.parentSource + "-wallet");
    this.activity.startActivity(intent);
  }
}

/*
 * Closes the account center when a view is clicked, by handing the stored activity to
 * AccountCenterActivity.closeAccountCenter.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class AccountCenterClickListener implements View.OnClickListener {

  AccountCenterClickListener(AccountCenterActivity activity) {
    this.activity = activity;
  }

  final AccountCenterActivity activity;

  @Override
  public final void onClick(View view) {

    AccountCenterActivity.closeAccountCenter(activity);
  }
}

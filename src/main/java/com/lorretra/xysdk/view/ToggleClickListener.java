/*
 * Handles the toggle click by handing control to the dialog's returnToLogin, with no reporting or
 * state change here.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
  final PhoneRegisterDialog dialog;

  ToggleClickListener(PhoneRegisterDialog paramPhoneRegisterDialog) {
    this.dialog = paramPhoneRegisterDialog;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.dialog.returnToLogin();
  }
}

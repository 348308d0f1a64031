/*
 * Handles the resend click by calling the dialog's refreshNextButton and nothing else; it issues
 * no SMS request itself.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class ResendSmsClickListener implements View.OnClickListener {
  final PhoneRegisterDialog dialog;

  ResendSmsClickListener(PhoneRegisterDialog paramPhoneRegisterDialog) {
    this.dialog = paramPhoneRegisterDialog;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.dialog.refreshNextButton();
  }
}

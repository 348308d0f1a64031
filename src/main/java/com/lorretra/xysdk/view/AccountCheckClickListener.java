/*
 * Validates the typed phone number when the agreement box is checked, stores it on the dialog and
 * starts a CheckAccountTask thread whose result is posted to the dialog's resultHandler.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.SdkUtils;

final class AccountCheckClickListener implements View.OnClickListener {
  final PhoneRegisterDialog dialog;

  AccountCheckClickListener(PhoneRegisterDialog paramPhoneRegisterDialog) {
    this.dialog = paramPhoneRegisterDialog;
  }
  
  @Override
  public final void onClick(View paramView) {
    // An unchecked agreement box makes the click do nothing.
    if (!this.dialog.autoAgreeBox.isChecked())
      return; 
    // lastInput is read later by the background request tasks and by the register result handler.
    this.dialog.lastInput = this.dialog.phoneEdit.getText().toString();
    if (!SdkUtils.isPhoneNumber(this.dialog.lastInput)) {
      this.dialog.warningDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
      this.dialog.warningDialog.showDialogTimeout(3, "手机号格式输入错误", 1500L, new PhoneFormatHintCallback(this));
      return;
    } 
    this.dialog.hintDialog.showDialog(1, 4, "正在提交中");
    (new Thread(new CheckAccountTask(this))).start();
  }
}

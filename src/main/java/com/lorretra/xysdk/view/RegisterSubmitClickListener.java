/*
 * Validates the SMS code and, when its field is visible, the password, then shows a progress hint
 * and starts RegisterRequestTask with that password. A failed check shows a warning and sends
 * nothing.
 */
package com.lorretra.xysdk.view;

import android.text.TextUtils;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class RegisterSubmitClickListener implements View.OnClickListener {
  final PhoneRegisterDialog dialog;

  RegisterSubmitClickListener(PhoneRegisterDialog paramPhoneRegisterDialog) {
    this.dialog = paramPhoneRegisterDialog;
  }
  
  @Override
  public final void onClick(View paramView) {
    StatsReporter.reportClick("register-phonenumber", "99", "");
    if (TextUtils.isEmpty(this.dialog.codeEdit.getText())) {
      this.dialog.warningDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
      this.dialog.warningDialog.showDialogTimeout(3, "请输入手机验证码", 1500L, new EmptySmsCodeHintCallback(this));
      return;
    } 
    String str = "";
    // Visibility 0 is View.VISIBLE; with the field hidden, str stays "" and no password is checked
    // or sent.
    if (this.dialog.passwordLayout.getVisibility() == 0) {
      str = this.dialog.passwordEdit.getText().toString();
      this.dialog.accountMatcher = this.dialog.accountPattern.matcher(str);
      // An empty field and a mismatch against accountPattern both give the same format warning.
      if (TextUtils.isEmpty(this.dialog.passwordEdit.getText()) || !this.dialog.accountMatcher.matches()) {
        this.dialog.warningDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
        this.dialog.warningDialog.showDialogTimeout(3, "密码必须由6~18位字母、数字组成", 1500L, new PasswordFormatHintCallback(this));
        return;
      } 
    } 
    this.dialog.hintDialog.showDialog(1, 4, "正在提交中");
    (new Thread(new RegisterRequestTask(this, str))).start();
  }
}

/*
 * On click, saves the phone number from the registration dialog to preferences and the password to
 * a static field, then opens the agreement page in XYWebActivity for a result.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

final class AgreementClickListener implements View.OnClickListener {
  final PhoneRegisterDialog dialog;

  AgreementClickListener(PhoneRegisterDialog paramPhoneRegisterDialog) {
    this.dialog = paramPhoneRegisterDialog;
  }
  
  @Override
  public final void onClick(View paramView) {
    String str = this.dialog.phoneEdit.getText().toString();
    String str1 = this.dialog.passwordEdit.getText().toString();
    this.dialog.registerPrefs.edit().putString("phoneNumber", str).apply();
    PhoneRegisterDialog.typedPassword = str1;
    // The dialog itself serves as the Context, so PhoneRegisterDialog must be an Activity.
    Intent intent = new Intent(this.dialog, XYWebActivity.class);
    intent.putExtra("parent", "register-phonenumber");
    intent.putExtra("title", "示例用户服务协议");
    intent.putExtra("url", "http://www.vendor.example/agreement.html");
    // Request code 0 marks this launch when the result returns to the dialog.
    this.dialog.startActivityForResult(intent, 0);
  }
}

/*
 * Switches from phone registration to UserRegisterDialog. The click is reported, the new screen
 * gets "register-phonenumber" as its parent, and the phone dialog finishes so Back does not return
 * to it.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class OpenUserRegisterListener implements View.OnClickListener {
  final PhoneRegisterDialog dialog;

  OpenUserRegisterListener(PhoneRegisterDialog paramPhoneRegisterDialog) {
    this.dialog = paramPhoneRegisterDialog;
  }
  
  @Override
  public final void onClick(View paramView) {
    StatsReporter.reportClick("register-phonenumber", "9", "");
    Intent intent = new Intent(this.dialog, UserRegisterDialog.class);
    intent.putExtra("parent", "register-phonenumber");
    this.dialog.startActivity(intent);
    this.dialog.finish();
  }
}

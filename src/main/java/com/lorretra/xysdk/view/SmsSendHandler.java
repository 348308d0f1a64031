/*
 * Handles both account-check and SMS-send results for the phone register dialog. Code 0 moves on
 * to the dialog's retryTask on a new thread, 98 shows the ensure dialog, and 153 reports SMS
 * success and starts the resend countdown. Every other code shows a failure warning.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

final class SmsSendHandler extends Handler {
  final PhoneRegisterDialog dialog;

  SmsSendHandler(PhoneRegisterDialog paramPhoneRegisterDialog) {
    this.dialog = paramPhoneRegisterDialog;
  }
  
  @Override
  public final void handleMessage(Message paramMessage) {
    // For codes 0 and 98 the progress hint stays on screen.
    if (paramMessage.what == 0) {
      (new Thread(this.dialog.retryTask)).start();
    } else if (paramMessage.what == 98) {
      PhoneRegisterDialog.showEnsureDialog(this.dialog);
    } else if (paramMessage.what == 153) {
      this.dialog.hintDialog.dismiss();
      this.dialog.infoDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
      this.dialog.infoDialog.showDialogTimeout(2, "短信发送成功", 1500L, new SmsSuccessHintCallback(this));
      // markAgreed and refreshNextButton run before the ResendTimer starts.
      PhoneRegisterDialog.markAgreed(this.dialog);
      this.dialog.refreshNextButton();
      (this.dialog.new ResendTimer()).start2();
    } else {
      this.dialog.hintDialog.dismiss();
      String str = "";
      // Unlisted codes give an empty warning text.
      switch (paramMessage.what) {
        case -7:
          str = "短信发送频繁，请稍后再试";
          break;
        case -4:
          str = "输入的手机号已注册";
          break;
        case -100:
          str = "未知错误";
          break;
        case 404:
          str = "网络连接失败";
          break;
      } 
      this.dialog.warningDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
      this.dialog.warningDialog.showDialogTimeout(3, str, 1500L, new SmsFailHintCallback(this));
    } 
  }
}

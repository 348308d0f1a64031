/*
 * Turns the registration result code into UI. On 0 it saves the account, broadcasts "Register",
 * enables auto login, stores and toasts the reward, and shows a success hint whose callback opens
 * the login screen. On any other code it shows a failure warning.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.PreferenceUtils;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.view.common.ToastHelper;

final class RegisterResultHandler extends Handler {
  final PhoneRegisterDialog dialog;

  RegisterResultHandler(PhoneRegisterDialog paramPhoneRegisterDialog) {
    this.dialog = paramPhoneRegisterDialog;
  }
  
  @Override
  public final void handleMessage(Message paramMessage) {
    // The progress hint shown by RegisterSubmitClickListener is dismissed for every result.
    this.dialog.hintDialog.dismiss();
    if (paramMessage.what == 0)
      try {
        String str = (String)paramMessage.obj;
        // Only this constructor can throw in the try, so a bad body skips every success step.
        JSONObject jSONObject2 = new JSONObject(str);
        // optInt gives 0 for a missing key, so points 10 and bindphonepoints 5 give 15, while
        // points 10 alone gives 10.
        int j = jSONObject2.optInt("points") + jSONObject2.optInt("bindphonepoints");
        int k = jSONObject2.optInt("experience") + jSONObject2.optInt("bindphoneexperience");
        // The stored password is the MD5 of the field's current text, matching what
        // RegisterRequestTask sends when the field was filled.
        SdkStore.rememberAccount(this.dialog.lastInput, SdkUtils.md5(this.dialog.passwordEdit.getText().toString()));
        Intent intent2 = new Intent();
        intent2.setAction("Register");
        this.dialog.sendBroadcast(intent2);
        this.dialog.infoDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
        this.dialog.infoDialog.showDialogTimeout(2, "注册成功", 1500L, new RegisterSuccessHintCallback(this));
        SdkStore.prefsEditor.putString("IsAutoLogin", "1");
        SdkStore.setAutoLoginType(0);
        PreferenceUtils.saveCenterPoint(this.dialog, j, k);
        ToastHelper.showRewardToast(this.dialog, "手机注册", j, k, 0);
      } catch (JSONException jSONException) {
        jSONException.printStackTrace();
      }  
    else {
      String str = "";
      // Codes not listed leave the warning text empty.
      switch (paramMessage.what) {
        case -8:
          str = "短信验证错误";
          break;
        case -3:
          str = "注册失败";
          break;
        case -100:
          str = "未知错误";
          break;
        case 404:
          str = "网络连接失败";
          break;
      } 
      this.dialog.warningDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
      this.dialog.warningDialog.showDialogTimeout(3, str, 1500L, new RegisterFailHintCallback(this));
    } 
  }
}

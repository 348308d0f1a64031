/*
 * Sends the registration request on a background thread and posts one result to the dialog's
 * requestHandler, using the codes RegisterResultHandler branches on. The phone number comes from
 * the dialog's lastInput and the SMS code is read from its field at run time. The password arrives
 * through the constructor.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

final class RegisterRequestTask implements Runnable {
  final RegisterSubmitClickListener listener;
  /**
   * The plain password as typed; it is empty when the password field was hidden.
   */
  private final String password;

  RegisterRequestTask(RegisterSubmitClickListener paramRegisterSubmitClickListener, String paramString) {
    this.listener = paramRegisterSubmitClickListener;
    this.password = paramString;
  }
  
  @Override
  public final void run() {
    Message message = this.listener.dialog.requestHandler.obtainMessage();
    try {
      // An empty password is sent as an empty string, not as the MD5 of "".
      String str = "";
      if (!this.password.equals(""))
        str = SdkUtils.md5(this.password); 
      List<RequestParam> list = new ArrayList();
      list.add(new BasicKeyValue("action", "register"));
      list.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
      list.add(new BasicKeyValue("channel", SdkStore.gameId));
      list.add(new BasicKeyValue("hostchannel", SdkStore.appId));
      list.add(new BasicKeyValue("password", str));
      list.add(new BasicKeyValue("phonenumber", this.listener.dialog.lastInput));
      list.add(new BasicKeyValue("smscode", this.listener.dialog.codeEdit.getText().toString()));
      // The signature covers every field above it; clientversion comes after it and is not signed.
      list.add(new BasicKeyValue("sign", SdkUtils.signParams(list, SdkStore.gameParamInfo.getAppsecret())));
      list.add(new BasicKeyValue("clientversion", String.valueOf(510)));
      URI uRI = new URI(SdkStore.accountUrl);
      String str1 = HttpUtils.postFormWithRetry(uRI, list);
      // A null or empty body is treated like a network failure, code 404.
      if (str1 == null || str1.equals("")) {
        message.what = 404;
        this.listener.dialog.requestHandler.sendMessage(message);
      } else {
        int i = (new JSONObject(str1)).getInt("rc");
        // rc -3 and -8 pass through unchanged, any other nonzero rc becomes -100, and rc 0 sends 0
        // with the raw body as obj so the handler can parse the rewards.
        if (i == -3) {
          message.what = -3;
          this.listener.dialog.requestHandler.sendMessage(message);
        } else if (i == -8) {
          message.what = -8;
          this.listener.dialog.requestHandler.sendMessage(message);
        } else if (i != 0) {
          message.what = -100;
          this.listener.dialog.requestHandler.sendMessage(message);
        } else {
          message.obj = str1;
          message.what = 0;
          this.listener.dialog.requestHandler.sendMessage(message);
        } 
      } 
    } catch (Exception exception) {
      // Any exception, including a bad accountUrl or unparsable JSON, becomes 404.
      message.what = 404;
      this.listener.dialog.requestHandler.sendMessage(message);
    } 
  }
}

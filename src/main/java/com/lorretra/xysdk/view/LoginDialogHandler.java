/*
 * Dispatches the login results posted to the login dialog, chosen by message code, and drives the
 * follow-up screens. Code 0 handles an account login and 11 a third-party login, while 12 moves to
 * phone binding. Code 4 saves a result, marks the one-key-try path and starts quickLoginRunnable.
 * Code 2005 parses config into PromoState before onLoginFinished, 3005 calls onLoginFinished
 * directly, 13 restarts loginRunnable, and any other code shows an error hint. Both success paths
 * persist state through SdkStore preferences and show a welcome hint whose listener continues the
 * flow.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.XmlInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginDialogHandler extends Handler {

  LoginDialogHandler(LoginDialog dialog) {
    this.dialog = dialog;
  }

  final LoginDialog dialog;

  public final void handleMessage(Message msg) {

    String report = "";

    if (msg.what == 0) {

      // report which kind of account logged in
      if (SdkUtils.isPhoneNumber(SdkStore.isAutoLoginEnabled()
          ? SdkStore.getSavedPassword() : dialog.usernameEdit.getText().toString())) {
        report = "41";
        dialog.lastText = "login_phone";
      } else if (dialog.flagPending) {
        report = "43";
        dialog.lastText = "login_one_key_try";
        dialog.flagPending = false;
      } else {
        report = "42";
        dialog.lastText = "login_user";
      }

      StatsReporter.reportLogin(report);

      String responseData = msg.obj.toString();
      LoginDialog.parseLoginResult(dialog, responseData);

      List<XmlInfo> list = new ArrayList<XmlInfo>();

      XmlInfo xmlInfo;

      // Without auto-login the typed credentials are remembered, with the password hashed by md5
      // only when savedAccountState is 1; any value other than 0, 1 or 2 remembers nothing.
      // Auto-login is then switched on with type 0.
      if (!SdkStore.isAutoLoginEnabled()) {
        if (dialog.savedAccountState == 1) {
          String savePass = SdkUtils.md5(dialog.passwordEdit.getText().toString());
          SdkStore.rememberAccount(dialog.usernameEdit.getText().toString(), savePass);
        } else if (dialog.savedAccountState == 2) {
          SdkStore.rememberAccount(dialog.usernameEdit.getText().toString(),
              dialog.passwordEdit.getText().toString());
        } else if (dialog.savedAccountState == 0) {
          SdkStore.rememberAccount(dialog.usernameEdit.getText().toString(),
              dialog.passwordEdit.getText().toString());
        }

        SdkStore.prefsEditor.putString("IsAutoLogin", "1");
        SdkStore.setAutoLoginType(0);
        // commit writes synchronously, so the auto-login flags are stored before the backup below.
        SdkStore.prefsEditor.commit();

        xmlInfo = new XmlInfo(
            dialog.usernameEdit.getText().toString(),
            SdkStore.getSavedPassword());
      } else {
        // Under auto-login the backup entry uses the stored RMUserName1 instead of the edit text.
        xmlInfo = new XmlInfo(
            SdkStore.prefs.getString("RMUserName1", ""),
            SdkStore.getSavedPassword());
      }

      list.add(xmlInfo);
      // A single-entry user list is written to back.xml in external storage, and any exception
      // from the write is swallowed, so login continues.
      File dest = new File(Environment.getExternalStorageDirectory(),
          "back.xml");
      try {
        SdkUtils.saveUsers(dest, list);
      } catch (Exception ignored) {
      }

      SdkStore.payPluginReady = true;

      dialog.hintDialog.dismiss();
      dialog.secondaryHintDialog = new HintDialog(dialog, "XYSDKHintDialog", true);

      String displayName;
      // Account logins greet the stored or trimmed typed user name, and other login types greet
      // SdkStore.userName.
      if (dialog.loginType.equals(SdkStore.loginTypeAccount)) {
        displayName = SdkStore.isAutoLoginEnabled()
            ? SdkStore.prefs.getString("RMUserName1", "")
            : dialog.usernameEdit.getText().toString().trim();
      } else {
        displayName = SdkStore.userName;
      }
      String welcomeMsg = "登录成功，欢迎 " + displayName;
      // When this hint finishes, LoginWelcomeHintListener either ends the login or starts account
      // binding.
      dialog.secondaryHintDialog.showDialogTimeout(2, welcomeMsg,
          1500, new LoginWelcomeHintListener(this));
    } else if (msg.what == 11) {

      report = "44";

      StatsReporter.reportLogin(report);

      String responseData = msg.obj.toString();
      LoginDialog.parseLoginResultWithPassword(dialog, responseData);

      // On the third-party path the login type, token and uid are kept both in SdkStore fields and
      // in preferences keyed by the type, so a type X writes X_token and X_openid.
      SdkStore.currentLoginType = dialog.loginType;
      SdkStore.payPluginReady = true;
      SdkStore.prefsEditor.putString("IsAutoLogin", "1");
      // The auto-login type is 1 for loginTypeQq and 2 for loginTypeWx; other types leave it
      // unchanged.
      if (dialog.loginType.equals(SdkStore.loginTypeQq)) {
        SdkStore.setAutoLoginType(1);
      } else if (dialog.loginType.equals(SdkStore.loginTypeWx)) {
        SdkStore.setAutoLoginType(2);
      }
      SdkStore.thirdPartyToken = dialog.thirdPartyToken;
      SdkStore.userIdentifier = dialog.thirdPartyUid;
      SdkStore.prefsEditor.putString(dialog.loginType + "_token", dialog.thirdPartyToken);
      SdkStore.prefsEditor.putString(dialog.loginType + "_openid", dialog.thirdPartyUid);
      SdkStore.prefsEditor.commit();

      dialog.hintDialog.dismiss();
      dialog.secondaryHintDialog = new HintDialog(dialog, "XYSDKHintDialog", true);
      String welcomeMsg = "登录成功，欢迎 " + SdkStore.phoneNumber;
      dialog.secondaryHintDialog.showDialogTimeout(2, welcomeMsg,
          1500, new LoginWelcomeBackupHintListener(this));
    } else if (msg.what == 12) {
      // Code 12 hands the login type to BindPhoneActivity and closes this dialog.
      dialog.hintDialog.dismiss();
      Intent intent = new Intent(dialog, BindPhoneActivity.class);
      intent.putExtra("action", "login");
      intent.putExtra("login_type", dialog.loginType);
      intent.putExtra("parent", "login");
      dialog.startActivity(intent);
      dialog.finish();
    } else if (msg.what == 4) {

      String responseData = msg.obj.toString();

      dialog.saveLoginResult(responseData);

      // flagPending makes the next code 0 result report as a one-key try, and isInitialized
      // switches the text shown for a -4 error.
      dialog.flagPending = true;
      SdkStore.isInitialized = true;
      new Thread(dialog.quickLoginRunnable).start();
    } else if (msg.what == 2005) {

      dialog.transparentHintDialog.dismiss();

      // onLoginFinished runs either way; a JSON error only skips the PromoState update.
      try {
        String responseData = (String) msg.obj;
        JSONObject cfgInfoJson = new JSONObject(responseData);
        PromoState.parseActivity(cfgInfoJson);
        LoginDialog.onLoginFinished(dialog);
      } catch (JSONException e) {
        e.printStackTrace();
        LoginDialog.onLoginFinished(dialog);
      }
    } else if (msg.what == 3005) {

      dialog.transparentHintDialog.dismiss();
      LoginDialog.onLoginFinished(dialog);
    } else if (msg.what == 13) {
      // The in-progress hint is shown before loginRunnable starts on a new thread.
      dialog.hintDialog.showDialog(1, 4, "正在登录中");
      new Thread(dialog.loginRunnable).start();
    } else {
      // Codes not listed leave errorMsg empty, and code 1 shows the text carried in msg.obj.
      String errorMsg = "";
      switch (msg.what) {
        case 404: {
          errorMsg = "网络连接失败";
          break;
        }
        case -4: {
          errorMsg = "用户名或密码错误";
          // After a one-key-try attempt has set isInitialized, -4 shows the allocation failure
          // text instead of the password error.
          if (SdkStore.isInitialized) {
            errorMsg = "一键试玩账号分配失败，请尝试其他登录方式";
          }
          break;
        }
        case -5: {
          errorMsg = "登录次数过多，请稍后再试";
          break;
        }
        case -15: {
          errorMsg = "一键试玩账号已达到当日分配数量上限";
          break;
        }
        case 1: {
          errorMsg = (String) msg.obj;
          break;
        }
        case -100: {
          errorMsg = "未知错误";
          break;
        }
      }
      // Both waiting dialogs are dismissed before a new tertiary hint shows the error, and its
      // listener resets auto-login.
      dialog.transparentHintDialog.dismiss();
      dialog.hintDialog.dismiss();
      dialog.tertiaryHintDialog = new HintDialog(dialog, "XYSDKHintDialog", true);
      dialog.tertiaryHintDialog.showDialogTimeout(3, errorMsg,
          1500, new LoginErrorHintListener(this));
    }
  }
}

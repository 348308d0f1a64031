/*
 * Handles the results posted to the ID verification screen, chosen by message code. Any open
 * transparent dialog is dismissed first. Codes 3001, 3033 and 3035 then show a timed failure hint,
 * 3034 fills the form from fetched ID data, and 3036 processes the submit response. The fields
 * written here (originalIdCard, originalName, the two edits and matchErrorView) are shared with
 * IDActivity.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorretra.xysdk.request.SdkStore;

import org.json.JSONException;
import org.json.JSONObject;

final class IdActivityHandler extends Handler {

  IdActivityHandler(IDActivity activity) {
    this.activity = activity;
  }

  final IDActivity activity;

  public final void handleMessage(Message msg) {

    // Dismissing before the switch means every code, including unhandled ones, closes the waiting
    // dialog.
    if (activity.transparentDialog != null
        && activity.transparentDialog.isShowing()) {
      activity.transparentDialog.dismiss();
    }

    switch (msg.what) {
      case 3001: {

        activity.hintDialog.showDialogTimeout(3, "网络连接失败",
            1000, new IdNetworkErrorListener(this));
        break;
      }

      case 3033: {

        activity.hintDialog.showDialogTimeout(3, "身份信息获取失败，未知错误",
            1000, new IdFetchErrorListener(this));
        break;
      }

      case 3034: {
        try {
          String responseData = (String) msg.obj;
          JSONObject json = new JSONObject(responseData);
          // The idcard field holds a nested JSON string that is parsed separately. A missing field
          // yields an empty string, and parsing that throws the JSONException caught below.
          String idCardInfo = json.optString("idcard");
          JSONObject idCardJson = new JSONObject(idCardInfo);
          activity.originalIdCard = idCardJson.optString("idnumber");
          activity.originalName = idCardJson.optString("name");
          // Both values must be non-empty and must not be the literal text null before the form is
          // filled.
          if (!"".equals(activity.originalIdCard)
              && !"".equals(activity.originalName)
              && !"null".equals(activity.originalIdCard)
              && !"null".equals(activity.originalName)) {
            // mask four digits of the ID number (15- or 18-digit form)
            StringBuilder idCardSb = new StringBuilder(activity.originalIdCard);
            // For an 18-character number the mask covers indexes 10 to 13, so 123456789012345678
            // becomes 1234567890****5678; a 15-character number is masked from index 8.
            int position = 10;
            if (idCardSb.length() == 15) {
              position = 8;
            }
            idCardSb.replace(position, position + 4, "****");
            activity.nameEdit.setText(activity.originalName);
            activity.nameEdit.setSelection(activity.nameEdit.getText().length());
            activity.idCardEdit.setText(idCardSb.toString());
            // The mismatch notice is shown when rc is 3 or when SdkStore.isBit2Set is false.
            if (json.optInt("rc") == 3
                || !SdkStore.isBit2Set()) {
              activity.matchErrorView.setVisibility(View.VISIBLE);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
      }

      case 3035: {

        activity.hintDialog.showDialogTimeout(3, "身份信息提交失败，未知错误",
            1000, new IdSubmitErrorListener(this));
        break;
      }

      case 3036: {
        try {
          String jsonStr = (String) msg.obj;
          JSONObject json = new JSONObject(jsonStr);
          int retcode = json.optInt("rc");
          if (retcode == 0) {
            // The value 4 is ORed into loginFlags only when hasLoginFlags reports that flags
            // already exist.
            if (SdkStore.hasLoginFlags()) {
              SdkStore.loginFlags |= 4;
            }
            // On success the mismatch notice is hidden and a success hint leads to
            // IdHintNavigateListener. If rc is 3 the notice is shown instead, and any other code
            // changes nothing.
            if (activity.matchErrorView.getVisibility() != View.INVISIBLE) {
              activity.matchErrorView.setVisibility(View.INVISIBLE);
            }
            activity.hintDialog.showDialogTimeout(2, "身份信息提交成功",
                1000, new IdHintNavigateListener(this));
          } else if (retcode == 3) {
            if (activity.matchErrorView.getVisibility() != View.VISIBLE) {
              activity.matchErrorView.setVisibility(View.VISIBLE);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
      }
    }
  }
}

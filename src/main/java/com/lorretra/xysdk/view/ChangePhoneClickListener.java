/*
 * Checks the phone number typed on the change-phone screen before any code is sent. An empty or
 * malformed entry, or one equal to the stored SdkStore.phoneNumber, shows a 1500 ms hint dialog
 * instead. Only a valid number that differs from the stored one reaches sendNewPhoneCode.
 */
package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.SdkUtils;

final class ChangePhoneClickListener implements View.OnClickListener {
    final ChangePhoneActivity activity;

    ChangePhoneClickListener(ChangePhoneActivity chpa) {
        this.activity = chpa;
    }

    @Override
    public final void onClick(View viewArg) {
			// The trimmed input and the code "4" are written to the activity fields before any
			// check, so they are set even when validation fails.
			activity.oldPhone = activity.newPhoneInput.getText().toString().trim();
			activity.oldCode = "4";

			// 输入为空或者输入非手机号时
			if (activity.oldPhone.equals("")
					|| !SdkUtils.isPhoneNumber(activity.oldPhone)) {
				activity.firstDialog = new HintDialog(activity,
						"XYSDKHintDialog");
				activity.firstDialog.showDialogTimeout(3, "手机号格式输入错误",
						1500, new ChangePhoneInvalidFormatHintListener(this));
			} else if (activity.oldPhone.equals(SdkStore.phoneNumber)) {
				// The same-number case shows a short toast and then the hint dialog, both with the
				// same text.
				Toast.makeText(activity, "与原号码相同，请重新输入",
						Toast.LENGTH_SHORT).show();
				activity.firstDialog = new HintDialog(activity,
						"XYSDKHintDialog");
				activity.firstDialog.showDialogTimeout(3, "与原号码相同，请重新输入",
						1500, new ChangePhoneSameNumberHintListener(this));
			} else {
				activity.sendNewPhoneCode();
			}
    }
}

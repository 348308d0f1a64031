/*
 * Handles the payment result message for the WeChat QR screen. On what 1 it opens
 * PaySuccessActivity with extras chosen by fromSource. It then broadcasts a finish action for the
 * screen that started the payment and closes the QR screen.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class WeChatQRPayHandler extends Handler {
    final WeChatQRActivity activity;

    WeChatQRPayHandler(WeChatQRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                Intent intent = new Intent(activity, PaySuccessActivity.class);
                // fromSource must not be null. A value that matches neither name still opens the
                // success page, but bare and with no broadcast.
                if (activity.fromSource.equals("RechargeActivity")) {
                    intent.putExtra("SuccessMode", "RechargeActivity");
                    intent.putExtra("paytype", "QRPAY");
                    // Categories other than "recharge" and "monthrecharge" leave out the Category
                    // extra.
                    if (activity.category.equals("recharge")) {
                        intent.putExtra("Category", "recharge");
                    } else if (activity.category.equals("monthrecharge")) {
                        intent.putExtra("Category", "monthrecharge");
                    }
                    Intent finishIntent = new Intent();
                    finishIntent.setAction("XYSDK_RechargeActivity_Finish");
                    activity.sendBroadcast(finishIntent);
                } else if (activity.fromSource.equals("PayActivity")) {
                    intent.putExtra("SuccessMode", "PayActivity");
                    intent.putExtra("paytype", "QRPAY");
                    intent.putExtra("Category", "ordinary_pay");
                    Intent finishIntent = new Intent();
                    finishIntent.setAction("XYSDK_PayActivity_Finish");
                    activity.sendBroadcast(finishIntent);
                }
                activity.startActivity(intent);
                activity.finish();
                break;
            // Other message codes change nothing.
            default:
                break;
        }
    }
}

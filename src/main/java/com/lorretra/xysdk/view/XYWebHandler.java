/*
 * Reacts to web payment outcomes. What 1 opens PaySuccessActivity with extras tagged H5PAY for the
 * screen that started the payment, and broadcasts a finish action for that screen. It then falls
 * into the what 0 branch, which closes the web activity; other codes are ignored.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class XYWebHandler extends Handler {
    final XYWebActivity activity;

    XYWebHandler(XYWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                Intent intent = new Intent(activity, PaySuccessActivity.class);
                // from must not be null. An unrecognised value still opens the success page, but
                // without extras or a broadcast.
                if (activity.from.equals("RechargeActivity")) {
                    intent.putExtra("SuccessMode", "RechargeActivity");
                    intent.putExtra("paytype", "H5PAY");
                    // Any other category adds no Category extra.
                    if (activity.category.equals("recharge")) {
                        intent.putExtra("Category", "recharge");
                    } else if (activity.category.equals("monthrecharge")) {
                        intent.putExtra("Category", "monthrecharge");
                    }
                    Intent finishIntent = new Intent();
                    finishIntent.setAction("XYSDK_RechargeActivity_Finish");
                    activity.sendBroadcast(finishIntent);
                } else if (activity.from.equals("PayActivity")) {
                    intent.putExtra("SuccessMode", "PayActivity");
                    intent.putExtra("paytype", "H5PAY");
                    intent.putExtra("Category", "ordinary_pay");
                    Intent finishIntent = new Intent();
                    finishIntent.setAction("XYSDK_PayActivity_Finish");
                    activity.sendBroadcast(finishIntent);
                }
                activity.startActivity(intent);
                // falls through: the page is closed after the success page opens
            case 0:
                activity.finish();
                return;
            default:
                return;
        }
    }
}

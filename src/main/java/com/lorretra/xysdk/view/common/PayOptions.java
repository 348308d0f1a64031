/*
 * Holds the shared static array of payment choices, which initChannels rebuilds from the current
 * activity's resources.
 */
package com.lorretra.xysdk.view.common;

import com.lorretra.xysdk.bean.TaskStatus;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;

public final class PayOptions {
    public static TaskStatus[] channels;

    public static void initChannels() {
        // SdkStore.currentActivity must be set first. Each entry gets a drawable id found by name,
        // its display label and an int code, in the fixed order written here.
        channels = new TaskStatus[]{new TaskStatus(ResourceUtil.getId(SdkStore.currentActivity.getApplicationContext(), "drawable", "xysdk_pay_icon"), "支付宝扫码支付", 2), new TaskStatus(ResourceUtil.getId(SdkStore.currentActivity.getApplicationContext(), "drawable", "xysdk_wechat_qr"), "微信扫码支付", 2), new TaskStatus(ResourceUtil.getId(SdkStore.currentActivity.getApplicationContext(), "drawable", "xysdk_alipay"), "支付宝", 0), new TaskStatus(ResourceUtil.getId(SdkStore.currentActivity.getApplicationContext(), "drawable", "xysdk_unionpay"), "银联手机支付", 0), new TaskStatus(ResourceUtil.getId(SdkStore.currentActivity.getApplicationContext(), "drawable", "xysdk_wechatpay"), "微信支付", 1)};
    }
}

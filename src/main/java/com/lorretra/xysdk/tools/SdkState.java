/*
 * Holds process-wide mutable status in static fields: the last message and result code, a busy
 * flag, coupon and order values, and session details.
 */
package com.lorretra.xysdk.tools;

public final class SdkState {
    public static String message = "";// 反回消息内容
    public static String resultCode = "0";// 反回消息编号
    public static boolean busy = false;
    public static boolean debug = false;
    public static String orderStatus = "0";
    public static String couponValue = "0"; // 优惠券金额
    public static String discountId = "0"; // 优惠券ID
    public static String serverUrl = "";
    public static String sessionToken = "";
    public static int retryCount = -1;
    public static int errorCode = -1;
    public static boolean initialized = false;

    /**
     * 对请求后的一些状态参数进行重置
     */
    public static void reset() {
        // Changes only message, resultCode and busy. resultCode becomes "2000" instead of its
        // initial "0", and coupon, order and session fields keep their values.
        message = "";
        resultCode = "2000";
        busy = false;
    }
}

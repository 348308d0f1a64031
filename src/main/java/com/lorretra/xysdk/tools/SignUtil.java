package com.lorretra.xysdk.tools;

import java.util.List;

/**
 * Sign of the JSON-posting tasks: the same rule as SdkUtils.signParams.
 */
public final class SignUtil {
    public static String sign(List<? extends RequestParam> params, String appSecret) {
        return SdkUtils.signParams(params, appSecret);
    }
}

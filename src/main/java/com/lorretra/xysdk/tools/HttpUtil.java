package com.lorretra.xysdk.tools;

import java.net.URI;
import java.util.List;

/**
 * Request helpers of the JSON-posting tasks; they use HttpUtils' retrying posts.
 */
public final class HttpUtil {
    public static String requestWithJson(URI uri, String json) {
        return HttpUtils.postStringWithRetry(uri, json);
    }

    public static String requestWithParams(URI uri, List<? extends RequestParam> params) {
        return HttpUtils.postFormWithRetry(uri, params);
    }
}

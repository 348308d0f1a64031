/*
 * Sends usage events as small JSON objects. Each report method fills a HashMap with a fixed
 * action, an op name and its arguments, then serialises it with Gson and hands it to post. Calls
 * return at once and give the caller no result or error.
 */
package com.lorretra.xysdk.tools;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public final class StatsReporter {
    private static String defaultMac = "01:23:45:67:89:ab";
    private static String appChannel = "-1";
    private static String hostChannel = "-1";
    private static String deviceMac = defaultMac;
    private static String uid = "-1";
    private static String sessionId = "-1";
    private static String protocolVersion = "510";
    private static String screenId = "-1";
    private static String position = "-1";

    public static void reportLogin(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "postacsdkmanagementop");
        params.put("op", "login");
        params.put("type", type);

        post((new Gson()).toJson(params));
    }

    public static void reportDetail(String type, String module) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "postacsdkmanagementop");
        params.put("op", "detail");
        params.put("type", type);
        params.put("module", module);

        post((new Gson()).toJson(params));
    }

    public static void reportClick(String module, String resourceType, String position) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "postacsdkmanagementop");
        params.put("op", "click");
        params.put("module", module);
        // Only an empty string becomes -1; null passes through unchanged because "".equals(null)
        // is false.
        params.put("resourceType", "".equals(resourceType)?"-1":resourceType);
        params.put("position", "".equals(position)?"-1":position);

        post((new Gson()).toJson(params));
    }

    /**
     * Starts one new thread per report, with nothing ordering them, so events may reach the server
     * out of order.
     */
    private static void post(String payload) {
        (new Thread(new PostRunnable(payload))).start();
    }

}

/*
 * Posts one JSON string to SdkStore.statServiceUrl through HttpUtils.httpPostJson, then prints any
 * exception instead of passing it on.
 */
package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.request.SdkStore;

final class PostRunnable implements Runnable {
    private final String payload;

    PostRunnable(String payload) {
        this.payload = payload;
    }

    @Override
    public final void run() {
        try {
            HttpUtils.httpPostJson(SdkStore.statServiceUrl, this.payload);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

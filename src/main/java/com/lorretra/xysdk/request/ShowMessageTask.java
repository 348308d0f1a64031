/*
 * Shows the text as a long toast on whichever activity SdkStore.currentActivity holds when the
 * task runs.
 */
package com.lorretra.xysdk.request;

import android.widget.Toast;

/**
 * 心跳返回的提示（rc为2）：在界面线程上显示服务器的msg
 */
final class ShowMessageTask implements Runnable {

    private final String message;

    ShowMessageTask(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(SdkStore.currentActivity, message, Toast.LENGTH_LONG).show();
    }
}

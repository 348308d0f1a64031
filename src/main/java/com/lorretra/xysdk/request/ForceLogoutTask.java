/*
 * Reads SdkStore.currentActivity at run time, so whichever activity is stored at that moment is
 * the one used for the logout.
 */
package com.lorretra.xysdk.request;

import com.lorretra.xysdk.XYSDK;

/**
 * 心跳要求强制下线（rc为1）：在界面线程上注销当前账号，注销结果经InitHandler（what 3）通知游戏
 */
final class ForceLogoutTask implements Runnable {

    @Override
    public final void run() {
        XYSDK.logoutAccount(SdkStore.currentActivity, "SDK_LOGOUT_ACCOUNT");
    }
}

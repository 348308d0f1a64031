package com.lorretra.xysdk;

/**
 * Told when XYSDK.initSDK has finished: code 200 on success, 201 on failure, with a message.
 */
public interface InitCallbackListener {
	/**
	 * The example game opens its login screen only when code is 200.
	 */
	void onSDKInitFinished(int code, String msg);
}

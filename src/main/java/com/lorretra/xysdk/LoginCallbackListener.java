package com.lorretra.xysdk;

/**
 * Told of login results (code 200 on success, with the user) and of logouts.
 */
public interface LoginCallbackListener {
	/**
	 * userInfo can be null when code is not 200, and the example guards for that.
	 */
	void onLogin(int code, GameUserInfo userInfo);

	void onLogout(int code, String msg);
}

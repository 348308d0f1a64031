package com.lorretra.xysdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.XYSDK;

/**
 * An example game: the host's part and no more. It initialises the SDK, opens the login screen
 * once init succeeds, and after login creates and shows the float window. Every callback is
 * printed.
 */
public class ExampleGameActivity extends Activity {

	public static final String APP_ID = "10001";
	public static final String APP_SECRET = "example-secret";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Init runs as soon as the activity is created. Login and the float window follow only
		// from the callbacks below.
		XYSDK.initSDK(this, new GameParamInfo(APP_ID, APP_SECRET), new InitCallbackListener() {
			@Override
			public void onSDKInitFinished(int code, String msg) {
				System.out.println("[game] init finished: " + code + " " + msg);
				// Only code 200 opens the login screen. On 201 the game stays without a session,
				// and nothing here retries.
				if (code == 200) {
					XYSDK.showLoginView(ExampleGameActivity.this);
				}
			}
		}, new LoginCallbackListener() {
			@Override
			public void onLogin(int code, GameUserInfo userInfo) {
				// userInfo may be null when login fails, so it is checked before getUsername is
				// called.
				System.out.println("[game] login: " + code + " user=" + (userInfo == null ? null : userInfo.getUsername()));
				if (code == 200) {
					// This runs only after a successful login, so the float window never shows for
					// a player who is not logged in.
					XYSDK.createFloatWindow(ExampleGameActivity.this);
					XYSDK.showFloatWindow(ExampleGameActivity.this);
				}
			}

			@Override
			public void onLogout(int code, String msg) {
				System.out.println("[game] logout: " + code + " " + msg);
			}
		}, 2002);
	}
}

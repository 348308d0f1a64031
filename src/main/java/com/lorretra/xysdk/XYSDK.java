/*
 * Static entry point the game calls to drive the SDK, backed by shared state in SdkStore. initSDK
 * resets and fills that state, shows a hint dialog, starts two worker threads and the download
 * service, and migrates saved passwords in preferences. Most later calls check
 * SdkStore.heartbeatEnabled and payPluginReady first and return early, logging only in debuggable
 * builds. onLoginSucceeded and onLoginFailed set payPluginReady. createFloatWindow sets
 * isLoggedIn, which the show, hide and cancel float-window calls require. Network work runs on new
 * threads built around task runnables.
 */
package com.lorretra.xysdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.tools.LoginCallback;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.SdkState;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.tools.SystemPropertyUtils;
import com.lorretra.xysdk.view.AccountCenterActivity;
import com.lorretra.xysdk.view.HintDialog;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.PayActivity;
import com.lorretra.xysdk.view.FloatWindowManager;
import com.lorretra.xysdk.view.common.ToastHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class XYSDK {
	/**
	 * Created and shown by initSDK. It is package-visible and static, so other classes in this
	 * package can reach the same dialog.
	 */
	static HintDialog hintDialog;

	@SuppressLint("HandlerLeak")
	static Handler uiHandler = new InitHandler();

	/**
	 * Both runnables are single shared instances. initSDK starts each one on a fresh thread per
	 * call, so a repeated init runs the same objects again.
	 */
	private static Runnable startupTask = new ConfigFetchTask();
	private static Runnable backgroundTask = new PayChannelLoader();

	/**
	 * 保存登录返回的用户信息
	 */
	static void onLoginSucceeded(JSONObject json) throws JSONException {
		// username, timestamp, sign and phonenumber use getString, which throws JSONException when
		// the key is missing and can leave gameUserInfo partly filled. The other keys use opt* and
		// default to "", false or 0. Requires SdkStore.gameUserInfo to be non-null, which initSDK
		// provides.
		SdkStore.gameUserInfo.setUsername(json.getString("username"));
		SdkStore.gameUserInfo.setTimestamp(json.getString("timestamp"));
		SdkStore.gameUserInfo.setSign(json.getString("sign"));
		SdkStore.gameUserInfo.setBirthday(json.optString("birthday"));
		SdkStore.gameUserInfo.setOversea(json.optBoolean("oversea"));
		SdkStore.gameUserInfo.setId_type(json.optInt("id_type"));
		SdkStore.gameUserInfo.setId(json.optString("id"));
		// Authenticated only means a non-empty birthday came back; for example, birthday "" gives
		// false.
		SdkStore.gameUserInfo.setAuthenticated(!TextUtils.isEmpty(json
				.optString("birthday")));
		SdkStore.userName = json.optString("username");
		SdkStore.phoneNumber = json.getString("phonenumber");
		// 各功能开关按位存放，对应位为0表示开启
		int ft = json.optInt("ft");
		// Example: ft = 5 (binary 101) turns off bit 0 and bit 2, so rechargeEnabled and
		// pointsExchangeEnabled become false while 3 and 4 stay true; bit 1 is not read.
		SdkStore.rechargeEnabled = (ft & 1) == 0;
		SdkStore.pointsExchangeEnabled = (ft >> 2 & 1) == 0;
		SdkStore.activityEnabled = (ft >> 3 & 1) == 0;
		SdkStore.couponsEnabled = (ft >> 4 & 1) == 0;
		// Reached only after every required key parsed, so a JSONException leaves the login flag
		// unchanged. Setting it unlocks the pay, logout, account-center and float-window calls.
		SdkStore.payPluginReady = true;
		// Saving the name here is what later makes checkMarketLogin return false.
		SdkStore.putPreference("last_login_username", SdkStore.userName);
	}

	static void onLoginFailed() {
		// Clearing the flag makes the pay, logout, account-center and createFloatWindow calls
		// return early.
		SdkStore.payPluginReady = false;
	}

	public static void bookGame(String id, int pageNumber, ResultCallback cb) {
		RequestLauncher.startPositionCallback(id, pageNumber, cb);
	}

	/**
	 * 取消悬浮窗
	 * 
	 * @param context
	 */
	public static void cancelFloatWindow(Activity context) {
		// Three guards in order: SDK initialised, user logged in, float window created. Each
		// failure logs only when the app is debuggable.
		if (SdkStore.heartbeatEnabled == false) {
			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______cancelFloatWindow()");
			}
			return;
		}
		if (SdkStore.payPluginReady == false) {
			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: User is not login yet_______cancelFloatWindow()");
			}
			return;
		}
		if (SdkStore.isLoggedIn == false) {
			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: User is not login yet_______cancelFloatWindow()");
			}
			return;
		}
		// Clearing isLoggedIn lets createFloatWindow run again and makes showFloatWindow and
		// hideFloatWindow return early.
		SdkStore.isLoggedIn = false;
		SdkStore.isPaying = false;
		FloatWindowManager.hideMenu(context);
		FloatWindowManager.hideFloatWindow(context);
	}

	public static boolean checkLoginStatus() {
		return SdkStore.payPluginReady;
	}

	public static void checkLoginToken(Activity context) {
		if (SdkStore.isAutoLoginEnabled()) {
			// Only the first saved slot (suffix 1) is read. UserPassWordM1 is the key that
			// initSDK's migration writes the encrypted password to. Empty strings are passed when
			// nothing is stored.
			String username = SdkStore.prefs.getString("RMUserName1", "");
			String password = SdkStore.prefs.getString("UserPassWordM1", "");
			new Thread(new LoginTask(password, username, context)).start();
		}
	}

	public static boolean checkMarketLogin() {
		// True when no username has been saved under last_login_username (empty default), false
		// otherwise. exitSDK does not clear this preference.
		return SdkStore.getPreference("last_login_username", "").equals("") ? true
				: false;
	}

	/**
	 * 验证游戏充值开关
	 * 
	 * @return 充值开关
	 */
	public static boolean checkReChargeOpen() {
		return SdkStore.rechargeEnabled;
	}

	public static void createFloatWindow(Activity context) {
		// Same first two guards as cancelFloatWindow. The third returns when isLoggedIn is already
		// true, so a second call does nothing.
		if (SdkStore.heartbeatEnabled == false) {
			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______createFloatWindow()");
			}
			return;
		}
		if (SdkStore.payPluginReady == false) {
			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: User is not login yet_______createFloatWindow()");
			}
			return;
		}
		if (SdkStore.isLoggedIn) {
			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: Float window is already created_______createFloatWindow()");
			}
			return;
		}
		// Setting isLoggedIn is what unlocks showFloatWindow and hideFloatWindow. This method does
		// not itself call showFloatWindow.
		SdkStore.isLoggedIn = true;
		SdkStore.isPaying = true;
		FloatWindowManager.resetState();
	}

	public static void downloadGame(String packageName) {
		RequestLauncher.startBookingTask(packageName);
	}

	/**
	 * 安全退出SDK方法
	 * 
	 * @param con
	 */
	public static void exitSDK(Context con) {
		if (SdkStore.heartbeatEnabled == false) {
			if (SdkUtils.isDebuggable(con)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______exitSDK()");
			}
			return;
		}
		// Unbinds through currentActivity, the activity passed to initSDK; Android throws if that
		// context did not make the binding.
		if (SdkStore.payService != null) {
			SdkStore.currentActivity.unbindService(SdkStore.payServiceConnection);
		}
		// After this reset gameUserInfo is null, so initSDK must run again before onLoginSucceeded
		// can store a login.
		SdkStore.heartbeatEnabled = false;
		SdkStore.appName = "";
		SdkStore.payPluginReady = false;
		SdkStore.isInitialized = false;
		SdkStore.userName = "";
		SdkStore.phoneNumber = "";
		SdkStore.loginListener = null;
		SdkStore.initListener = null;
		SdkStore.payListener = null;
		SdkStore.prefsEditor = null;
		SdkStore.gameUserInfo = null;
		SdkStore.gameParamInfo = null;
		SdkStore.gameId = null;
		SdkStore.currentLoginType = SdkStore.loginTypeAccount;
		SdkStore.thirdPartyToken = "";
		SdkStore.userIdentifier = "";
		SdkStore.lastAutoLoginFlag = "0"; // 初始为0
	}

	public static void getBookingList(Context ctx,
			GameParamInfo gameParamInfo, int pageNumber, int pageSize,
			ResultCallback cb) {
		// Sets up only the store state the booking request uses (params, preferences, game and app
		// ids), without running initSDK.
		SdkStore.gameParamInfo = gameParamInfo;
		SdkStore.initPreferences(ctx);
		SdkStore.gameId = SdkUtils.getGameId(ctx);
		SdkStore.appId = SdkUtils.getAppId();
		RequestLauncher.startCallbackTask(pageSize, pageNumber, cb);

	}

	public static void getHistoryInstalledApp(int pageNumber, int pageSize,
			ResultCallback cb) {
		// No init or login checks. The query runs on its own thread, and cb is handed to the task.
		new Thread(new PageQueryTask(pageSize, pageNumber, cb)).start();
	}

	public static String getUserName() {
		return SdkStore.userName;
	}

	public static void hideFloatWindow(Activity context) {
		// Only isLoggedIn is required. The window and menu are hidden but isLoggedIn is kept, so
		// showFloatWindow can bring them back.
		if (SdkStore.isLoggedIn == false) {
			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: Float window is not created yet, please call createFloatWindow() first_______hideFloatWindow()");
			}
			return;
		}
		FloatWindowManager.hideFloatWindow(context);
		FloatWindowManager.hideMenu(context);
		// isPaying is set by createFloatWindow and showFloatWindow, and cleared here and in
		// cancelFloatWindow.
		SdkStore.isPaying = false;
	}

	public static void initSDK(Activity context, GameParamInfo gameParamInfo,
			InitCallbackListener initListener, LoginCallbackListener lcl) {
		// Resets shared state before anything else runs, so repeated init calls start from the
		// same values. heartbeatEnabled and payPluginReady both start false.
		PromoState.reset();
		SdkStore.currentActivity = context;
		SdkStore.heartbeatEnabled = false;
		SdkStore.appName = "";
		SdkStore.payPluginReady = false;
		SdkStore.isInitialized = false;
		SdkStore.userName = "";
		SdkStore.phoneNumber = "";
		SdkStore.isPaying = false;
		SdkStore.savedToken = "7326bdef6e0480f988cf2be4477773ff98febf3f0203010001";
		SdkStore.savedTokenAlt = "bb4ac2a8d710dfacb99b9c330203010001";
		SdkStore.loginListener = lcl;
		SdkStore.initListener = initListener;
		SdkStore.gameUserInfo = new GameUserInfo();
		SdkStore.gameParamInfo = gameParamInfo;
		SdkStore.gameId = SdkUtils.getGameId(context);
		// 表示用户当前选择登录的方式
		SdkStore.currentLoginType = "account";
		SdkStore.thirdPartyToken = "";
		SdkStore.userIdentifier = "";
		SdkStore.lastAutoLoginFlag = "0"; // 初始为0
		SdkStore.initPreferences(context);
		SdkStore.appId = SdkUtils.getAppId();
		SdkStore.gameKey = SdkUtils.getGameKey();
		// Reads the ro.sf.lcd_density property with a default of "320". Integer.parseInt throws
		// NumberFormatException if the property holds a non-number.
		SdkStore.screenDensityDpi = Integer.parseInt(SystemPropertyUtils
				.getSystemProperty("ro.sf.lcd_density", "320"));

		// Icons used by ToastHelper are resolved through ResourceUtil by resource type and name.
		ToastHelper.expIcon = ResourceUtil.getResId(context
				.getApplicationContext(), "drawable", "xysdk_experience_small");
		ToastHelper.pointsIcon = ResourceUtil.getResId(context
				.getApplicationContext(), "drawable", "xysdk_points_small");
		ToastHelper.couponIcon = ResourceUtil.getResId(context
				.getApplicationContext(), "drawable", "xysdk_coupon_small");

		hintDialog = new HintDialog(context, "XYSDKHintDialogTransparent");
		hintDialog.showDialog(1, 5, "");
		StatsReporter.reportLogin("0");
		// Each task runs on its own thread, so initSDK returns before either finishes.
		new Thread(startupTask).start();
		new Thread(backgroundTask).start();

		SdkStore.initPreferences((Context) context);
		if (!SdkStore.prefs.getString("LoginAccountCount", "").equals("")) {

			// LoginAccountCount is stored as a string, so parseInt throws if it holds non-digits.
			final int LoginAccountCount = Integer.parseInt(SdkStore.prefs
					.getString("LoginAccountCount", ""));
			int TmpVerifyCount = 1;
			// For slots 1 to the count, a non-empty RMUserPassWord<n> is run through
			// SdkUtils.encryptPassword, written to UserPassWordM<n>, and the old key is emptied;
			// empty slots are skipped. Example: count "2" with only slot 2 filled rewrites only
			// UserPassWordM2 and blanks RMUserPassWord2.
			while (TmpVerifyCount <= LoginAccountCount) {
				String AccountPass = SdkStore.prefs.getString("RMUserPassWord"
						+ TmpVerifyCount, "");
				if (!AccountPass.equals("")) {
					AccountPass = SdkUtils.encryptPassword(AccountPass);
					SdkStore.prefsEditor.putString("UserPassWordM"
							+ TmpVerifyCount, AccountPass);
					SdkStore.prefsEditor.putString("RMUserPassWord"
							+ TmpVerifyCount, "");
				}
				TmpVerifyCount++;
			}
			// A single synchronous commit saves every slot changed in the loop.
			SdkStore.prefsEditor.commit();
		}
		// Applies the SDK's fade-in and fade-out animations to the host activity's pending
		// transition.
		context
				.overridePendingTransition(
						ResourceUtil.getResId(
								context.getApplicationContext(),
								"anim", "xysdk_fade_in"),
						ResourceUtil.getResId(
								context.getApplicationContext(),
								"anim", "xysdk_fade_out"));

		// Runs on every init. startService on an already running service delivers another start
		// command rather than creating a second instance.
		context.startService(new Intent(context, DownloadService.class));
	}

	public static void initSDK(Activity context, GameParamInfo gameParamInfo,
			InitCallbackListener initListener, LoginCallbackListener lcl,
			int payTimeOut) {
		initSDK(context, gameParamInfo, initListener, lcl);
		// payTimeoutMs is set only after the four-argument init has finished. showAccountCenter
		// proceeds only when this value is 2002.
		SdkStore.payTimeoutMs = payTimeOut;
	}

	public static void logoutAccount(Context context, String type) {

		if (SdkStore.heartbeatEnabled == false) {
			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______logoutAccount()");
			}
			return;
		}
		if (SdkStore.payPluginReady == false) {
			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: User is not login yet_______logoutAccount()");
			}
			return;
		}
		// Only these two types delete the backup file and clear auto-login and stored third-party
		// tokens. Other types clear only the in-memory user.
		if (type.equals("SDK_SWITCH_ACCOUNT")
				|| type.equals("SDK_LOGOUT_ACCOUNT")) {
			SdkUtils.deleteFile(new File(SdkStore.backXmlPath));
			SdkStore.prefsEditor.putString("IsAutoLogin", "0"); // 清空自动登录
			SdkStore.setAutoLoginType(0);
			SdkStore.prefsEditor.putString("qq_token", "");
			SdkStore.prefsEditor.putString("wx_token", "");
			SdkStore.prefsEditor.putString("wx_openid", "");
			SdkStore.prefsEditor.putString("qq_openid", "");
			SdkStore.prefsEditor.commit();
		}
		// The name is copied before it is blanked, so LogoutTask still receives it.
		final String tmpUserName = SdkStore.userName;
		SdkStore.payPluginReady = false;
		SdkStore.userName = "";
		SdkStore.phoneNumber = "";
		new Thread(new LogoutTask(tmpUserName, type)).start();
	}

	public static void logoutAccount(Context context, String type, int nullData) {
		// nullData 2000 forces payPluginReady true so the login guard in logoutAccount passes even
		// with no login. heartbeatEnabled is still checked.
		if (nullData == 2000) {

			SdkStore.payPluginReady = true;
		}

		logoutAccount(context, type);

	}

	public static void logoutAccountInner(Context context, String type,
			LoginCallback lc) {

		if (SdkStore.heartbeatEnabled == false) {

			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______logoutAccount()");
			}
			return;
		}
		if (SdkStore.payPluginReady == false) {
			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: User is not login yet_______logoutAccount()");
			}
			return;
		}
		// Unlike logoutAccount, only the auto-login flag is cleared; the auto-login type and
		// third-party tokens are kept. lc is passed on to the task.
		if (type.equals("SDK_SWITCH_ACCOUNT")
				|| type.equals("SDK_LOGOUT_ACCOUNT")) {
			SdkUtils.deleteFile(new File(SdkStore.backXmlPath));
			SdkStore.prefsEditor.putString("IsAutoLogin", "0"); // 清空自动登录
			SdkStore.prefsEditor.commit();
		}
		final String tmpUserName = SdkStore.userName;
		SdkStore.payPluginReady = false;
		SdkStore.userName = "";
		SdkStore.phoneNumber = "";
		new Thread(new LogoutCallbackTask(tmpUserName, type, lc)).start();
	}

	public static void recordInstalledApp(String array, String type) {
		// No guards. The report runs on a new thread.
		new Thread(new AppInfoReportTask(array, type)).start();

	}

	public static void showAccountCenter(Context context) {
		// Returns silently unless payTimeoutMs is exactly 2002, which in this class only the
		// five-argument initSDK sets. After that, the usual init and login guards apply.
		if (SdkStore.payTimeoutMs != 2002) {
			return;
		}
		if (SdkStore.heartbeatEnabled == false) {
			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______showPayView()");
			}
			return;
		}
		if (SdkStore.payPluginReady == false) {
			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______showPayView()");
			}
			return;
		}

		final Intent myintent = new Intent(context, AccountCenterActivity.class);
		context.startActivity(myintent);
	}

	public static void showFloatWindow(Activity context) {
		// Requires isLoggedIn, which createFloatWindow sets.
		if (SdkStore.isLoggedIn == false) {
			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: Float window is not created yet, please call createFloatWindow() first_______showFloatWindow()");
			}
			return;
		}
		if (FloatWindowManager.enabled) {
			// 悬浮窗已经显示
			return;
		}
		FloatWindowManager.showFloatWindow(context);
		SdkStore.isPaying = true;
	}

	public static void showLoginView(Context context) {

		// Returns without logging when uninitialised. Login state is not checked, because this
		// call opens the login dialog.
		if (SdkStore.heartbeatEnabled == false) {
			SdkUtils.isDebuggable(context);
			return;
		}
		PromoState.reset();
		// Stores the caller's context in SdkStore.appContext before the dialog opens.
		SdkStore.appContext = context;

		final Intent myintent = new Intent(context, LoginDialog.class);
		// 增加一个标识，用于区分游戏登录和用户内登录
		myintent.putExtra("parent", "game");
		context.startActivity(myintent);
	}

	public static void showPayView(Context context, PaymentInfo paymentInfo,
			PayCallbackListener payListener) {
		if (SdkStore.heartbeatEnabled == false) {
			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______showPayView()");
			}
			return;
		}
		if (SdkStore.payPluginReady == false) {
			if (SdkUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______showPayView()");
			}
			return;
		}
		final String myCustomInfo = paymentInfo.getCustomInfo();
		if (myCustomInfo == null) {
			paymentInfo.setCustomInfo("");
		}
		final String tradeNo = paymentInfo.getTradeno();
		if (tradeNo == null) {
			paymentInfo.setTradeno("");
		}

		// Clears per-payment state left by any earlier payment, including the chosen coupon index,
		// before a new pay screen opens.
		SdkState.discountId = "0";
		SdkState.serverUrl = "";
		SdkState.retryCount = -1;
		SdkState.errorCode = -1;
		SdkState.sessionToken = "";
		SdkState.initialized = false;
		PromoState.chosenCouponIndex = 0;

		SdkStore.payListener = payListener;

		Intent myintent;
		// When SdkStore.hasLoginFlags() is true, the user goes to IDActivity with type 1;
		// otherwise straight to PayActivity. Both get the same subject, body and price extras.
		if (SdkStore.hasLoginFlags()) {
			myintent = new Intent(context, IDActivity.class);
			myintent.putExtra("parent", "game");
			myintent.putExtra("type", 1);
		} else {
			myintent = new Intent(context, PayActivity.class);
		}

		// paymentInfo is kept in SdkStore as well as passed as extras. price is the int amount
		// field.
		SdkStore.paymentInfo = paymentInfo;
		myintent.putExtra("subject",
				paymentInfo.getProductName());
		myintent.putExtra("body",
				paymentInfo.getProductBody());
		myintent.putExtra("price", paymentInfo.getAmount());
		context.startActivity(myintent);
	}
}

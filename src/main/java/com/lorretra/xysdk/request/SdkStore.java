/*
 * Holds the SDK's process-wide state as static fields and wraps the "XYSDKUser" shared preferences
 * used for login data. initPreferences must run first: it creates prefs and the editor, and it
 * seeds the account count and auto-login flag that later methods parse as integers. Remembered
 * accounts live in numbered slots RMUserName{i}/UserPassWordM{i}, from 1 to LoginAccountCount,
 * newest first. rememberAccount writes them, and getRememberedAccounts and getSavedPassword read
 * them. Login and logout results go to loginListener and start or stop the heartbeat service when
 * heartbeatMode is 1, and startPayment hands payments to a separate plugin service through
 * payServiceConnection.
 */
package com.lorretra.xysdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.RemoteException;
import android.util.DisplayMetrics;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYPayService;
import com.lorretra.xysdk.tools.SdkState;
import com.lorretra.xysdk.view.HeartbeatService;
import com.lorretra.xysdk.view.XYPayPluginDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class SdkStore {
	public static String signatureKeyHeader = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100";
	public static String appKey;
	public static String appId;
	public static String gameKey;

	public static String signatureKeyA = "a7baf7fd88fa5b0ff9de8760196547d827822e150d3c2e96bae3ff4c778513370f16bf0b0011b54c896ee69ee913ea";

	public static String signatureKeyB  = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100d602";

	public static String signatureKeyC = "ec338c6966e2d1a3301a25fc88292ce3df40c71821d707ccd730e8c21f84";

	public static LoginCallbackListener loginListener;
	public static PayCallbackListener payListener;
	public static InitCallbackListener initListener;
	public static Context appContext;
	public static Activity currentActivity;

	/**
	 * Null until initPreferences runs; every preference method below reads it.
	 */
	public static SharedPreferences prefs;
	/**
	 * One shared editor, so puts made by any method are written by whichever commit or apply runs
	 * next.
	 */
	public static SharedPreferences.Editor prefsEditor;

	public static GameUserInfo gameUserInfo;
	public static GameParamInfo gameParamInfo;
	public static PaymentInfo paymentInfo;
	public static PaymentInfo lastPaymentInfo;

	public static String savedToken = "";
	public static String savedTokenAlt = "";
	
	public static String serverId;
	public static String gameId;
	public static boolean isDebugMode = false;
	public static String accountBaseUrl = "https://account.game-platform.example/v6";
	public static String accountBackupUrl = "https://account.game-market.example/v6";
	public static String marketServiceUrl = "http://www.game-market.example/new_market/service.php?";
	public static String marketUrl = "http://www.game-market.example/new_market?";

	/**
	 * These URL fields are computed once when the class is initialized, each as the base plus a
	 * fixed path. Reassigning accountBaseUrl afterwards does not change them.
	 */
	public static String accountUrl = new StringBuilder(accountBaseUrl)
			.append("/account.php?").toString();

	public static String statServiceUrl = "http://stat.game-market.example/new_market/service.php";


	public static String appAuthUrl = new StringBuilder(accountBaseUrl).append(
			"/appauth.php?").toString();


	public static String sendSmsUrl = new StringBuilder(accountBaseUrl).append(
			"/SendTemplateSMS.php").toString();

	public static String gameGiftsUrl = new StringBuilder(accountBaseUrl)
			.append("/getgamegifts.php?").toString();

	public static String gameBookingQueryUrl = new StringBuilder(accountBaseUrl)
			.append("/booking/getgamebooking.php?").toString(); // 游戏预约url

	public static String gameBookingUrl = new StringBuilder(accountBaseUrl)
			.append("/booking/bookinggame.php?").toString(); // 预约操作url

	public static String gameDownloadUrl = new StringBuilder(accountBaseUrl)
			.append("/booking/downloadgame.php?").toString(); // 下载游戏url

	public static String recordIdCardUrl = new StringBuilder(accountBaseUrl)
			.append("/recordidcard.php?").toString();

	public static String getIdCardUrl = new StringBuilder(accountBaseUrl)
			.append("/getidcard.php").toString();

	public static String installPushUrl = new StringBuilder(accountBaseUrl)
			.append("/installpush.php").toString();

	public static String installFetchUrl = new StringBuilder(accountBaseUrl)
			.append("/installfetch.php").toString();

	public static String rebindPhoneUrl = new StringBuilder(accountBaseUrl)
			.append("/rebindphone.php?").toString();

	/**
	 * Payment kept by startPayment while the plugin service binds; it is package-private so
	 * PayServiceConnection can send it from onServiceConnected.
	 */
	static PaymentInfo pendingPayment;

	public static String payResultUrl = new StringBuilder(accountBaseUrl)
			.append("/payresult.php?").toString();

	public static String payUrl = new StringBuilder(accountBaseUrl)
			.append("/pay.php").toString();

	public static String xyPayUrl = new StringBuilder(accountBaseUrl).append(
			"/xypay.php").toString();

	public static String marketIndexUrl = "http://www.game-market.example/new_market/index.php?";

	public static String marketTasksUrl = "http://www.game-market.example/new_market/usertasks/gettasks.php";

	public static String pointsConvertInfoUrl = new StringBuilder(accountBaseUrl)
			.append("/pointsconvertinfo.php").toString();

	public static String accountInfoUrl = new StringBuilder(accountBaseUrl)
			.append("/getaccountinfo.php").toString();

	public static String xybRechargeUrl = new StringBuilder(accountBaseUrl)
			.append("/xybrecharge.php").toString();

	public static String finishTasksUrl = new StringBuilder(accountBaseUrl)
			.append("/finishtasks.php").toString();

	public static String attendanceUrl = new StringBuilder(accountBaseUrl)
			.append("/attendance.php").toString();

	public static String getAttendanceUrl = new StringBuilder(accountBaseUrl)
			.append("/getattendance.php").toString();

	public static String everydayTasksUrl = new StringBuilder(accountBaseUrl)
			.append("/geteverydaytasks.php").toString();

	public static String downloadUrl = new StringBuilder(accountBaseUrl)
			.append("/download.php").toString();

	public static String retroactiveUrl = new StringBuilder(accountBaseUrl)
			.append("/retroactive.php").toString();

	public static String pointsConvertXybUrl = new StringBuilder(accountBaseUrl)
			.append("/pointsconvertxyb.php").toString();

	public static String rechargeRebateUrl = new StringBuilder(accountBaseUrl)
			.append("/getrechargerebate.php").toString();

	public static String xybBillUrl = new StringBuilder(accountBaseUrl)
			.append("/getxybbill.php").toString();

	public static String activityDescriptionUrl = new StringBuilder(accountBaseUrl)
			.append("/getactivitydescription.php").toString();

	public static String levelListUrl = new StringBuilder(accountBaseUrl)
			.append("/getlevellist.php").toString();

	public static String levelInfoUrl = new StringBuilder(accountBaseUrl)
			.append("/getlevelinfo.php").toString();

	public static String rebateInfoUrl = new StringBuilder(accountBaseUrl)
			.append("/getrebateinfo.php").toString();

	public static String tokenListUrl = new StringBuilder(accountBaseUrl)
			.append("/gettokenlist.php").toString();

	public static String retroactiveInfoUrl = new StringBuilder(accountBaseUrl)
			.append("/getretroactiveinfo.php").toString();

	public static String validDiscountTicketUrl = new StringBuilder(accountBaseUrl)
			.append("/getvaliddiscountticket.php").toString();

	public static String discountTicketUrl = new StringBuilder(accountBaseUrl)
			.append("/getdiscountticket.php").toString();

	public static String discountAppsUrl = new StringBuilder(accountBaseUrl)
			.append("/getdiscountapps.php").toString();

	public static String discountTicketCountUrl = new StringBuilder(accountBaseUrl)
			.append("/getdiscountticketcount.php").toString();

	public static String presentTicketCountUrl = new StringBuilder(accountBaseUrl)
			.append("/getpresentticketcount.php").toString();

	public static String payChannelUrl = new StringBuilder(accountBaseUrl)
			.append("/paychannel.php?").toString();

	public static String backXmlPath = "/sdcard/back.xml";

	/**
	 * Fallback density used until initQrCodeDirectory overwrites it with the real display value.
	 */
	public static int screenDensityDpi = 192;
	
	public static boolean hasLoginPending = false;
	
	/**
	 * Only the value 1 makes notifyLoginResult start the heartbeat service and notifyLogout stop
	 * it.
	 */
	public static int heartbeatMode;
	
	public static boolean heartbeatEnabled = false;
	public static boolean payPluginReady = false;
	public static String appName = "";
	public static boolean isInitialized = false;
	public static boolean isLoggedIn = false;
	public static boolean isPaying = false;
	/**
	 * Cached remote interface. Null means startPayment must bind first, and PayServiceConnection
	 * resets it to null on disconnect.
	 */
	public static XYPayService payService = null;
	public static String userName = "";
	public static String phoneNumber = "";
	public static int payTimeoutMs = 2000;
	/**
	 * Bit field read by isBit1Set, isBit2Set and hasLoginFlags.
	 */
	public static int loginFlags = 0;
	public static boolean rechargeEnabled = false;
	public static boolean pointsExchangeEnabled = false;
	public static boolean activityEnabled = false;
	public static boolean couponsEnabled = false;
	public static boolean qqLoginEnabled = false;
	public static boolean wxLoginEnabled = false;

	public static int rechargeRecordCount = 0;
	public static int loadedRechargeRecords = 0;

	public static String ticketStatusValid = "valid";
	public static String ticketStatusExpired = "expired";
	public static String ticketStatusAll = "all";
	public static String ticketStatusInvalid = "invalid";

	public static String loginTypeAccount = "account";
	public static String loginTypeQq = "qq";
	public static String loginTypeWx = "wx";

	/**
	 * Compared against loginTypeAccount, loginTypeQq and loginTypeWx in getSavedPassword to choose
	 * which credential to return.
	 */
	public static String currentLoginType = "account";
	
	public static String thirdPartyToken = "";
	
	public static String userIdentifier = "";
	
	public static String lastAutoLoginFlag = "0";

	public static JSONObject qqOpenConfig = null;
	public static JSONObject wxOpenConfig = null;

	/**
	 * Creates the editor lazily, but prefs itself must already be set. commit writes
	 * synchronously, unlike the apply in putPreference. The value -1 is also what getAutoLoginType
	 * returns when nothing is stored.
	 */
	public static void setAutoLoginType(int autoLoginType) {
		
		if (prefsEditor == null) {
			prefsEditor = prefs.edit();
		}
		
		prefsEditor.putInt("autoLoginType", autoLoginType);
		
		prefsEditor.commit();
	}

	/**
	 * A single shared connection instance, so every bind made by startPayment reports to the same
	 * callbacks.
	 */
	public static ServiceConnection payServiceConnection = new PayServiceConnection();

	/**
	 * The listener is told first. The heartbeat then starts only for result 200 with heartbeatMode
	 * 1 and userflag bit 1 clear; for example, userflag 2 gives 2 & 2 = 2, so no heartbeat.
	 * userInfo must be non-null, because getUserflag is called even for failure codes.
	 */
	public static void notifyLoginResult(int resultCode, GameUserInfo userInfo) {
		loginListener.onLogin(resultCode, userInfo);
		int userflag = userInfo.getUserflag();
		if (resultCode == 200 && heartbeatMode == 1 && (userflag & 0x2) == 0) {
			Intent intent = new Intent(currentActivity, HeartbeatService.class);
			intent.setAction("com.lorretra.xysdk.heart_action_start");
			currentActivity.startService(intent);
		}
	}

	/**
	 * Records the display density, then makes sure the qrcode folder under external storage
	 * exists, creating any missing parent folders too.
	 */
	public static void initQrCodeDirectory(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenDensityDpi = dm.densityDpi;

		String qrCodePath = Environment.getExternalStorageDirectory()
				+ "/xysdk/qrcode/";
		File file = new File(qrCodePath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Without the plugin package, only a prompt dialog appears and no payment is sent. With the
	 * package installed, a cached payService sends the payment at once. Otherwise the service is
	 * bound through currentActivity rather than the activity argument, so currentActivity must be
	 * set. The payment is then kept in pendingPayment for PayServiceConnection to send after
	 * binding. Both paths pass the same channel string, 510 and SdkState.discountId.
	 */
	public static void startPayment(Activity activity, PaymentInfo paymentInfo) {

		// 判断手机里是否还有支付插件
		if (!isPackageInstalled(activity, "com.lorretra.xypay")) {
			XYPayPluginDialog pluginDialog = new XYPayPluginDialog(activity);
			pluginDialog.show();
		} else {

			if (SdkStore.payService == null)// 如果service对象为空，绑定service
			{
				Intent intent = new Intent("com.lorretra.xysdk.IXYPayService");
				intent.setPackage("com.lorretra.xypay");
				currentActivity.bindService(intent, SdkStore.payServiceConnection, Context.BIND_AUTO_CREATE);
                // PayServiceConnection.onServiceConnected sends whatever this field holds when it
                // runs.
                SdkStore.pendingPayment = paymentInfo;
			}else {
				try {
					SdkStore.payService.sendPayRequest("wx", paymentInfo, 
							SdkStore.userName, SdkStore.gameParamInfo.getAppid(), 
							SdkStore.gameId, SdkStore.appId, 510, SdkState.discountId);
				} catch (RemoteException e) {
					// A remote failure is only logged; payListener is not notified here.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Call this before any other preference method. An empty LoginAccountCount or IsAutoLogin is
	 * seeded with "0", because rememberAccount, getRememberedAccounts and isAutoLoginEnabled pass
	 * these values to Integer.parseInt. That call throws NumberFormatException when a key holds no
	 * digits.
	 */
	public static void initPreferences(Context context) {
		prefs = context.getSharedPreferences("XYSDKUser", context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		String temp = prefs.getString("LoginAccountCount", "");
		if (temp.equals("")) {
			prefsEditor.putString("LoginAccountCount", "0");
			prefsEditor.commit();
		}
		temp = prefs.getString("IsAutoLogin", "");
		if (temp.equals("")) {
			prefsEditor.putString("IsAutoLogin", "0");
			prefsEditor.commit();
		}
	}

	/**
	 * When heartbeatMode is 1, sends the finish action to the heartbeat service first, then
	 * reports code 200 to the listener.
	 */
	public static void notifyLogout(String retMsg) {
		if (heartbeatMode == 1) {
			Intent localIntent = new Intent(currentActivity, HeartbeatService.class);
			localIntent.setAction("com.lorretra.xysdk.heart_action_finish");
			currentActivity.startService(localIntent);
		}

		loginListener.onLogout(200, retMsg);
	}

	/**
	 * Uses apply, so the write is queued asynchronously rather than finished before returning.
	 */
	public static void putPreference(String key, String value) {
		
		if (prefsEditor == null) {
			prefsEditor = prefs.edit();
		}
		
		prefsEditor.putString(key, value);
		prefsEditor.apply();
	}

	/**
	 * Shifts bit 1 down and masks it; for example, loginFlags 6 (binary 110) gives 3 & 1 = 1, so
	 * true.
	 */
	public static boolean isBit1Set() {
		return (loginFlags >> 1 & 1) == 1;
	}

	/**
	 * Flag 0 asks only for basic package info. A NameNotFoundException means the package is absent
	 * and yields false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {  
		PackageManager packageManager = null;
		PackageInfo packageInfo = null;

		packageManager = context.getPackageManager();

		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}

		if (packageInfo == null) {  
			return false;  
		} else {  
			return true;  
		}  
	}

	public static String getPreference(String key, String defVal) {
		return prefs.getString(key, defVal);
	}

	/**
	 * Same test on bit 2: loginFlags 6 gives 1, so true, while 3 gives 0.
	 */
	public static boolean isBit2Set() {
		return (loginFlags >> 2 & 1) == 1;
	}
	
	/**
	 * Keeps at most five accounts, newest in slot 1. A username that is already saved moves to the
	 * front with the new password instead of being added twice. Relies on LoginAccountCount
	 * holding an integer.
	 */
	public static void rememberAccount(String username, String password) {

		String temp = prefs.getString("LoginAccountCount", "");
		int count = Integer.parseInt(temp);

		// 存放已保存的账号信息
		ArrayList<HashMap<String,String>> savedAccounts = new ArrayList<HashMap<String,String>>();
		for (int i = 1; i <= count; i++) {
			String acc = prefs.getString( "RMUserName" + i, "");
			String pass = prefs.getString(
					"UserPassWordM" + i, "");

			HashMap<String,String> map =  new HashMap<String,String>();
			map.put("username", acc);
			map.put("password", pass);

			savedAccounts.add(map);
		}

		HashMap<String,String> account =  new HashMap<String,String>();
		account.put("username", username);
		account.put("password", password);

		boolean isExist = false;

		// Below five, the new entry goes to the front and the old entries, now at indexes
		// 1..count, are searched for the same name. For example, saved [a,b] plus b gives [b,a,b];
		// index 2 matches and is removed, leaving [b,a] with count still 2.
		if (count < 5) {
			savedAccounts.add(0, account);// 添加到下标为0的位置，最近记住的账号排在第一个。

			for (int i = 1; i < count + 1; i++) {
				String compareName = savedAccounts.get(i).get("username");
				if (compareName.equals(username)) {
					savedAccounts.remove(i);
					isExist = true;
					break;
				}
			}
			// Only an unseen name grows the list, for example count 2 becomes 3.
			if (!isExist) {
				count = count + 1;
			}
		} else {// 不少于5个
			// At five or more, a matching name moves to the front. Otherwise index 4, the oldest
			// of the five, is dropped before the new entry is inserted, so [a,b,c,d,e] plus f
			// becomes [f,a,b,c,d].
			for (int i = 0; i < count; i++) {
				String compareName = savedAccounts.get(i).get("username");
				if (compareName.equals(username)) {
					savedAccounts.remove(i);
					isExist = true;
					savedAccounts.add(0, account);
					break;
				}
			}
			if (!isExist) {// 如果不存在，删除第5个，添加到第一个
				savedAccounts.remove(4);
				savedAccounts.add(0, account);
			}
		}

		// Rewrites slots 1..count from the list in order; slots above count are left as they were.
		for (int i = 1; i <= count; i++) {
			prefsEditor.putString("RMUserName" + i, savedAccounts.get(i - 1)
					.get("username").toString());
			prefsEditor.putString("UserPassWordM" + i,
					savedAccounts.get(i - 1).get("password").toString());
		}

		
		// Stored as a string, matching how initPreferences seeds the value and how readers parse
		// it.
		prefsEditor.putString("LoginAccountCount", count + "");
		prefsEditor.commit();
	}

	/**
	 * True when bit 1 is set with bit 2 clear, or when bit 0 is set with bit 2 clear. For example,
	 * 3 gives 3 & 6 = 2, so true; 6 gives 6 & 6 = 6 and 6 & 5 = 4, so false.
	 */
	public static boolean hasLoginFlags() {
		return ((loginFlags & 0x6) == 2) || ((loginFlags & 0x5) == 1);
	}
	
	/**
	 * For the qq or wx login type with a non-blank thirdPartyToken, returns the untrimmed token
	 * with a type prefix. Every other case, including a blank token, falls back to the password in
	 * slot 1, the most recently remembered account.
	 */
	public static String getSavedPassword() {

		if (currentLoginType.equals(loginTypeAccount)) {
			return prefs.getString("UserPassWordM1", "");
		} else if (currentLoginType.equals(loginTypeQq) && thirdPartyToken.trim().length() != 0 && !thirdPartyToken.trim().equals("")) {

			return "qqtoken_" + thirdPartyToken;
		} else if (currentLoginType.equals(loginTypeWx) && thirdPartyToken.trim().length() != 0 && !thirdPartyToken.trim().equals("")) {
			return "wxtoken_" + thirdPartyToken;
		}

		return prefs.getString("UserPassWordM1", "");
	}
	
	public static String getLastLoginUsername() {
		
		return getPreference("last_login_username", "");
	}
	
	/**
	 * Any nonzero integer counts as enabled; a missing key reads as "0", which means disabled.
	 */
	public static boolean isAutoLoginEnabled() {
		
		String autoLoginFlag = prefs.getString("IsAutoLogin", "0");
		int isAutoLogin = Integer.parseInt(autoLoginFlag);
		return isAutoLogin != 0;
	}
	
	/**
	 * Returns -1 when no type was ever stored or after clearAutoLogin.
	 */
	public static int getAutoLoginType() {	
		return prefs.getInt("autoLoginType", -1);
	}

	/**
	 * Uses prefsEditor directly, so it must already exist. The flag is queued with apply, then
	 * setAutoLoginType puts -1 and commits through the same editor.
	 */
	public static void clearAutoLogin() {
		prefsEditor.putString("IsAutoLogin", "0");
		prefsEditor.apply();
		setAutoLoginType(-1);
	}
	
	/**
	 * Returns the slots in stored order, newest first, as maps with username and password keys. A
	 * missing slot value reads as an empty string, and parsing the count needs initPreferences to
	 * have run.
	 */
	public static ArrayList<HashMap<String, String>> getRememberedAccounts() {
		// 存放已保存的账号信息
		ArrayList<HashMap<String, String>> savedAccounts =
				new ArrayList<HashMap<String, String>>();
		// 获取已保存账号数
		int accountCount = Integer.parseInt(getPreference("LoginAccountCount", ""));
		for (int i=1;i<=accountCount; ++i) {
			String accountName = prefs.getString("RMUserName" + i, "");
			String accountPassword = prefs.getString("UserPassWordM" + i, "");

			HashMap<String,String> map =  new HashMap<String,String>();
			map.put("username", accountName);
			map.put("password", accountPassword);
			savedAccounts.add(map);
		}

		return savedAccounts;
	}
}

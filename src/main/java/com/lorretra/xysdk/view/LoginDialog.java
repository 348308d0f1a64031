/*
 * Shows the account login screen and drives login by saved account, QQ or WeChat, writing the
 * results into the shared static state in SdkStore. onCreate first sets whether a touch outside
 * closes the activity, using SdkStore.payTimeoutMs. It then loads the stored users. If auto login
 * is on with a non-negative type, it starts a password task or a third-party task on a new thread
 * and shows a hint dialog without building the form. Otherwise it inflates the layout and calls
 * initViews. The parse methods copy a login JSON reply into SdkStore and this activity's fields,
 * and onLoginFinished uses that state to pick the next screen before it finishes this one.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.PreferenceUtils;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.ToastHelper;
import com.lorretra.xysdk.view.common.UiHelper;

public class LoginDialog extends Activity {

	private final int codeZero = 0;
	private final int codeOne = 1;
	private final int codeTwo = 2;
	 PopupWindow dropdownPopup; // 下拉表
	 private LinearLayout dialogLayout; // 装载控件
	 private String parent;
	 RelativeLayout userNameLayout;// 用户名布局
	 EditText usernameEdit; // 打开游戏后自动输入之前最后一次登陆的用户名
	 EditText passwordEdit; // 您的密码
	 int savedAccountState; // 保存的账户状态(0正常，1用户名或密码为空)
	 ImageView cleanUpImage; // 清除按钮
	 int experience;  // 经验值
	 int points; //  积分数量
	 private LinearLayout dropdownImageLayout; // 下拉标志布局
	 ListView accountListView; // 下拉框所用的列表
	 /**
	  * Filled by the parse methods with one entry per unit of a ticket's count, so several entries
	  * can be the same map instance.
	  */
	 ArrayList<Map<String, String>> coupons = new ArrayList<Map<String, String>>();// 优惠券信息
	 private RelativeLayout passwordLayout;// 密码栏布局
	 private TextView demoRegisterText;
	 private TextView phoneRegisterText;
	 private LinearLayout demoRegisterButton;
	 private LinearLayout phoneRegisterButton;
	  boolean flagPending = false;
     private TextView forgetPasswordText;
	 private LinearLayout loginButton;
	 HintDialog hintDialog;
	 HintDialog secondaryHintDialog;
	 HintDialog transparentHintDialog;
	 HintDialog tertiaryHintDialog;
	 /**
	  * Starts as SdkStore.loginTypeAccount in onCreate and switches to the QQ or WeChat type for
	  * third-party auto login. onActivityResult passes its current value to OAuthTokenTask.
	  */
	 String loginType = "account"; //用于记录最后一次的登陆方式

	 /**
	  * Fetches the URL with 5-second connect and read timeouts and joins the body line by line.
	  * Any exception is swallowed, so the result is whatever was read before the failure, or ""
	  * when nothing was read.
	  */
	 static String downloadText(String url) {
		BufferedReader bufferedReaderJson = null;
		String strJson = "";
		try {
			URL jsonUrl = new URL(url);
			URLConnection jsonUrlCon = jsonUrl.openConnection();
			jsonUrlCon.setReadTimeout(5000);
			jsonUrlCon.setConnectTimeout(5000);
			jsonUrlCon.setRequestProperty("accept", "*/*");
			jsonUrlCon.setRequestProperty("connection", "Keep-Alive");
			jsonUrlCon.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			jsonUrlCon.connect();
			bufferedReaderJson = new BufferedReader(new InputStreamReader(
					jsonUrlCon.getInputStream()));
			String strRead = "";
			// readLine strips line breaks and nothing puts them back, so a body of "a\nb" comes
			// back as "ab".
			while ((strRead = bufferedReaderJson.readLine()) != null) {
				strJson += strRead;
			}
		} catch (Exception e) {
		} finally {
			// The reader is still null if the connection failed, so it is closed only when it was
			// actually opened.
			if (bufferedReaderJson != null) {
				try {
					bufferedReaderJson.close();
				} catch (IOException e) {
				}
			}
		}
		return strJson;
	}

	/**
	 * LoginDialogHandler is given this activity; the annotation only silences the lint warning
	 * about inner Handler classes.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new LoginDialogHandler(this);

	String thirdPartyToken = "";

	String thirdPartyUid = "";

	/**
	 * 返回 text 中 begin 与 end 之间的内容，找不到 begin 时返回 "-1"
	 */
	static String extractBetween(String text, String begin, String end) {
		String result = "-1";
		// Example: text "a=1&b=2", begin "a=", end "&" gives beginIndex 0 and endIndex 3, so the
		// result is substring(2, 3) = "1". The search for end starts at the beginning of begin,
		// not after it; if end is absent, everything after begin is returned.
		int beginIndex = text.indexOf(begin);
		if (beginIndex >= 0) {
			int endIndex = text.indexOf(end, beginIndex);
			result = endIndex >= 0 ? text.substring(beginIndex + begin.length(), endIndex)
					: text.substring(begin.length() + beginIndex);
		}
		return result;
	}

	static String optStringOrDefault(JSONObject json, String key, String fallback) {
		// A null object or a missing key both yield fallback.
		return json != null ? json.optString(key, fallback) : fallback;
	}

	/**
	 * 解析登陆返回的数据，保存用户信息和优惠券
	 */
	static void parseLoginResult(LoginDialog dialog, String jsonString) {
		try {
			JSONObject data = new JSONObject(jsonString);
			// The low four bits go to loginFlags and bits 2–3 become the user flag. For example,
			// verifyid 13 (binary 1101) gives loginFlags 13 and userflag (13 >> 2) & 3 = 3. A
			// missing verifyid reads as 0.
			int verifyId = data.optInt("verifyid");
			SdkStore.loginFlags = verifyId & 0xf;
			SdkStore.gameUserInfo.setUserflag(verifyId >> 2 & 3);
			SdkStore.gameUserInfo.setUsername(data.optString("username"));
			SdkStore.gameUserInfo.setTimestamp(data.optString("timestamp"));
			SdkStore.gameUserInfo.setSign(data.optString("sign"));
			SdkStore.gameUserInfo.setBirthday(data.optString("birthday"));
			SdkStore.gameUserInfo.setOversea(data.optBoolean("oversea"));
			SdkStore.gameUserInfo.setId_type(data.optInt("id_type"));
			SdkStore.gameUserInfo.setId(data.optString("id"));
			// A user counts as authenticated exactly when the reply carries a non-empty birthday.
			SdkStore.gameUserInfo.setAuthenticated(!TextUtils.isEmpty(data.optString("birthday")));
			SdkStore.userName = data.optString("username");
			SdkStore.putPreference("last_login_username", SdkStore.userName);
			SdkStore.phoneNumber = data.optString("phonenumber");
			// Each set bit in ft turns a feature off: bit 0 recharge, bit 2 points exchange, bit 3
			// activity, bit 4 coupons; bit 1 is not read. For example, ft 5 (binary 101) disables
			// recharge and points exchange and leaves activity and coupons on.
			int ft = data.optInt("ft");
			SdkStore.rechargeEnabled = (ft & 1) == 0;
			SdkStore.pointsExchangeEnabled = (ft >> 2 & 1) == 0;
			SdkStore.activityEnabled = (ft >> 3 & 1) == 0;
			SdkStore.couponsEnabled = (ft >> 4 & 1) == 0;
			dialog.experience = data.optInt("experience");
			dialog.points = data.optInt("points");
			// Coupons are cleared first. getJSONArray throws when presenttickets is missing, and
			// that is caught, so the user fields above stay set while the list stays empty.
			dialog.coupons.clear();
			JSONArray tickets = data.getJSONArray("presenttickets");
			for (int i = 0; i < tickets.length(); i++) {
				int count = tickets.getJSONObject(i).optInt("count");
				JSONObject ticket = tickets.getJSONObject(i).optJSONObject("ticket");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("overamount", String.valueOf(ticket.optInt("overamount")));
				map.put("reduceamount", String.valueOf(ticket.optInt("reduceamount")));
				map.put("category", ticket.optString("category"));
				map.put("rate", String.valueOf(ticket.optInt("rate")));
				map.put("name", ticket.optString("name"));
				map.put("enddate", String.valueOf(ticket.optLong("enddate")));
				map.put("ticketid", String.valueOf(ticket.optInt("id")));
				// The same map is added count times, so a count of 3 yields three references to
				// one map, and a missing or zero count adds none.
				for (int j = 0; j < count; j++) {
					dialog.coupons.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析登陆返回的数据，并记录返回的密码
	 */
	static void parseLoginResultWithPassword(LoginDialog dialog, String jsonString) {
		// Does the same parsing as parseLoginResult and also keeps the returned password on the
		// dialog for onLoginFinished.
		try {
			JSONObject data = new JSONObject(jsonString);
			int verifyId = data.optInt("verifyid");
			SdkStore.loginFlags = verifyId & 0xf;
			SdkStore.gameUserInfo.setUserflag(verifyId >> 2 & 3);
			SdkStore.gameUserInfo.setUsername(data.optString("username"));
			SdkStore.gameUserInfo.setTimestamp(data.optString("timestamp"));
			SdkStore.gameUserInfo.setSign(data.optString("sign"));
			SdkStore.gameUserInfo.setBirthday(data.optString("birthday"));
			SdkStore.gameUserInfo.setOversea(data.optBoolean("oversea"));
			SdkStore.gameUserInfo.setId_type(data.optInt("id_type"));
			SdkStore.gameUserInfo.setId(data.optString("id"));
			SdkStore.gameUserInfo.setAuthenticated(!TextUtils.isEmpty(data.optString("birthday")));
			SdkStore.userName = data.optString("username");
			SdkStore.putPreference("last_login_username", SdkStore.userName);
			SdkStore.phoneNumber = data.optString("phonenumber");
			// Reading the password here is the only step that parseLoginResult lacks.
			dialog.password = data.optString("password");
			int ft = data.optInt("ft");
			SdkStore.rechargeEnabled = (ft & 1) == 0;
			SdkStore.pointsExchangeEnabled = (ft >> 2 & 1) == 0;
			SdkStore.activityEnabled = (ft >> 3 & 1) == 0;
			SdkStore.couponsEnabled = (ft >> 4 & 1) == 0;
			dialog.experience = data.optInt("experience");
			dialog.points = data.optInt("points");
			dialog.coupons.clear();
			JSONArray tickets = data.getJSONArray("presenttickets");
			for (int i = 0; i < tickets.length(); i++) {
				int count = tickets.getJSONObject(i).optInt("count");
				JSONObject ticket = tickets.getJSONObject(i).optJSONObject("ticket");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("overamount", String.valueOf(ticket.optInt("overamount")));
				map.put("reduceamount", String.valueOf(ticket.optInt("reduceamount")));
				map.put("category", ticket.optString("category"));
				map.put("rate", String.valueOf(ticket.optInt("rate")));
				map.put("name", ticket.optString("name"));
				map.put("enddate", String.valueOf(ticket.optLong("enddate")));
				map.put("ticketid", String.valueOf(ticket.optInt("id")));
				for (int j = 0; j < count; j++) {
					dialog.coupons.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登陆成功后跳转到对应的页面，然后关闭登陆界面
	 */
	static void onLoginFinished(LoginDialog dialog) {
		// There are three outcomes. If SdkStore.isInitialized is set, it opens QuickPlayActivity
		// with screenShot true. If the user has a phone number or has switched off bindTips, it
		// shows the rewards and follow-up screens. Otherwise it opens QuickPlayActivity with
		// screenShot false.
		if (SdkStore.isInitialized) {
			Intent intent = new Intent(SdkStore.appContext, QuickPlayActivity.class);
			intent.putExtra("password", dialog.password);
			intent.putExtra("json", dialog.loginJson);
			intent.putExtra("screenShot", true);
			intent.putExtra("parent", "login");
			dialog.startActivity(intent);
		} else if (SdkStore.phoneNumber != null && !SdkStore.phoneNumber.equals("")
				|| !PreferenceUtils.getLocalFlag(dialog, "bindTips", true)) {
			PreferenceUtils.saveCenterPoint(dialog, dialog.points, dialog.experience);
			ToastHelper.showRewardToast(dialog, "今日登录", dialog.points, dialog.experience,
					dialog.coupons.size());
			// Coupons take priority: when any were parsed, the coupons dialog is shown and the
			// activity check below is skipped.
			if (dialog.coupons.size() > 0) {
				CouponsDialog couponsDialog = new CouponsDialog(SdkStore.currentActivity);
				couponsDialog.show();
				couponsDialog.initData(dialog.coupons, true);
			} else if (PromoState.needActivityRefresh()) {
				// When SdkStore.hasLoginFlags() is true, the ID screen opens with type 3.
				// Otherwise the result is reported straight away with code 200.
				if (SdkStore.hasLoginFlags()) {
					Intent intent = new Intent(SdkStore.currentActivity, IDActivity.class);
					intent.putExtra("parent", "login-ID");
					intent.putExtra("type", 3);
					dialog.startActivity(intent);
				} else {
					SdkStore.notifyLoginResult(200, SdkStore.gameUserInfo);
				}
			} else {
				// Reached when PromoState.needActivityRefresh() is false; it opens the promo
				// detail screen at PromoState.activityUrl from the current game activity.
				Intent intent = new Intent(SdkStore.appContext, ActivityDetailDialog.class);
				intent.putExtra("Mode", "login_ad");
				intent.putExtra("url", PromoState.activityUrl);
				intent.putExtra("parent", "quickplay");
				SdkStore.currentActivity.startActivity(intent);
			}
		} else {
			Intent intent = new Intent(SdkStore.appContext, QuickPlayActivity.class);
			intent.putExtra("password", dialog.password);
			intent.putExtra("json", dialog.loginJson);
			intent.putExtra("screenShot", false);
			intent.putExtra("parent", "login");
			dialog.startActivity(intent);
		}
		// Runs after every branch, so whatever screen was started replaces this login activity.
		dialog.finish();
	}

	/**
	 * 初始化界面
	 */
	@SuppressLint("ResourceAsColor")
	public final void initViews() {
		// Views are looked up by resource name through ResourceUtil, so this must run only after
		// setContentView. onCreate guarantees that order.
		dialogLayout = (LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_login_dialog"));
		// 用于展示包含输入选择用户的控件
		dropdownImageLayout = (LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_dropview_image"));
		userNameLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_user_name"));

		// 这个控件是输入完用户名,点击 下拉图标后，显示用户名的列表的控件 LIstView控件
		accountListView = (ListView) LayoutInflater.from(this).inflate(
				ResourceUtil.getResId(getApplicationContext(), "layout", "xysdk_pop_view"), null);
		usernameEdit = (EditText) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_user_login_username"));
	
		cleanUpImage = (ImageView) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_clean_up"));
		passwordEdit = (EditText) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_user_login_password"));
		forgetPasswordText = (TextView) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_forget_pass"));// 忘记密码

		// 注册按钮
		phoneRegisterButton = (LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_phone_register_btn"));

		// 登陆按钮
		loginButton = (LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_user_login"));
		// 注册
		phoneRegisterText = (TextView) findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_phone_register_text"));
		demoRegisterButton = (LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id", "xysdk_demo_register_btn"));
		demoRegisterText = (TextView) findViewById(ResourceUtil
				.getResId(getApplicationContext(), "id", "xysdk_demo_register_text"));
		passwordLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(getApplicationContext(),
				"id", "xysdk_login_password_layout"));

		UiHelper.setGreenTouchEffect(this, loginButton);
		UiHelper.setClauseTouchEffect(this, phoneRegisterButton,
				phoneRegisterText);
		UiHelper.setClauseTouchEffect(this, demoRegisterButton,
				demoRegisterText);

		LinearLayout thirdLoginButton = (LinearLayout) findViewById(ResourceUtil.getResId(
				getApplicationContext(), "id", "xysdk_third_login_btn"));
		TextView thirdLoginTextView = (TextView) findViewById(ResourceUtil.getResId(
				getApplicationContext(), "id", "xysdk_third_login_text"));
		UiHelper.setClauseTouchEffect(this, thirdLoginButton, thirdLoginTextView);

		// When appKey equals "123", the WeChat button is hidden whatever the wxLoginEnabled flag
		// says.
		if (SdkStore.appKey.equals("123")) {
			demoRegisterButton.setVisibility(View.GONE);
		} else {
			if (SdkStore.wxLoginEnabled) {
				demoRegisterButton
						.setOnClickListener(new WeChatLoginClickListener(this));
			} else {
				demoRegisterButton.setVisibility(View.GONE);
			}
		}
		if (!SdkStore.qqLoginEnabled) {
			thirdLoginButton.setVisibility(View.GONE);
		} else {
			thirdLoginButton.setOnClickListener(new QqLoginClickListener(this));
		}

		// 获取屏幕属性
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The saved username and password under these keys fill the two fields; an empty value
		// marks savedAccountState as 1.
		String storedUsername = SdkStore.prefs.getString(
				"RMUserName1", "");
		String shownPassword = SdkStore.prefs.getString(
				"UserPassWordM1", "");

		if (storedUsername.equals("") || shownPassword.equals("")) {
			savedAccountState = 1;
		} else {
			savedAccountState = 0;
		}

		// 添加上保存的数据到显示的用户名和密码
		usernameEdit.setText(storedUsername);
		passwordEdit.setText(shownPassword);
		passwordLayout.setOnClickListener(new PasswordFocusClickListener(this));
		dropdownImageLayout
				.setOnClickListener(new DropdownToggleClickListener(this));
		cleanUpImage.setOnClickListener(new ClearUsernameClickListener(this));
		accountListView.setAdapter(new UsernameAdapter(this));

		int popWidthWeight = 358;
		int popHeightWeight = 192;
		// The multiplication comes before the integer division. For example, a density of 480 dpi
		// gives 480 × 358 / 192 = 895 pixels; the height wraps the list.
		int popWidth = SdkStore.screenDensityDpi * popWidthWeight
				/ popHeightWeight;
		int popwidth = popWidth;
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		dropdownPopup = new PopupWindow(accountListView, popwidth, height);
		dropdownPopup.setBackgroundDrawable(new ColorDrawable(
				android.R.color.transparent));
		// Making the popup focusable lets its list take key and touch input while it is open.
		dropdownPopup.setFocusable(true);
		accountListView
				.setOnItemClickListener(new UsernameItemClickListener(this));

		usernameEdit
				.setOnFocusChangeListener(new UsernameFocusChangeListener(this));

		loginButton.setOnClickListener(new LoginClickListener(this));
		// This runs after the WeChat setup above, so the button ends up hidden whenever
		// payTimeoutMs is not 2000, even if a listener was attached.
		if (SdkStore.payTimeoutMs != 2000) {
			demoRegisterButton.setVisibility(View.GONE);
		}

		passwordEdit.addTextChangedListener(new PasswordResetWatcher(this));
		usernameEdit.addTextChangedListener(new UsernameTextWatcher(this));

		forgetPasswordText // 忘记密码
				.setOnClickListener(new LoginForgetPasswordClickListener(this));
		// Only the password field gets the key listener; the username field has none.
		EnterKeyListener usrOnKeyListener = new EnterKeyListener(this);
		passwordEdit.setOnKeyListener(usrOnKeyListener);
		phoneRegisterButton.setOnClickListener(new RegisterClickListener(this));
	}

	
     /**
      * Parses the reply and reads username and password with getString, which throws JSONException
      * if either key is missing. Because both are read before anything is stored, nothing is
      * stored in that case. On success it remembers the account with the MD5 of the password,
      * keeps the returned password for onLoginFinished, and stores a preference entry keyed by the
      * username with the password as its value. IsAutoLogin is set to "1", and commit writes it
      * all synchronously.
      */
     public final void saveLoginResult(String jsonString) {
 		JSONObject data;
 		try {
 			data = new JSONObject(jsonString);
 			
 			SdkStore
 					.rememberAccount(
 							data.getString("username"),
 							SdkUtils.md5(data
 									.getString("password")));
 			password = data.getString("password");

 			// 将最后登陆的用户名和密码记录下来，保存起来
 			SdkStore.prefsEditor.putString(data.getString("username"),
 					data.getString("password"));
 			SdkStore.prefsEditor.putString("IsAutoLogin", "1");
 			SdkStore.prefsEditor.commit();
 			
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 	}

	
	/**
	 * Set by parseLoginResultWithPassword or saveLoginResult, and passed as the "password" extra
	 * to QuickPlayActivity.
	 */
	String password; // 登陆密码
	// 登陆返回的json数据
	String loginJson;

	String lastText;

	@Override // 回到Activity时,接收信息
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 0 and 1 with result code 1 are handled. A "code" extra of "-1" leads
		// to no login attempt.
		if ((requestCode == 0 || requestCode == 1) && resultCode == 1) {
			String callBackToken = data.getStringExtra("code");
			if (callBackToken.equals("-1")) {
			} else {
				// The login type is copied at this moment so the background task uses the value in
				// force when the result came back.
				String tempLoginType = loginType;
			    new Thread(new OAuthTokenTask(this, tempLoginType, callBackToken)).start();
			}
		}
		// The superclass call runs for every request, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 第三方自动登陆
     Runnable loginRunnable = new ThirdPartyLoginTask(this);

	// 账号自动登陆
     Runnable quickLoginRunnable = new PasswordLoginTask(this);

	Runnable pollRunnable = new GenerateAccountTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Values 2000 and 2001 keep the activity open on an outside touch, 2002 lets such a touch
		// close it, and any other value leaves the platform default.
		int iTrans = SdkStore.payTimeoutMs;
		if (iTrans == 2001 || iTrans == 2000) {
			setFinishOnTouchOutside(false);
		} else if (iTrans == 2002) {
			setFinishOnTouchOutside(true);
		}
		super.onCreate(savedInstanceState);
		parent = getIntent().getStringExtra("parent");
		StatsReporter.reportDetail("login", parent);

		// This runs before the preference reads in this method and in initViews.
		SdkStore.initPreferences(this);
		if (hintDialog == null) {
			hintDialog = new HintDialog(this, "XYSDKHintDialog", true);
		}
		if (transparentHintDialog == null) {
			transparentHintDialog = new HintDialog(SdkStore.appContext,
					"XYSDKHintDialogTransparent");
		}
		loginType = SdkStore.loginTypeAccount;
		// Cleared on every creation, so onLoginFinished goes to its second or third branch unless
		// something sets the flag again later.
		SdkStore.isInitialized = false;

		// 账号文件路径
		String filePath = SdkStore.backXmlPath;
		File backFile = new File(filePath);// 账号文件保存路径
		SdkUtils.loadUsers();

		// 是否自动登陆
		boolean isAutoLogin = SdkStore.isAutoLoginEnabled();

		if (isAutoLogin) {
			int autoLoginPlatform = SdkStore.getAutoLoginType();
			// Type 0 starts the saved-password task, 1 selects QQ, and any other non-negative
			// value selects WeChat. A negative value falls through to the form. Both auto-login
			// paths return before setContentView, so initViews never runs and the view fields stay
			// null.
			if (autoLoginPlatform >= 0) {
				if (autoLoginPlatform == 0) {
					new Thread(quickLoginRunnable).start();
					hintDialog.showDialog(1, 4, "正在登录中");
					return;
				}
				if (autoLoginPlatform == 1) {
					loginType = SdkStore.loginTypeQq;
				} else {
					loginType = SdkStore.loginTypeWx;
				}
				new Thread(loginRunnable).start();// 第三方自动登陆
				hintDialog.showDialog(1, 4, "正在登录中");
				return;
			}
		}
		setContentView(ResourceUtil.getResId(getApplicationContext(), "layout", "xysdk_login_dialog_a"));
		initViews();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Each dialog is checked for null because only hintDialog is assigned in onCreate; the
		// secondary and tertiary ones may never be created.
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
		if (secondaryHintDialog != null) {
			secondaryHintDialog.dismiss();
		}
		if (tertiaryHintDialog != null) {
			tertiaryHintDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press counts: it reports code 200's counterpart 201 with the current
		// user info and closes the screen. Repeated key events go on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			SdkStore.notifyLoginResult(201, SdkStore.gameUserInfo);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The matching back key-up is consumed as well, so it does not reach the superclass after
		// onKeyDown has handled the press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}

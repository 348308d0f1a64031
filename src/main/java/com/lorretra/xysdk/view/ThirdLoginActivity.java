/*
 * Runs the QQ and WeChat sign-in screen: onCreate shows only the buttons whose SdkStore flags are
 * on, and gives each button, the close icon, the handler and the request runnable this activity.
 * onActivityResult takes the code returned for request 3 or 4 and passes it, with loginType, to a
 * token task on a new thread. parseLoginResult copies a login reply into SdkStore and into this
 * activity's password, points, experience and coupons. onLoginSuccess reads those fields to pick
 * the next screen, so they hold defaults until a reply has been parsed. The back key reopens
 * LoginDialog.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.BufferedReader;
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
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.PreferenceUtils;
import com.lorretra.xysdk.view.common.ToastHelper;

public class ThirdLoginActivity extends Activity {

	/**
	 * Filled by parseLoginResult with one map per coupon copy; it is created in onCreate, so it is
	 * null before then.
	 */
	ArrayList<Map<String, String>> coupons;
	HintDialog hintDialog; // 提示框
	/**
	 * Passed to the token task started from onActivityResult; it starts as "account", and this
	 * class never changes it.
	 */
	String loginType = "account";
	String cachedText = "";
	String cachedTitle = "";
	String loginJson;
	String password; // 密码
	int points;
	int experience;
	HintDialog secondHintDialog;
	HintDialog thirdHintDialog;

	@SuppressLint("HandlerLeak")
	Handler loginHandler = new ThirdLoginHandler(this);

	Runnable loginTask = new ThirdLoginRequestRunnable(this);

	HintDialog transparentHintDialog;

	// 返回 start 与 end 之间的文本，找不到 start 时返回 "-1"
	static String substringBetween(String text, String start, String end) {
		// "-1" is returned when start is absent, and the rest of the text when end is absent. For
		// example, text "id=7;x" with start "id=" and end ";" gives startIndex 0 and endIndex 4,
		// so the result is substring(3, 4), which is "7".
		String result = "-1";
		int startIndex = text.indexOf(start);
		if (startIndex >= 0) {
			int endIndex = text.indexOf(end, startIndex);
			result = endIndex >= 0 ? text.substring(startIndex + start.length(), endIndex)
					: text.substring(start.length() + startIndex);
		}
		return result;
	}

	/**
	 * Reopens the main login dialog before finishing, so leaving this screen falls back to it.
	 */
	final void returnToLogin() {
		startActivity(new Intent(this, LoginDialog.class));
		finish();
	}

	// 解析登录结果，保存用户信息与赠送的优惠券
	static void parseLoginResult(ThirdLoginActivity activity, String json) {
		try {
			JSONObject object = new JSONObject(json);
			// verifyid is split by bits: loginFlags keeps bits 0-3 and userflag keeps bits 2-3. So
			// verifyid 13 (binary 1101) gives loginFlags 13 and userflag 3.
			int verifyId = object.optInt("verifyid");
			SdkStore.loginFlags = verifyId & 0xf;
			SdkStore.gameUserInfo.setUserflag(verifyId >> 2 & 3);
			SdkStore.gameUserInfo.setUsername(object.optString("username"));
			SdkStore.gameUserInfo.setTimestamp(object.optString("timestamp"));
			SdkStore.gameUserInfo.setSign(object.optString("sign"));
			SdkStore.gameUserInfo.setBirthday(object.optString("birthday"));
			SdkStore.gameUserInfo.setOversea(object.optBoolean("oversea"));
			SdkStore.gameUserInfo.setId_type(object.optInt("id_type"));
			SdkStore.gameUserInfo.setId(object.optString("id"));
			// Any non-empty birthday counts as authenticated.
			SdkStore.gameUserInfo.setAuthenticated(!TextUtils.isEmpty(object.optString("birthday")));
			SdkStore.userName = object.optString("username");
			SdkStore.putPreference("last_login_username", SdkStore.userName);
			SdkStore.phoneNumber = object.optString("phonenumber");
			activity.password = object.optString("password");
			// Each set bit of ft turns a feature off. ft 5 (binary 101) disables recharge (bit 0)
			// and points exchange (bit 2), while activity (bit 3) and coupons (bit 4) stay
			// enabled; bit 1 is not read.
			int ft = object.optInt("ft");
			SdkStore.rechargeEnabled = (ft & 1) == 0;
			SdkStore.pointsExchangeEnabled = (ft >> 2 & 1) == 0;
			SdkStore.activityEnabled = (ft >> 3 & 1) == 0;
			SdkStore.couponsEnabled = (ft >> 4 & 1) == 0;
			activity.experience = object.optInt("experience");
			activity.points = object.optInt("points");
			// Clears earlier coupons so a repeated login does not pile them up. getJSONArray
			// throws when presenttickets is missing, which ends in the empty catch with the fields
			// above already set and the list left empty.
			activity.coupons.clear();
			JSONArray tickets = object.getJSONArray("presenttickets");
			for (int i = 0; i < tickets.length(); i++) {
				int count = tickets.getJSONObject(i).optInt("count");
				JSONObject ticket = tickets.getJSONObject(i).optJSONObject("ticket");
				HashMap<String, String> coupon = new HashMap<String, String>();
				coupon.put("overamount", String.valueOf(ticket.optInt("overamount")));
				coupon.put("reduceamount", String.valueOf(ticket.optInt("reduceamount")));
				coupon.put("category", ticket.optString("category"));
				coupon.put("rate", String.valueOf(ticket.optInt("rate")));
				coupon.put("name", ticket.optString("name"));
				coupon.put("enddate", String.valueOf(ticket.optLong("enddate")));
				coupon.put("ticketid", String.valueOf(ticket.optInt("id")));
				// 每张券按数量重复加入列表
				for (int j = 0; j < count; j++) {
					activity.coupons.add(coupon);
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Fetches the url with 5-second connect and read timeouts and joins all lines with no
	 * separator. Any exception returns whatever text had been read, which may be empty, and the
	 * reader is closed on every path.
	 */
	static String downloadText(String url) {
		BufferedReader bufferedReader = null;
		String result2 = "";
		try {
			URL localURL = new URL(url);
			URLConnection connection = localURL.openConnection();
			connection.setReadTimeout(5000);
			connection.setConnectTimeout(5000);
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			connection.connect();
			bufferedReader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			for (;;) {
				String result = bufferedReader.readLine();
				if (result == null) {
					break;
				}

				result2 = new StringBuilder(String.valueOf(result2))
						.append(result).toString();
			}
			return result2;
		} catch (Exception e) {
			return result2;

		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {

				}
			}
		}
	}

	// 登录完成：提示绑定手机，或显示奖励、优惠券、登录广告
	static void onLoginSuccess(ThirdLoginActivity activity) {
		// With a phone number on record, or bindTips set to false, rewards are saved and shown;
		// otherwise QuickPlayActivity is opened with password and loginJson instead.
		if (SdkStore.phoneNumber != null && !SdkStore.phoneNumber.equals("")
				|| !PreferenceUtils.getLocalFlag(activity, "bindTips", true)) {
			PreferenceUtils.saveCenterPoint(activity, activity.points, activity.experience);
			ToastHelper.showRewardToast(activity, "今日登录", activity.points, activity.experience,
					activity.coupons.size());
			// Coupons take priority. Only when there are none does needActivityRefresh decide
			// between reporting result 200 to the game and opening the login ad page at
			// PromoState.activityUrl.
			if (activity.coupons.size() > 0) {
				CouponsDialog dialog = new CouponsDialog(SdkStore.currentActivity);
				dialog.show();
				dialog.initData(activity.coupons, true);
			} else if (PromoState.needActivityRefresh()) {
				SdkStore.notifyLoginResult(200, SdkStore.gameUserInfo);
			} else {
				Intent intent = new Intent(SdkStore.appContext, ActivityDetailDialog.class);
				intent.putExtra("Mode", "login_ad");
				intent.putExtra("url", PromoState.activityUrl);
				intent.putExtra("parent", "quickplay");
				SdkStore.currentActivity.startActivity(intent);
			}
		} else {
			Intent intent = new Intent(SdkStore.appContext, QuickPlayActivity.class);
			intent.putExtra("password", activity.password);
			intent.putExtra("json", activity.loginJson);
			intent.putExtra("screenShot", false);
			intent.putExtra("parent", "login");
			activity.startActivity(intent);
		}
		// Every path ends by closing this screen.
		activity.finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 3 and 4 with result 1 start a token exchange, and a code of "-1" is
		// skipped.
		if (requestCode == 3 || requestCode == 4) {
			if (resultCode == 1) {
				String code = data.getStringExtra("code");
				if (!code.equals("-1")) {
					new Thread(new ThirdLoginOAuthTokenTask(this, loginType, code))
							.start();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so that touches outside the window do not close this
		// screen.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(getApplicationContext(), "layout",
				"xysdk_third_login"));
		coupons = new ArrayList<Map<String, String>>();
		hintDialog = new HintDialog(this, "XYSDKHintDialog", true);
		transparentHintDialog = new HintDialog(SdkStore.appContext,
				"XYSDKHintDialogTransparent");
		secondHintDialog = new HintDialog(this, "XYSDKHintDialog", true);
		LinearLayout layout_QQLogin = ((LinearLayout) super
				.findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
						"xysdk_qq_login_btn")));
		LinearLayout layout_WXLogin = ((LinearLayout) super
				.findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
						"xysdk_wx_login_btn")));
		ImageView BackBtn = (ImageView) super.findViewById(ResourceUtil.getResId(
				getApplicationContext(), "id", "xysdk_close_btn"));
		if (SdkStore.qqLoginEnabled)
			layout_QQLogin.setVisibility(View.VISIBLE);
		else {
			layout_QQLogin.setVisibility(View.GONE);
		}

		if (SdkStore.wxLoginEnabled)
			layout_WXLogin.setVisibility(View.VISIBLE);
		else {
			layout_WXLogin.setVisibility(View.GONE);
		}
		layout_QQLogin.setOnClickListener(new ThirdLoginQqClickListener(this));
		
		BackBtn.setOnClickListener(new ThirdLoginBackClickListener(this));
		
		layout_WXLogin.setOnClickListener(new ThirdLoginWeixinClickListener(this));
		
	}

	// 物理返回键 重写
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only on its first press; repeats from a held key fall through to
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			returnToLogin();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Shows a dialog that lists the user's coupon and discount tickets, with a count of them, and runs
 * a countdown timer while it is visible. Tickets come in either as JSON through
 * handleCouponsResult or as ready-made maps through initData. Both fill the shared couponsList,
 * which CouponAdapter reads to fill recycled rows. The views and the adapter are built in
 * onCreate, so initData works only after the dialog has been shown. When a dialog opened after
 * login is dismissed, it moves on to an activity page or an ID screen, or reports the login
 * result, and then closes.
 */
package com.lorretra.xysdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.view.common.CountDownTimer2;
import com.lorretra.xysdk.view.common.UiHelper;

/**
 * 红包提示
 */
public class CouponsDialog extends Dialog {

	private TextView coupons_count; // 优惠券数量
	private LinearLayout ll_tips;
	private LinearLayout ll_tips_header;
	private ListView listView;
	/**
	 * Backs the adapter; each entry maps overamount, reduceamount, category, rate, name, enddate
	 * and ticketid to string values, which the adapter parses back to numbers.
	 */
	ArrayList<Map<String, String>> couponsList = new ArrayList<Map<String, String>>(); // 代金券
	CouponAdapter adapter;
	private CountDownTimer2 downTimer;
	private static String flagValue = "123";
	/**
	 * Set only by the two-argument initData; dismiss checks it to decide whether to continue the
	 * post-login flow.
	 */
	private Boolean isLogin=false;
	Handler handler = new CouponsResultHandler(this);
	private DecimalFormat df;
	private Context context;

	public CouponsDialog(Context context) {
		super(context, ResourceUtil.getResourceId(context.getApplicationContext(), "style", "XYSDKHintDialogTransparent"));
		this.context = context;
	}

	public CouponsDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	protected CouponsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/**
	 * Returns true only when SdkStore.appKey is "1" or "12"; in that case the dialog and its rows
	 * get explicit density-scaled sizes instead of the layout defaults.
	 */
	private Boolean isFlagSet(){
		if(flagValue.equals("123")){
			flagValue = SdkStore.appKey;
 		}
		if (SdkStore.appKey.equals("1") || SdkStore.appKey.equals("12")) {
				return true;
		} else {
			return false;
		}
	}

	private void initView() {
		df = new DecimalFormat("######0.00");
		ll_tips = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				context.getApplicationContext(), "id", "ll_tips"));
		ll_tips_header = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				context.getApplicationContext(), "id", "ll_tips_header"));
		if(isFlagSet()){
			// Sizes scale with density over 192 using integer arithmetic, e.g. at 480 dpi the
			// width is 600 * 480 / 192 = 1500 px.
			ll_tips.getLayoutParams().width = 600 * SdkStore.screenDensityDpi / 192;
			ll_tips.getLayoutParams().height = 475 * SdkStore.screenDensityDpi / 192;
			ll_tips_header.getLayoutParams().height = 65 * SdkStore.screenDensityDpi / 192;
		}
		coupons_count = (TextView) findViewById(ResourceUtil.getResourceId(
				context.getApplicationContext(), "id",
				"xysdk_coupons_count"));
		listView = (ListView) findViewById(ResourceUtil.getResourceId(
				context.getApplicationContext(), "id",
				"xysdk_coupons_tips"));
		adapter = new CouponAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * The countdown is cancelled first, then any follow-up screen is started, and super.dismiss
	 * runs last, so the dialog closes after navigation has begun.
	 */
	@Override
	public void dismiss() {
		// Stops the timer that show() created; it is cleared so that a later show() starts a new
		// one.
		downTimer.cancel();
		downTimer = null;
		if (isLogin) {
			// When no activity refresh is pending and both recharge and activities are enabled,
			// the activity detail page opens with the stored activity URL; otherwise the login
			// flow continues.
			if (!PromoState.needActivityRefresh()
					&& SdkStore.rechargeEnabled
					&& SdkStore.activityEnabled) {
				Intent li = new Intent(SdkStore.appContext,
						ActivityDetailDialog.class);
				li.putExtra("Mode", "login_ad");
				li.putExtra("url", PromoState.activityUrl);
				li.putExtra("parent", "quickplay");
				context.startActivity(li);
			} else {
				// With login flags present, the ID screen opens with type 3; without them, login
				// success is reported at once with code 200 and the game user info.
				if (SdkStore.hasLoginFlags()) {
					Intent intent = new Intent(SdkStore.currentActivity,
							IDActivity.class);
					intent.putExtra("parent", "couponsDialog-ID");
					intent.putExtra("type", 3);
					SdkStore.currentActivity.startActivity(intent);
				} else {
					 SdkStore.notifyLoginResult(200, SdkStore.gameUserInfo);
				}
			}

		}
		super.dismiss();
	}

	/**
	 * Appends one map per element of "tickets" without clearing the list or notifying the adapter.
	 * Missing fields become 0 or "" through the opt getters. A missing "tickets" array throws
	 * JSONException, which is swallowed and leaves the list unchanged.
	 */
	public void handleCouponsResult(JSONObject jo) {
		JSONObject objInfo;
		try {
			JSONArray jsonArray = jo.getJSONArray("tickets");
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				objInfo = (JSONObject) jsonArray.opt(i);
				map.put("overamount", objInfo.optInt("overamount") + "");
				map.put("reduceamount", objInfo.optInt("reduceamount") + "");
				map.put("category", objInfo.optString("category"));
				map.put("rate", objInfo.optInt("rate") + "");
				map.put("name", objInfo.optString("name"));
				map.put("enddate", objInfo.optLong("enddate")+"");
				map.put("ticketid", objInfo.optInt("id")+ "");
				couponsList.add(map);
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Replaces the whole list with the given entries, refreshes the rows and shows the new size as
	 * the count; adapter and coupons_count exist only after onCreate.
	 */
	public void initData(ArrayList<Map<String, String>> couponsList) {
		this.couponsList.clear();
		this.couponsList.addAll(couponsList);
		adapter.notifyDataSetChanged();
		coupons_count.setText(this.couponsList.size() + "");
	}
	/**
	 * Stores the login flag before filling the data, so that a later dismiss knows whether to run
	 * the login follow-up.
	 */
	public void initData(ArrayList<Map<String, String>> couponsList,boolean isLogin) {
		this.isLogin=isLogin;
		initData(couponsList);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(context.getApplicationContext(), "layout",
				"xysdk_coupons_tips_dialog"));
		setCancelable(true);
		initView();
	}

	@Override
	public void show() {
		super.show();
		// A new timer is created on each show and is assigned the value returned by start2().
		downTimer = new CouponsCountdownTimer(this).start2();
	}

	/**
	 * Reads couponsList directly, so every change to the list must be followed by
	 * notifyDataSetChanged to keep the ListView consistent.
	 */
	final class CouponAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return couponsList.size();
		}

		@Override
		public final Object getItem(int position) {
			return couponsList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// Row ids are just list positions, so they change whenever the list is replaced.
			return position;
		}

		@Override
		public final View getView(final int position, View convertView,
				final ViewGroup parent) {
			final String category = couponsList.get(position).get("category");
			ViewHolder holder = null;
			// New rows are inflated once and their child views are cached in a ViewHolder tag;
			// recycled rows reuse the holder, so the sizing below is applied only at inflation.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater
						.from(context)
						.inflate(
								ResourceUtil.getResourceId(context.getApplicationContext(),
										"layout",
										"xysdk_discount_tips_item"),
								null);
				holder.itemLayout = (LinearLayout) convertView
						.findViewById(ResourceUtil.getResourceId(
								context.getApplicationContext(), "id",
								"xysdk_coupons_item"));
				holder.rateFirstText = (TextView) convertView.findViewById(ResourceUtil
						.getResourceId(context.getApplicationContext(), "id",
								"xysdk_rate_first"));
				holder.rateText = (TextView) convertView.findViewById(ResourceUtil
						.getResourceId(context.getApplicationContext(), "id",
								"xysdk_xysdk_rate_text"));
				holder.reduceAmountText = (TextView) convertView.findViewById(ResourceUtil
						.getResourceId(context.getApplicationContext(), "id",
								"xysdk_reduceamount"));
				holder.overAmountText = (TextView) convertView.findViewById(ResourceUtil
						.getResourceId(context.getApplicationContext(), "id",
								"xysdk_overamount"));
				holder.validityText = (TextView) convertView.findViewById(ResourceUtil
						.getResourceId(context.getApplicationContext(), "id",
								"xysdk_validity_dete"));
				holder.titleText = (TextView) convertView.findViewById(ResourceUtil
						.getResourceId(context.getApplicationContext(), "id",
								"xysdk_coupons_title"));
				holder.couponLayout=(LinearLayout) convertView.findViewById(ResourceUtil
						.getResourceId(context.getApplicationContext(), "id",
								"xysdk_coupons_layout_item"));
				holder.discountLayout=(LinearLayout) convertView.findViewById(ResourceUtil
						.getResourceId(context.getApplicationContext(), "id",
								"xysdk_discount_layout_item"));

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
				if (isFlagSet()) {
							params.width = 430 * SdkStore.screenDensityDpi / 192;
							params.height = 120 * SdkStore.screenDensityDpi / 192;
							holder.itemLayout.setPadding(42  * SdkStore.screenDensityDpi / 192,
									20 * SdkStore.screenDensityDpi / 192, 0, 0);
							// Text size shrinks as density grows, e.g. at 480 dpi the factor is
							// 1.35 - 0.384 = 0.966, giving a title size of 11.592.
							holder.titleText.setTextSize((float) (1.35 - 0.0008 * SdkStore.screenDensityDpi) * 12);
							holder.validityText.setTextSize((float) (1.35 - 0.0008 * SdkStore.screenDensityDpi) * 8);
							holder.rateFirstText.setTextSize((float) (1.35 - 0.0008 * SdkStore.screenDensityDpi) * 20);
							holder.rateText.setTextSize((float) (1.35 - 0.0008 * SdkStore.screenDensityDpi) * 10);
							holder.reduceAmountText.setTextSize((float) (1.35 - 0.0008 * SdkStore.screenDensityDpi) * 18);
							LinearLayout.LayoutParams sparams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							sparams.setMargins(0, 10 * SdkStore.screenDensityDpi / 192, 0, 0);
							holder.validityText.setLayoutParams(sparams);
				}
				// This 8 px vertical margin is set on every newly inflated row, whether or not the
				// scaled sizes were applied.
				params.setMargins(0, 8, 0, 8);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleText.setText(couponsList.get(position).get("name"));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// enddate holds seconds, so it is multiplied by 1000 to get the milliseconds that Date
			// expects, then formatted as year-month-day.
			String d = sdf.format(new Date(Long.parseLong(couponsList
					.get(position).get("enddate").toString()) * 1000));
			
			holder.validityText.setText("有效期至" + d);
			// Only one of the two sub-layouts stays visible per row: the discount layout for
			// "discount", the amount layout for "coupon".
			if (category.equals("discount")) {
				holder.discountLayout.setVisibility(View.VISIBLE);
				holder.couponLayout.setVisibility(View.GONE);
				// rate is split into its first digit and the rest, e.g. "85" shows as 8 and ".5
				// 折".
				String rate = UiHelper.rateDigits(couponsList.get(position).get("rate"));
				holder.rateFirstText.setText(rate.substring(0, 1));
				holder.rateText.setText("." + rate.substring(1, 2) + " 折");
				
			}else if(category.equals("coupon")){
				holder.discountLayout.setVisibility(View.GONE);
				holder.couponLayout.setVisibility(View.VISIBLE);
				int overamount = Integer.parseInt(couponsList.get(position).get("overamount"));
				int reduceamount = Integer.parseInt(couponsList.get(position).get("reduceamount"));
				// Amounts are stored in cents and shown with two decimals, e.g. reduceamount 1050
				// gives "￥10.50".
				holder.reduceAmountText.setText("￥"+df.format(reduceamount/100.0));
				holder.overAmountText.setText("消费满"+df.format(overamount/100.0)+"元可使用");
			}

			return convertView;
		}

		/**
		 * Caches the row's child views so that getView does not look them up again on recycled
		 * rows.
		 */
		private final class ViewHolder {
			/** 折扣*/
			private TextView rateFirstText,rateText;
			/** 真金券*/
			private TextView reduceAmountText,overAmountText;
			/**  有效期.*/
			private TextView validityText;
			/**  标题 */
			private TextView titleText;
			private LinearLayout itemLayout,couponLayout, discountLayout;
		}
	}
}

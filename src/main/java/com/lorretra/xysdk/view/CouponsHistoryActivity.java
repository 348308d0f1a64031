/*
 * Shows a grid of coupon and discount tickets, marking each one as used or expired. onCreate sizes
 * every grid cell from the screen width and orientation, then attaches click and scroll listeners
 * that each receive this activity. onResume posts message 3 to the shared handler and starts a
 * query that carries the handler, the current totalCount and SdkStore.ticketStatusInvalid.
 * parseTickets turns a JSON reply into string maps and appends them to coupons, and CouponsAdapter
 * draws those maps row by row. Leaving with the back key reports a click with code 98 before the
 * screen finishes.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.UiHelper;

public class CouponsHistoryActivity extends Activity {
	
	/**
	 * Id of the calling screen, read from the "parent" intent extra; it prefixes the stats keys
	 * reported here.
	 */
	String parentId;
	/**
	 * Pixel size of one grid cell, computed once in onCreate and applied to each newly inflated
	 * row.
	 */
	private int itemWidth;
	private int itemHeight;
	private int orientation;
	private DisplayMetrics displayMetrics;
	private DecimalFormat priceFormat;
	private final int typeAll = 1;
	private final int typeDiscount = 2;
	private final int typeCoupon = 3;
	private final int typeExpired = 5;
	private final int typeUsed = 4;
	/**
	 * Backing list for the adapter; parseTickets only appends to it, and every value it stores is
	 * a string.
	 */
	ArrayList<Map<String, String>> coupons = new ArrayList<Map<String,String>>();
	/**
	 * Set to coupons.size() at the end of each parseTickets call and passed to the query started
	 * on every resume.
	 */
	int totalCount = 0;
	int pageCount = 0;
	CouponsAdapter adapter;
	private LinearLayout backButton;
	LinearLayout noNetworkLayout;
	LinearLayout moreLayout;
	LinearLayout noRecordsLayout;
	LinearLayout loadingAnimationLayout;
	ImageView loadingImage;
	LinearLayout loadingAnimationBottom;
	ImageView loadingImageBottom;
	LinearLayout loadingMoreLayout;
	TextView moreText;
	GridView couponsList;
	private LinearLayout couponsLayout;
	int loadState = 0;
	Animation animation;
	/**
	 * Built with this activity; onResume and onDestroy post numbered messages to it, and onResume
	 * also hands it to RequestLauncher.
	 */
	Handler handler = new CouponsHistoryHandler(this);
	
	//退出界面并上报状态
	final void exitWithStats() {
		// The stats key is the parent id plus "-couponhistory", so parent "home" reports
		// "home-couponhistory" with code 98.
		StatsReporter.reportClick(parentId + "-couponhistory", "98", "");
		finish();
	}
	
	/**
	 * Reads straight from the outer coupons list, so list changes appear once the adapter is
	 * notified; every item id is 0.
	 */
	final class CouponsAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return coupons.size();
		}

		@Override
		public final Object getItem(int position) {
			return coupons.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			
			// The category picks which of the two layouts the row shows; any other value leaves
			// both visibilities as the recycled view had them.
			String type = coupons.get(position).get("category");

			CouponViewHolder holder = null;
			// A new view is inflated and its child views are cached in a holder stored as the tag.
			// The cell size is set only here, because a recycled view already carries it.
			if (convertView == null) {
				holder = new CouponViewHolder();

				convertView = LayoutInflater.from(CouponsHistoryActivity.this).inflate(ResourceUtil.getIdentifier(getApplicationContext(), "layout", "xysdk_discount_history_item"), null);
				holder.rateFirstText = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_rate_first"));
				holder.rateText = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_xysdk_rate_text"));
				holder.reduceText = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_reduceamount"));
				holder.overText = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_overamount"));
				
				holder.couponLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_coupons_layout_item"));
				holder.discountLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_discount_layout_item"));
				holder.couponItemLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_coupons_item"));
				holder.couponItemLayout.getLayoutParams().height = itemHeight;
				holder.couponItemLayout.getLayoutParams().width = itemWidth;
				holder.validityText = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_validity_dete"));
				holder.titleText = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_coupons_title"));
				holder.typeImage = (ImageView)convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_coupons_type"));
				convertView.setTag(holder);
			} else {
				holder = (CouponViewHolder) convertView.getTag();
			}
			
			// Both branches set both visibilities, since a recycled view may still show the other
			// category's layout.
			if (type.equals("discount")) {
				holder.discountLayout.setVisibility(View.VISIBLE);
				holder.couponLayout.setVisibility(View.GONE);			
				// The rate is expected to be a two-digit integer: 85 shows as "8" and ".5折".
				String rate = UiHelper.rateDigits(coupons.get(position).get("rate"));
				holder.rateFirstText.setText(rate.substring(0, 1));
				holder.rateText.setText("." + rate.substring(1,2) + "折");
				
				holder.rateFirstText.setTextColor(Color.parseColor("#555555"));
				holder.rateText.setTextColor(Color.parseColor("#555555"));
			}
			else if (type.equals("coupon")) {
				holder.discountLayout.setVisibility(View.GONE);
				holder.couponLayout.setVisibility(View.VISIBLE);
				// Amounts are whole cents: reduceamount 1500 shows as ￥15.00 and overamount 10000
				// as 100.00 through priceFormat.
				int overamount = Integer.parseInt(coupons.get(position).get("overamount"));
				int reduceamount = Integer.parseInt(coupons.get(position).get("reduceamount"));
				holder.reduceText.setText("￥" + priceFormat.format(reduceamount/100.0));
				holder.overText.setText("消费满" + priceFormat.format(overamount/100.0) + "元可使用");
				
				holder.reduceText.setTextColor(Color.parseColor("#555555"));
				holder.overText.setTextColor(Color.parseColor("#555555"));
			}
			
			// parseTickets stores usedid through optInt, so a missing value becomes "0" and the
			// row gets the expired image; a positive id marks the ticket as used.
			String usedid = coupons.get(position).get("usedid");
			if (usedid != null && usedid.length() != 0 ) {
				if (Integer.parseInt(usedid) > 0) {
					holder.typeImage.setImageResource(ResourceUtil.getIdentifier(getApplicationContext(), "drawable", "xysdk_coupon_used"));
				}else {
					holder.typeImage.setImageResource(ResourceUtil.getIdentifier(getApplicationContext(), "drawable", "xysdk_coupon_expire"));
				}
			}

			// Every row gets the same background, whatever its category or image.
			holder.couponItemLayout.setBackgroundResource(ResourceUtil.getIdentifier(getApplicationContext(), "drawable", "xysdk_coupons_expired_bg"));
			holder.titleText.setText(coupons.get(position).get("name"));
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// enddate is in seconds and is multiplied by 1000 for Date; the date is formatted in
			// the device's default time zone.
			String ymd = sdf.format(new Date(Long.parseLong(coupons.get(position).get("enddate").toString()) * 1000));  
			holder.validityText.setText("有效期至" + ymd);
			return convertView;
		}

		private final class CouponViewHolder {
			private TextView rateFirstText, rateText, reduceText, overText, titleText, validityText;
			private LinearLayout couponItemLayout, discountLayout, couponLayout;
			private ImageView typeImage;
		}
	}
	
	/**
	 * Appends one string map per element of the "tickets" array. optInt and optLong turn missing
	 * numbers into "0", and optString turns missing text into an empty string. The JSON field "id"
	 * is stored under the key "ticketid".
	 */
	public final void parseTickets(JSONObject jobj) {
		JSONArray ticketsJSON;
		try {
			ticketsJSON = jobj.getJSONArray("tickets");
			for (int i=0; i<ticketsJSON.length(); i++){
				HashMap<String, String> coupon = new HashMap<String, String>();
				JSONObject ticket = (JSONObject) ticketsJSON.opt(i);
				coupon.put("overamount", new StringBuilder(String.valueOf(ticket.optInt("overamount"))).toString());
				coupon.put("reduceamount",new StringBuilder(String.valueOf(ticket.optInt("reduceamount"))).toString());
				coupon.put("category", ticket.optString("category"));
				coupon.put("name", ticket.optString("name"));
				coupon.put("rate", new StringBuilder(String.valueOf(ticket.optInt("rate"))).toString());
				coupon.put("enddate", new StringBuilder(String.valueOf(ticket.optLong("enddate"))).toString());
				coupon.put("ticketid", new StringBuilder(String.valueOf(ticket.optInt("id"))).toString());
				coupon.put("usedid", new StringBuilder(String.valueOf(ticket.optInt("usedid"))).toString());
				coupons.add(coupon);
			}
		} catch (final JSONException e) {}
		totalCount = coupons.size();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				  WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		// Orientation is read once; both the layout and the cell size chosen below depend on it.
		orientation = this.getResources().getConfiguration().orientation;
		displayMetrics = new DisplayMetrics();
		priceFormat = new DecimalFormat("######0.00");
		this.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		parentId = getIntent().getStringExtra("parent");
		StatsReporter.reportDetail("couponhistory", parentId);

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// In portrait, a 1080 px wide screen gives cells 1080/1.12 = 964 px wide and 964/2.8 =
			// 344 px high.
			itemWidth = (int) (displayMetrics.widthPixels/1.12);
			itemHeight = (int) (itemWidth/2.8);
			setContentView(ResourceUtil.getIdentifier(getApplicationContext(), "layout", "xysdk_coupons_history_portrait"));
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 2.24 is twice the portrait divisor: a 1920 px wide screen gives 857 x 306 px cells,
			// with the same 2.8 aspect ratio.
			itemWidth = (int) (displayMetrics.widthPixels/2.24);
			itemHeight = (int) (itemWidth/2.8);
			setContentView(ResourceUtil.getIdentifier(getApplicationContext(), "layout", "xysdk_coupons_history_landscape"));
		}	
	
		adapter = new CouponsAdapter();
		// Views are looked up only after setContentView, since findViewById searches the layout
		// set above.
		moreText = (TextView) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_more_text"));
		backButton = (LinearLayout)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_back_btn"));
		noNetworkLayout = (LinearLayout)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_no_network"));
		moreLayout = (LinearLayout)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_more"));
		noRecordsLayout = (LinearLayout)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_no_records"));
		loadingAnimationLayout = (LinearLayout)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_loading_animation"));
		loadingImage = (ImageView)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_loading_image"));
		loadingAnimationBottom = (LinearLayout)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_loading_animation_bottom"));
		loadingImageBottom = (ImageView)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_loading_image_bottom"));
		loadingMoreLayout = (LinearLayout)findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_loading_more_layout"));
		couponsList = (GridView) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_coupons_list"));
		couponsLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_coupons_layout"));
		couponsLayout.setOnClickListener(new CouponsHistoryToCouponsListener(this));
		moreLayout.setOnClickListener(new CouponsHistoryRefreshListener(this));
		backButton.setOnClickListener(new CouponsHistoryRetryListener(this));
		couponsList.setOnScrollListener(new CouponsHistoryScrollListener(this));			
		
	}	
	
	@Override
	protected void onDestroy() {
		// Message 5 is posted only if the animation exists and has started.
		if (animation != null && animation.hasStarted()) {
			handler.sendEmptyMessage(5);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back event is handled and consumed here; repeats and other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {		
			exitWithStats();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		// Message 3 is queued before the query is launched, and the query runs again on every
		// resume with the current totalCount.
		handler.sendEmptyMessage(3);
		RequestLauncher.startIndexedQuery(handler, totalCount, SdkStore.ticketStatusInvalid);
		super.onResume();
	}
}

/*
 * Shows a grid of tickets in a full-screen activity, each drawn either as a discount rate or as a
 * coupon with a spend threshold. onCreate sizes the grid cells from the screen width and
 * orientation and picks a portrait or landscape layout. It then attaches listeners that each
 * receive this activity and starts a RequestLauncher query, passing it the CouponsHandler.
 * parseTickets flattens ticket JSON into string maps appended to the shared tickets list, which
 * CouponsAdapter reads when drawing each cell. A back press reports through StatsReporter before
 * finishing, and teardown may notify the handler.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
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

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.UiHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsActivity extends Activity {

	/**
	 * MSG_SHOW_LIST and MSG_CLOSE are the codes this class sends itself.
	 */
	private final int MSG_INIT = 1;
	private final int MSG_LOAD_MORE = 2;
	private final int MSG_SHOW_LIST = 3;
	private final int MSG_ERROR = 4;
	private final int MSG_CLOSE = 5;

	/**
	 * The two-decimal money format shared by every coupon cell; it is created in onCreate, so
	 * getView must not run before that.
	 */
	private DecimalFormat priceFormat;
	CouponsAdapter adapter;
	/**
	 * Set to tickets.size() after each parseTickets call and passed as the index argument of the
	 * list query.
	 */
	int ticketCount = 0;
	int pageCount = 0;
	int pageSize = 0;
	String parentId;

	TextView moreText;
	GridView couponsList;
	LinearLayout loadingAnimationLayout;
	LinearLayout loadingAnimationBottom;
	LinearLayout moreLayout;
	LinearLayout loadingMoreLayout;
	LinearLayout noRecordsLayout;
	LinearLayout noNetworkLayout;
	ImageView loadingImage;
	ImageView loadingImageBottom;
	/**
	 * One flat string map per ticket, in the order received; parseTickets only appends, so later
	 * results extend earlier ones.
	 */
	ArrayList<Map<String, String>> tickets = new ArrayList<Map<String, String>>();
	Animation loadingAnimation;
	private LinearLayout historyLayout;

	private LinearLayout backButton;
	private DisplayMetrics displayMetrics;
	private int orientation;
	/**
	 * Cell size in pixels, fixed in onCreate from the screen width and applied to each newly
	 * inflated cell.
	 */
	private int itemHeight;
	private int itemWidth;

	/**
	 * Created with the activity itself, before onCreate runs, and handed to each RequestLauncher
	 * call.
	 */
	Handler handler = new CouponsHandler(this);

	/**
	 * Reports the exit as a click keyed by parentId followed by "-coupon", then finishes; a null
	 * parentId yields the key "null-coupon".
	 */
	final void reportAndClose() {
		StatsReporter.reportClick(parentId + "-coupon", "98", "");

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; a held button repeats with a count above zero and
		// goes to the default handling, so one press closes the screen once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			reportAndClose();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Reads the activity's tickets list directly and keeps no copy of it.
	 */
	final class CouponsAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return tickets.size();
		}

		@Override
		public final Object getItem(int position) {
			return tickets.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// Ids are list positions, not the stored ticketid values.
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The category comes from optString in parseTickets, so it is empty rather than null
			// when the JSON lacked it.
			final String cofirmType = tickets.get(position).get("category");
			// Views are inflated and looked up only for a fresh cell; recycled cells reuse the
			// holder kept in their tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CouponsActivity.this)
						.inflate(
								ResourceUtil.getResourceId(
										getApplicationContext(), "layout",
										"xysdk_discount_item"), null);

				holder.itemLayout = (LinearLayout) convertView
						.findViewById(ResourceUtil.getResourceId(
								getApplicationContext(), "id",
								"xysdk_coupons_item"));
				// The size is applied once at inflation, and recycled cells keep it; this holds
				// because itemWidth and itemHeight do not change after onCreate.
				holder.itemLayout.getLayoutParams().height = itemHeight;
				holder.itemLayout.getLayoutParams().width = itemWidth;

				holder.rateFirstView = (TextView) convertView
						.findViewById(ResourceUtil.getResourceId(
								getApplicationContext(), "id",
								"xysdk_rate_first"));
				holder.rateTextView = (TextView) convertView
						.findViewById(ResourceUtil.getResourceId(
								getApplicationContext(), "id",
								"xysdk_xysdk_rate_text"));
				holder.reduceAmountView = (TextView) convertView
						.findViewById(ResourceUtil.getResourceId(
								getApplicationContext(), "id",
								"xysdk_reduceamount"));
				holder.overAmountView = (TextView) convertView
						.findViewById(ResourceUtil.getResourceId(
								getApplicationContext(), "id",
								"xysdk_overamount"));

				holder.validityDate = (TextView) convertView
						.findViewById(ResourceUtil.getResourceId(
								getApplicationContext(), "id",
								"xysdk_validity_dete"));

				holder.titleView = (TextView) convertView
						.findViewById(ResourceUtil.getResourceId(
								getApplicationContext(), "id",
								"xysdk_coupons_title"));

				holder.couponLayout = (LinearLayout) convertView
						.findViewById(ResourceUtil.getResourceId(
								getApplicationContext(), "id",
								"xysdk_coupons_layout_item"));
				holder.discountLayout = (LinearLayout) convertView
						.findViewById(ResourceUtil.getResourceId(
								getApplicationContext(), "id",
								"xysdk_discount_layout_item"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleView.setText(tickets.get(position).get("name"));
			// enddate is stored in seconds and Date needs milliseconds, hence the multiply by
			// 1000; a missing enddate was stored as "0" and formats as the epoch start.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String endDate = formatter.format(new Date(Long.parseLong(tickets
					.get(position).get("enddate").toString()) * 1000L));
			holder.validityDate.setText("\u6709\u6548\u671f\u81f3" + endDate);

			// A category other than these two changes neither layout's visibility, so a recycled
			// cell keeps whatever its previous ticket set.
			if (cofirmType.equals("discount")) {
				holder.discountLayout.setVisibility(View.VISIBLE);
				holder.couponLayout.setVisibility(View.GONE);
				// The rate is stored as an integer string whose first digit is shown whole and
				// whose second digit follows a point. For example, "85" is shown as "8" and ".5".
				String rate = UiHelper.rateDigits(tickets.get(position).get("rate"));
				// These substrings need rate to hold at least two characters.
				holder.rateFirstView.setText(rate.substring(0, 1));
				holder.rateTextView.setText(".".concat(rate.substring(1, 2))
						+ "\u6298");
			} else if(cofirmType.equals("coupon")) {
				holder.discountLayout.setVisibility(View.GONE);
				holder.couponLayout.setVisibility(View.VISIBLE);
				// Amounts are whole cents. For example, reduceamount 500 and overamount 10000 show
				// as 5.00 and 100.00. A value of 5 shows as 0.05, because the pattern always keeps
				// one integer digit.
				int overamount = Integer.parseInt(tickets.get(position).get(
						"overamount"));
				int reduceamount = Integer.parseInt(tickets.get(position).get(
						"reduceamount"));

				holder.reduceAmountView.setText("￥"+priceFormat.format(reduceamount / 100.0));
				holder.overAmountView.setText(
						"\u6d88\u8d39\u6ee1"
						+ priceFormat.format(overamount / 100.0)
						+ "\u5143\u53ef\u7528");
			}

			return convertView;
		}

		private final class ViewHolder {
			private LinearLayout itemLayout;
			private TextView reduceAmountView;
			private TextView overAmountView;
			private TextView titleView;
			private TextView rateFirstView;
			private TextView rateTextView;
			private TextView validityDate;
			private LinearLayout couponLayout;
			private LinearLayout discountLayout;
		}
	};

	/**
	 * Copies each ticket's fields into strings, turning missing numbers into "0" and missing text
	 * into "", so getView can parse them without null checks.
	 */
	public final void parseTickets(JSONObject obj) {
		try {
			// A missing or non-array tickets key throws here and adds nothing, but ticketCount is
			// still refreshed below.
			JSONArray array = obj.getJSONArray("tickets");

			for (int i = 0; i < array.length(); i++) {

				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject ticket = (JSONObject) array.opt(i);

				map.put("overamount", String.valueOf(ticket
						.optInt("overamount")));
				map.put("reduceamount", String.valueOf(ticket
						.optInt("reduceamount")));
				map.put("category", ticket.optString("category"));
				map.put("rate", String.valueOf(ticket.optInt("rate")));
				map.put("name", ticket.optString("name"));
				map.put("enddate", String.valueOf(ticket.optLong("enddate")));
				// The JSON id is stored under the key ticketid.
				map.put("ticketid", String.valueOf(ticket.optInt("id")));
				tickets.add(map);
			}
		} catch (JSONException e) {
		}

		ticketCount = tickets.size();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 1 and 2 are the portrait and landscape configuration values; any other value sets no
		// layout and leaves the item size at 0.
		orientation = this.getResources().getConfiguration().orientation;
		displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		priceFormat = new DecimalFormat("######0.00");

		Intent intent = getIntent();
		parentId = intent.getStringExtra("parent");

		StatsReporter.reportDetail("coupon", parentId);

		if (orientation == 1) {// 竖屏

			// Dividing by 1.12 and then by 2.8 keeps a 2.8:1 cell; for example, a 1080-pixel-wide
			// screen gives 964 by 344.
			itemWidth = (int) (displayMetrics.widthPixels / 1.12);
			itemHeight = (int) (itemWidth / 2.8);

			this.setContentView(ResourceUtil.getResourceId(
					getApplicationContext(), "layout",
					"xysdk_coupons_portrait"));// 布局名称
		} else if (orientation == 2) {

			// The divisor 2.24 is twice 1.12, so on the same width cells are half as wide as in
			// portrait; for example, 1920 pixels gives 857 by 306.
			itemWidth = (int) (displayMetrics.widthPixels / 2.24);

			itemHeight = (int) (itemWidth / 2.8);

			this.setContentView(ResourceUtil.getResourceId(
					getApplicationContext(), "layout",
					"xysdk_coupons_landscape"));
		}

		moreText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_more_text"));
		backButton = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_back_btn"));

		noNetworkLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(getApplicationContext(), "id",
						"xysdk_no_network"));

		moreLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_more"));
		noRecordsLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(getApplicationContext(), "id",
						"xysdk_no_records"));
		loadingAnimationLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(getApplicationContext(), "id",
						"xysdk_loading_animation"));
		loadingImage = (ImageView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_loading_image"));
		loadingAnimationBottom = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(getApplicationContext(), "id",
						"xysdk_loading_animation_bottom"));
		loadingImageBottom = (ImageView) findViewById(ResourceUtil
				.getResourceId(getApplicationContext(), "id",
						"xysdk_loading_image_bottom"));
		loadingMoreLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(getApplicationContext(), "id",
						"xysdk_loading_more_layout"));
		couponsList = (GridView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_coupons_list"));
		historyLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(getApplicationContext(), "id",
						"xysdk_coupons_history"));

		// Listeners are attached only after every view has been looked up, and each one receives
		// this activity.
		historyLayout.setOnClickListener(new CouponsHistoryClickListener(this));
		moreLayout.setOnClickListener(new CouponsRefreshClickListener(this));
		backButton.setOnClickListener(new CouponsRetryClickListener(this));
		couponsList.setOnScrollListener(new CouponsScrollListener(this));

		couponsList.setOnItemClickListener(new CouponsItemClickListener(this));

		// The display message is queued before the query starts; ticketCount is still 0 here
		// because nothing has been parsed yet.
		handler.sendEmptyMessage(MSG_SHOW_LIST);
		RequestLauncher.startIndexedQuery(handler, ticketCount,
				SdkStore.ticketStatusValid);

	}

	@Override
	protected void onDestroy() {
		// MSG_CLOSE is sent only when loadingAnimation exists and has started; otherwise teardown
		// sends nothing to the handler.
		if (this.loadingAnimation != null && this.loadingAnimation.hasStarted()) {
			handler.sendEmptyMessage(MSG_CLOSE);
		}
		super.onDestroy();
	}
}

/*
 * Shows the user's paid orders as a list that grows page by page. Each onResume posts message 1 to
 * the handler and starts resumeTask on a new thread. parseRecords turns a reply into display maps
 * appended to records, and RecordAdapter draws them with a portrait or landscape row layout,
 * chosen by the orientation read in onCreate. Rows whose order carries a coupon get an icon with a
 * BillDetailToggleListener, and each map's "open" value decides whether the coupon detail is
 * expanded. The back key reports a click tagged with the parent source before finishing.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;

public class TransactionRecordsActivity extends Activity {

	/**
	 * Read once in onCreate; 1 selects portrait layouts and 2 landscape ones, both for the screen
	 * and for each row.
	 */
	private int orientation;
	ImageView loadingImageBottom;
	LinearLayout loadingBottomLayout;
	private LinearLayout backButton;
	private LinearLayout xybBillButton;
	LinearLayout loadingLayout;
	ImageView loadingImage;
	Animation loadingAnimation;
	ListView recordList;
	LinearLayout moreLayout;
	LinearLayout noNetworkLayout;
	LinearLayout noRecordsLayout;
	TextView moreText;
	RecordAdapter adapter;
	LinearLayout loadingMoreLayout;
	HintDialog hintDialog;
	/**
	 * The "parent" extra from the starting intent, used to tag the stats reports.
	 */
	String parentSource;
	/**
	 * Page-tracking state; parseRecords sets maxCount from each reply's maxcount field.
	 */
	int currentPage = 0;
	int maxCount = 0;
	/**
	 * Each entry holds strings under order_id, pay_way, transaction_money, transaction_dete,
	 * product_name, game_name, ticket and open. parseRecords only appends, so earlier pages stay
	 * in the list.
	 */
	ArrayList<HashMap<String, String>> records = new ArrayList();
	private final int modeA = 1;
	private final int modeB = 3;
	private final int modeC = 2;
	/**
	 * onResume sends it message 1 and onDestroy sends it message 2.
	 */
	Handler handler = new TransactionRecordsHandler(this);
	Runnable resumeTask = new TransactionRecordsFetcher(this);

	final void reportAndFinish() {
		// A parent of "center" gives the source "center-rmbbill"; a missing parent gives
		// "null-rmbbill", because String.valueOf turns null into "null".
		String source = new StringBuilder(String.valueOf(parentSource))
				.append("-rmbbill").toString();
		StatsReporter.reportClick(source, "98", "");
		finish();
	}

	public final void parseRecords(String paramString) {
		try {
			// getString and getInt throw on missing keys, so one incomplete record ends the loop
			// through the catch, keeping the records added before it.
			JSONObject localJSONObject = new JSONObject(paramString);
			JSONArray localJSONArray = localJSONObject
					.getJSONArray("record");
			this.maxCount = localJSONObject.getInt("maxcount");
			for (int i = 0; i < localJSONArray.length(); i++) {
				JSONObject localJSONObject1 = (JSONObject) localJSONArray
						.opt(i);
				HashMap localHashMap = new HashMap();
				localHashMap.put("order_id", localJSONObject1
						.getString("orderno").toString());
				// Channels map to display names; any other channel stores no pay_way key, so that
				// row's payment text is set from a null value.
				if ((localJSONObject1.getString("channel").toString()
						.equals("alipay"))
						|| (localJSONObject1.getString("channel")
								.toString().equals("alipay_qr"))) {
					localHashMap.put("pay_way", "支付宝");
				} else if (localJSONObject1.getString("channel").toString()
						.equals("wx_pub_qr")) {
					localHashMap.put("pay_way", "微信支付");
				} else if (localJSONObject1.getString("channel").toString()
						.equals("upacp")) {
					localHashMap.put("pay_way", "银联");
				} else if (localJSONObject1.getString("channel").toString()
						.equals("qpay")) {
					localHashMap.put("pay_way", "QQ钱包");
				} else if (localJSONObject1.getString("channel").toString()
						.equals("bfb")) {
					localHashMap.put("pay_way", "百度钱包");
				}
				// amount is in cents and is divided by 100 and formatted with two decimals: "1999"
				// becomes "19.99" and "5" becomes "0.05".
				localHashMap.put("transaction_money",
						new DecimalFormat("######0.00").format(Integer
								.parseInt(localJSONObject1.getString(
										"amount").toString()) / 100.0D));
				// createdtime is in seconds, so it is multiplied by 1000 for Date, then formatted
				// in the device's default time zone.
				localHashMap.put(
						"transaction_dete",
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date(Long.parseLong(localJSONObject1
										.getString("createdtime")
										.toString()) * 1000L)));
				localHashMap.put("product_name", localJSONObject1
						.getString("subject").toString());
				localHashMap.put("game_name",
						localJSONObject1.getString("appname").toString());
				// optString turns a missing ticket into an empty string, which getView treats as
				// no coupon.
				localHashMap.put("ticket", localJSONObject1.optString("ticket"));
				// "0" marks the coupon detail as collapsed when the row is first drawn.
				localHashMap.put("open", "0");
				this.records.add(localHashMap);
			}
			// When this reply holds fewer records than maxcount, the scroll listener is removed so
			// scrolling no longer triggers loading. The more button keeps its own listener.
			if (localJSONArray.length() < this.maxCount) {
				this.recordList.setOnScrollListener(null);
			}
		} catch (JSONException paramString2) {
			paramString2.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature 1 is Window.FEATURE_NO_TITLE and flag 1024 is
		// WindowManager.LayoutParams.FLAG_FULLSCREEN; the feature must be requested before
		// setContentView.
		requestWindowFeature(1);
		getWindow().setFlags(1024, 1024);
		this.orientation = getResources().getConfiguration().orientation;
		this.parentSource = getIntent().getStringExtra("parent");
		StatsReporter.reportDetail("rmbbill", this.parentSource);
		// Orientation values other than 1 and 2 set no layout.
		if (this.orientation == 1) {
			setContentView(ResourceUtil.getResId(getApplicationContext(), "layout",
					"xysdk_transaction_dialog_portrait"));
		} else if (this.orientation == 2) {
			setContentView(ResourceUtil.getResId(getApplicationContext(), "layout",
					"xysdk_transaction_dialog_landscape"));
		}
		this.recordList = ((ListView) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_transaction_list"))); // R.id.xysdk_transaction_list
		this.xybBillButton = ((LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_xybbill_btn"))); // R.id.xysdk_xybbill_btn
		this.moreText = ((TextView) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_more_text"))); // R.id.xysdk_more_text
		this.backButton = ((LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_back_btn"))); // R.id.xysdk_back_btn
		this.noNetworkLayout = ((LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_no_network"))); // R.id.xysdk_no_network
		this.moreLayout = ((LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_more"))); // R.id.xysdk_more
		this.noRecordsLayout = ((LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_no_records"))); // R.id.xysdk_no_records
		this.loadingLayout = ((LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_loading_animation"))); // R.id.xysdk_loading_animation
		this.loadingImage = ((ImageView) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_loading_image"))); // R.id.xysdk_loading_image
		this.loadingBottomLayout = ((LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_loading_animation_bottom"))); // R.id.xysdk_loading_animation_bottom
		this.loadingImageBottom = ((ImageView) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_loading_image_bottom"))); // R.id.xysdk_loading_image_bottom
		this.loadingMoreLayout = ((LinearLayout) findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
				"xysdk_loading_more_layout"))); // R.id.xysdk_loading_more_layout
		
		// Every listener receives this activity; the scroll listener set here is the one
		// parseRecords may later remove.
		this.xybBillButton.setOnClickListener(new OpenBillClickListener(this));
		this.moreLayout.setOnClickListener(new LoadMoreClickListener(this));
		this.backButton.setOnClickListener(new RefreshClickListener(this));
		recordList.setOnScrollListener(new LoadMoreScrollListener(this));
	}

	/**
	 * Reads records directly, so rows reflect appended pages once the list is redrawn; getItemId
	 * is just the position.
	 */
	final class RecordAdapter extends BaseAdapter {
		final TransactionRecordsActivity activity = TransactionRecordsActivity.this;

		public final int getCount() {
			return records.size();
		}

		public final Object getItem(final int position) {
			return records.get(position);
		}

		public final long getItemId(final int position) {
			return position;
		}

		public final View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no view is recycled, and its child views are cached in a
			// ViewHolder tag. Recycled rows reuse the holder and are refilled below, so every
			// field must be set on every bind.
			if (convertView == null) {
				holder = new ViewHolder();
				if (orientation == 1) {
					convertView = LayoutInflater.from(
							TransactionRecordsActivity.this).inflate(
							ResourceUtil.getResId(getApplicationContext(), "layout",
									"xysdk_transaction_item_portrait"),
									null); // R.layout.xysdk_transaction_item_portrait
				} else if (orientation == 2) {
					convertView = LayoutInflater.from(
							TransactionRecordsActivity.this).inflate(
							ResourceUtil.getResId(getApplicationContext(), "layout",
									"xysdk_transaction_item_landscape"),
									null); // R.layout.xysdk_transaction_item_landscape
				}
				holder.money = ((TextView) convertView
						.findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
								"xysdk_transaction_money"))); // R.id.xysdk_transaction_money
				holder.date = ((TextView) convertView
						.findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
								"xysdk_transaction_dete"))); // R.id.xysdk_transaction_dete
				holder.productName = ((TextView) convertView
						.findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
								"xysdk_product_name"))); // R.id.xysdk_product_name
				holder.gameName = ((TextView) convertView
						.findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
								"xysdk_game_name"))); // R.id.xysdk_game_name
				holder.orderId = ((TextView) convertView
						.findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
								"xysdk_order_id"))); // R.id.xysdk_order_id
				holder.payWay = ((TextView) convertView
						.findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
								"xysdk_pay_way"))); // R.id.xysdk_pay_way
				holder.detailImage = ((ImageView) convertView
						.findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
								"xysdk_mybill_detail_image"))); // R.id.xysdk_mybill_detail_image
				holder.detailLayout = ((RelativeLayout) convertView
						.findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
								"xysdk_rmb_details"))); // R.id.xysdk_rmb_details
				holder.couponType = ((TextView) convertView
						.findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
								"xysdk_coupon_type"))); // R.id.xysdk_coupon_type
				holder.couponContent = ((TextView) convertView
						.findViewById(ResourceUtil.getResId(getApplicationContext(), "id",
								"xysdk_coupon_content"))); // R.id.xysdk_coupon_content
				convertView.setTag(holder);
			} else {
				holder = ((ViewHolder) convertView.getTag());
			}
			holder.payWay.setText(records.get(position).get("pay_way"));
			TextView localTextView = holder.money;
			StringBuilder localStringBuilder = new StringBuilder();
			localStringBuilder.append("￥").append(
					(String) ((HashMap) records.get(position))
							.get("transaction_money"));
			localTextView.setText(localStringBuilder.toString());
			holder.date.setText((CharSequence) ((HashMap) records
					.get(position)).get("transaction_dete"));
			holder.productName.setText((CharSequence) ((HashMap) records.get(position)).get("product_name"));
			holder.gameName.setText((CharSequence) ((HashMap) records.get(position)).get("game_name"));
			holder.orderId.setText((CharSequence) ((HashMap) records.get(position)).get("order_id"));
			// Coupon detail is offered only when ticket is not "[]" and is longer than two
			// characters, so an empty string or "{}" counts as no coupon.
			if ((!((String) ((HashMap) records.get(position)).get("ticket")).equals("[]")) && 
					(((String) ((HashMap) records.get((int) position)).get("ticket")).length() > 2)) {
						// "open" equal to "0" shows the open icon and hides the detail area; any
						// other value shows the close icon and the detail area.
						if (((String) ((HashMap) records.get(position)).get("open")).equals("0")) {
							holder.detailImage.setBackgroundResource(ResourceUtil.getResId(getApplicationContext(),"drawable","xysdk_bill_detail_open"));
							holder.detailLayout.setVisibility(View.GONE);
						} else {
							holder.detailImage.setBackgroundResource(ResourceUtil.getResId(getApplicationContext(),"drawable","xysdk_bill_detail_close"));
							holder.detailLayout.setVisibility(View.VISIBLE);
						}
					holder.detailImage.setVisibility(View.VISIBLE);
				try {
					JSONObject localJSONObject = new JSONObject(((String) ((HashMap) records.get(position)).get("ticket")).toString());
					holder.couponType.setText(localJSONObject.optString("name"));
					 DecimalFormat localDecimalFormat = new DecimalFormat("#####0.00");
					 // For category "coupon", the saving is reduceamount in cents, so 500 shows
					 // 优惠5.00. Otherwise rate is the percentage paid, so 50.00 at rate 80 gives 50
					 // × 20 / 100 = 10.00.
					 if (localJSONObject.optString("category").equals("coupon")) {
						 holder.couponContent.setText("优惠" + localDecimalFormat.format(localJSONObject.optDouble("reduceamount") / 100.0));	  
					 } else {
						 double transaction_money = Double.parseDouble((String) ((HashMap) records.get((int) position)).get("transaction_money"));
						 double discount = transaction_money * (100 - localJSONObject.optInt("rate")) / 100.0;
						 holder.couponContent.setText("优惠" + localDecimalFormat.format(discount));
					 }
					
					// A new listener is attached on every bind so it carries this row's holder and
					// position, not those from the view's earlier use.
					holder.detailImage.setOnClickListener(new BillDetailToggleListener(this, holder, position));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Without a coupon the icon is INVISIBLE rather than GONE, so it keeps its space
				// in the row, and the detail area is hidden.
				holder.detailImage.setVisibility(View.INVISIBLE);
				holder.detailLayout.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Holds one row's child views so that recycled rows skip the findViewById lookups.
		 */
		final class ViewHolder {
			ImageView detailImage;
			RelativeLayout detailLayout;
			private TextView couponType;
			private TextView couponContent;
			private TextView money;
			private TextView date;
			private TextView payWay;
			private TextView productName;
			private TextView gameName;
			private TextView orderId;

			private ViewHolder() {
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
		// Message 2 is sent only when a loading animation exists and has started.
		if ((loadingAnimation != null) && (loadingAnimation.hasStarted())) {
			handler.sendEmptyMessage(2);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KEYCODE_BACK; only the first press reports and finishes, and repeats go to
		// default handling.
		if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
			reportAndFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so returning to the screen
		// posts message 1 and fetches again on a new thread.
		this.handler.sendEmptyMessage(1);
		new Thread(this.resumeTask).start();
		super.onResume();
	}
}

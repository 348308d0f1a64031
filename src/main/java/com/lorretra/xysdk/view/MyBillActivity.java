/*
 * Shows a full-screen, paged list of coin records. onCreate inflates the layout for the current
 * orientation, wires views and listeners and calls retry. retry sends message 4 to the handler and
 * requests the page at offset currentPage. parseRecords turns each reply into display maps,
 * appends them to records and advances currentPage by the page's size, so the next request
 * continues where this one ended. MyBillAdapter formats whatever list it was given into rows.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;

/**
 * Paged list of the coin bill (coins spent and received); opens the RMB transaction records.
 */
public class MyBillActivity extends Activity {

	/**
	 * Compared with 2, Configuration.ORIENTATION_LANDSCAPE, to choose both the page layout and the
	 * row layout.
	 */
	private int orientation;
	String parentSource;
	ListView listView;
	LinearLayout moreLayout;
	TextView moreButton;
	LinearLayout loadingBottomLayout;
	LinearLayout loadingMoreLayout;
	ImageView loadingImageBottom;
	LinearLayout loadingLayout;
	ImageView loadingImage;
	Animation loadingAnimation;
	LinearLayout noRecordsLayout;
	LinearLayout noNetworkLayout;
	MyBillAdapter adapter;
	/** Offset of the next page: the number of records loaded so far. */
	int currentPage = 0;
	/** Page size given by the reply's maxcount. */
	int maxCount = 0;
	/**
	 * Every parsed row across all pages, in arrival order.
	 */
	ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
	/**
	 * Only the latest page; it is cleared at the start of each parse.
	 */
	ArrayList<HashMap<String, String>> pageRecords = new ArrayList<HashMap<String, String>>();
	Handler handler = new MyBillHandler(this);

	/**
	 * Adds the reply's "record" page to records; amounts are in cents and createdtime in seconds.
	 */
	final void parseRecords(String data) {
		pageRecords.clear();
		try {
			JSONObject json = new JSONObject(data);
			// maxcount is read before the array, so a reply without "record" still updates
			// maxCount before the exception.
			maxCount = json.getInt("maxcount");
			JSONArray array = json.getJSONArray("record");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("subject", item.optString("subject"));
				map.put("order_id", item.optString("orderno"));
				map.put("category", item.optString("category"));
				// createdtime is in seconds and Date takes milliseconds, hence the factor of 1000.
				// The result is formatted in the device's default time zone.
				map.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date(item.optLong("createdtime") * 1000L)));
				// Amount 1234 becomes "12.34" and 5 becomes "0.05"; the pattern always gives two
				// decimals and at least one integer digit.
				map.put("amount", new DecimalFormat("######0.00").format(item.optInt("amount") / 100.0));
				pageRecords.add(map);
			}
		} catch (JSONException e) {
			// A parse failure stops the loop but keeps the rows parsed before it, and those are
			// still appended below.
			e.printStackTrace();
		}
		records.addAll(pageRecords);
		// currentPage is a record offset, not a page number: after pages of 20 and 15 records it
		// is 35.
		currentPage += pageRecords.size();
	}

	/** Hides the no-network view and requests the page at currentPage again. */
	final void retry() {
		noNetworkLayout.setVisibility(View.GONE);
		handler.sendEmptyMessage(4);
		// Uses the current offset, so a retry after a failed fetch asks for that same page again
		// rather than starting over at zero.
		RequestLauncher.startRecordPositionTask(handler, currentPage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1 and 1024 are Window.FEATURE_NO_TITLE and WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// the feature must be requested before setContentView.
		requestWindowFeature(1);
		getWindow().setFlags(1024, 1024);
		orientation = getResources().getConfiguration().orientation;
		parentSource = getIntent().getStringExtra("parent");
		StatsReporter.reportDetail("xybill", parentSource);
		// Any orientation other than 2, including undefined, gets the portrait layout.
		setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout",
				orientation == 2 ? "xysdk_mybill_dialog_landscape" : "xysdk_mybill_dialog_portrait"));
		listView = (ListView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_mybill_list"));
		loadingBottomLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_loading_more_layout"));
		moreLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_more"));
		moreButton = (TextView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_more_text"));
		loadingMoreLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_loading_animation_bottom"));
		loadingImageBottom = (ImageView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_loading_image_bottom"));
		loadingLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_loading_animation"));
		loadingImage = (ImageView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_loading_image"));
		noRecordsLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_no_records"));
		noNetworkLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_no_network"));

		findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_rmbbill_btn"))
				.setOnClickListener(new MyBillRecordsClickListener(this));
		moreLayout.setOnClickListener(new MyBillRefreshClickListener(this));
		noNetworkLayout.setOnClickListener(new MyBillRetryClickListener(this));
		listView.setOnScrollListener(new MyBillScrollListener(this));
		// The first page, at offset 0, is loaded through the same path the no-network retry uses.
		retry();
	}

	final class MyBillAdapter extends BaseAdapter {
		/**
		 * Kept by reference and read at each call, so rows later added to this list appear after
		 * notifyDataSetChanged.
		 */
		private final ArrayList<HashMap<String, String>> items;

		MyBillAdapter(ArrayList<HashMap<String, String>> items) {
			this.items = items;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their inflated layout; all five texts are overwritten below.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyBillActivity.this).inflate(ResourceUtil.getResourceId(
						getApplicationContext(), "layout",
						orientation == 2 ? "xysdk_mybill_item_landscape" : "xysdk_mybill_item_portrait"), null);
			}
			// parseRecords always fills all five keys, so none of the lookups below returns null
			// for its maps.
			HashMap<String, String> item = items.get(position);
			setText(convertView, "xysdk_bill_subject", item.get("subject"));
			setText(convertView, "xysdk_order_id", item.get("order_id"));
			setText(convertView, "xysdk_bill_category_text", item.get("category"));
			setText(convertView, "xysdk_bill_createtime", item.get("createtime"));
			setText(convertView, "xysdk_bill_amount", item.get("amount"));
			return convertView;
		}

		/**
		 * Resolves the view id by resource name on every call.
		 */
		private void setText(View row, String id, String text) {
			((TextView) row.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", id))).setText(text);
		}
	}
}

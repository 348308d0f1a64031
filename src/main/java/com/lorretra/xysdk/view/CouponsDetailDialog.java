/*
 * Shows the details of one ticket whose fields arrive as string extras on the launching intent.
 * onCreate parses the amounts and end date, reports the view to StatsReporter, looks up the text
 * views and then starts a booking query for the ticket id with the handler. parseApps turns an
 * applicability JSON string into two texts on the dialog, limitText and appsText, chosen by its
 * limittype.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsDetailDialog extends Activity {

	TextView titleView;
	TextView rateView;
	TextView validityView;
	TextView appsView;

	String name;
	String category;
	String rate;
	int reduceAmount;
	int overAmount;
	private String parentId;
	DecimalFormat priceFormat;

	String validity;
	String appsText;
	String limitText;

	private final int MSG_INIT = 1;
	private final int MSG_LOAD = 2;
	private final int MSG_ERROR = 4;

	/**
	 * Built with this dialog at construction and handed to the booking query in onCreate.
	 */
	Handler handler = new CouponsDetailHandler(this);

	// Builds the text describing which games the ticket applies to
	static void parseApps(CouponsDetailDialog dialog, String json) {
		try {
			JSONObject obj = new JSONObject(json);
			dialog.limitText = "";
			dialog.appsText = "";
			if (obj.optString("limittype").equals("whitelist")) {
				dialog.limitText = "\u672c\u6298\u6263\u5238\u9002\u7528\u4e8e";
				// limitText is already set at this point, so a missing apps array throws here and
				// leaves the header with an empty appsText.
				JSONArray apps = obj.getJSONArray("apps");
				for (int i = 0; i < apps.length(); i++) {
					JSONObject app = (JSONObject) apps.opt(i);
					// Each name but the last gets a separator suffix, and the last gets the
					// closing phrase; for apps A, B and C, A and B end with the separator and C
					// ends with the closing text.
					if (i == apps.length() - 1) {
						dialog.appsText = dialog.appsText + "\u201c"
								+ app.optString("name")
								+ "\u201c\u7b49\u661f\u6cb3\u5b98\u65b9\u6e38\u620f";
					} else {
						dialog.appsText = dialog.appsText + "\u201d"
								+ app.optString("name") + "\u201c\uff0c";
					}
				}
				// An empty array replaces the header with a fallback message and clears the names.
				if (apps.length() == 0) {
					dialog.limitText = "\u672a\u83b7\u53d6\u5230\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
					dialog.appsText = "";
				}
				return;
			}
			// Same shape as the whitelist branch, with its own header and closing phrase.
			if (obj.optString("limittype").equals("blacklist")) {
				dialog.limitText = "\u672c\u6298\u6263\u5238\u9002\u7528\u4e8e\u9664";
				JSONArray apps = obj.getJSONArray("apps");
				for (int i = 0; i < apps.length(); i++) {
					JSONObject app = (JSONObject) apps.opt(i);
					if (i == apps.length() - 1) {
						dialog.appsText = dialog.appsText + "\u201d"
								+ app.optString("name")
								+ "\u201c\u4ee5\u5916\u7684\u661f\u6cb3\u5b98\u65b9\u6e38\u620f";
					} else {
						dialog.appsText = dialog.appsText + "\u201d"
								+ app.optString("name") + "\u201c\uff0c";
					}
				}
				if (apps.length() == 0) {
					dialog.limitText = "\u672a\u83b7\u53d6\u5230\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
					dialog.appsText = "";
				}
				return;
			}
			if (obj.optString("limittype").equals("full")) {
				dialog.limitText = "\u672c\u6298\u6263\u5238\u9002\u7528\u4e8e\u6240\u6709\u661f\u6cb3\u5b98\u65b9\u6e38\u620f";
				dialog.appsText = "";
			}
		} catch (JSONException e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(ResourceUtil.getResourceId(getApplicationContext(),
				"layout", "xysdk_coupons_detail_dialog"));

		Intent intent = getIntent();
		String ticketId = intent.getStringExtra("ticketId");
		category = intent.getStringExtra("category");
		name = intent.getStringExtra("name");
		rate = intent.getStringExtra("rate");
		// Both amount extras must be present and numeric; parseInt throws NumberFormatException on
		// null or non-digit text.
		reduceAmount = Integer.parseInt(intent.getStringExtra("reduceamount"));
		overAmount = Integer.parseInt(intent.getStringExtra("overamount"));

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// enddate is in seconds and is multiplied by 1000 to give the milliseconds that Date
		// expects.
		validity = formatter.format(new Date(Long.parseLong(intent.getStringExtra("enddate"))*1000L));
		priceFormat = new DecimalFormat("######0.00");

		parentId = intent.getStringExtra("parent");

		StatsReporter.reportDetail("coupondetail", parentId);

		titleView = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_coupons_detail_titile"));
		rateView = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_coupons_detail_rate"));
		validityView = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_coupons_validity"));
		appsView = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_coupons_apps"));

		// Runs last, after the views are bound, and passes the ticketId extra unchanged.
		RequestLauncher.startBookingQuery(handler, ticketId);
	}
}

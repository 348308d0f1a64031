/*
 * Shows the user's tickets as two grids of coupon cards: those usable for the current payment
 * amount and those that are not. onCreate picks a portrait or landscape layout and sizes the cards
 * from the screen width. It then wires the two grids to CouponAdapter instances over validCoupons
 * and invalidCoupons, queues the loading and init messages on the handler, and starts the ticket
 * query with that same handler. parseTickets flattens a JSON response into string maps in coupons,
 * and splitCoupons sorts such a list into the two lists the adapters read directly. Scrolling to
 * the bottom reveals the load-more controls, and the back key reports a click before finishing.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.MyGridView;
import com.lorretra.xysdk.tools.MyScrollView;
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

/**
 * onCreate registers the activity as scrollView's scroll listener, so onScrolled drives the
 * load-more controls.
 */
public class CouponsFromAppActivity extends Activity implements MyScrollView.OnScrollListener {
    CouponAdapter validAdapter;
    /**
     * Holds the flat ticket records from the last parseTickets call; every value is a string,
     * numbers included, so readers parse them back with Integer.parseInt or Long.parseLong.
     */
    ArrayList<Map<String, String>> coupons = new ArrayList<Map<String, String>>();
    CouponAdapter invalidAdapter;
    LinearLayout noRecordsLayout;
    LinearLayout noNetworkLayout;
    int pageIndex = 0;
    int pageSize = 0;
    LinearLayout loadingAnimationLayout;
    Animation loadingAnimation;
    LinearLayout loadingAnimationBottomLayout;
    MyGridView validGrid;
    MyGridView invalidGrid;
    ImageView loadingImage;
    ImageView loadingImageBottom;
    LinearLayout loadingMoreLayout;
    RelativeLayout splitLine;
    LinearLayout cancelLayout;
    LinearLayout moreButton;
    /**
     * Filled by splitCoupons and held by reference by validAdapter, so the valid grid reads
     * whatever is appended here; invalidCoupons pairs with invalidAdapter the same way.
     */
    ArrayList<Map<String, String>> validCoupons;
    ArrayList<Map<String, String>> invalidCoupons;
    TextView moreText;
    MyScrollView scrollView;
    String parentId;
    /**
     * These are the codes posted to the handler; onCreate sends messageLoading and then
     * messageInit, while splitCoupons sends the literal 2, which equals messageData.
     */
    private final int messageInit = 0x1;
    private final int messageData = 0x2;
    private final int messageLoading = 0x3;
    private final int messageError = 0x4;
    private final int messageEmpty = 0x5;
    private LinearLayout backButton;
    /**
     * Formats with exactly two decimals and at least one integer digit, e.g. 0.5 becomes 0.50 and
     * 15 becomes 15.00.
     */
    private DecimalFormat priceFormat;
    private DisplayMetrics displayMetrics;
    /**
     * Card size in pixels, computed once in onCreate and applied to each newly inflated card in
     * getView.
     */
    private int itemWidth;
    private int itemHeight;
    private int orientation;
    /**
     * Holds a reference to this activity; onCreate and splitCoupons post message codes to it, and
     * it is handed to RequestLauncher with the ticket query.
     */
    Handler handler = new CouponsFromAppHandler(CouponsFromAppActivity.this);

    /**
     * Records the close with StatsReporter before finishing; by string concatenation a null
     * parentId becomes the text null in the reported id.
     */
    final void exitWithReport() {
        StatsReporter.reportClick(parentId + "-paycoupons", "98", "");
        finish();
    }

    // Sorts the loaded tickets into usable and unusable coupons
    static void splitCoupons(CouponsFromAppActivity activity, ArrayList<Map<String, String>> list) {
        // Appends without clearing, so calling this twice with the same list duplicates entries in
        // both lists.
        for (int i = 0; i < list.size(); i++) {
            // A ticket is valid only if useable is 1 and it is either a discount or a coupon whose
            // threshold the payment meets; anything else, including an unknown category, goes to
            // the invalid list.
            if (list.get(i).get("useable").equals("1")) {
                if (list.get(i).get("category").equals("discount")) {
                    activity.validCoupons.add(list.get(i));
                } else if (list.get(i).get("category").equals("coupon")
                        && SdkStore.paymentInfo.getAmount()
                        >= Integer.parseInt(list.get(i).get("overamount"))) {
                    // The threshold test is inclusive and compares in the units stored in
                    // overamount: with a payment amount of 5000, an overamount of 5000 is valid
                    // but 5001 is not.
                    activity.validCoupons.add(list.get(i));
                } else {
                    activity.invalidCoupons.add(list.get(i));
                }
            } else {
                activity.invalidCoupons.add(list.get(i));
            }
        }
        // Checks the accumulated lists rather than the input, so entries left from an earlier call
        // keep code 2 from being sent.
        if (activity.validCoupons.size() <= 0 && activity.invalidCoupons.size() <= 0) {
            activity.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean wasHandled = false;
        // Only the first back event is consumed; repeats from a held key and every other key go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitWithReport();
            wasHandled = true;
        } else {
            wasHandled = super.onKeyDown(keyCode, event);
        }
        return wasHandled;
    }

    @Override
    public final void onScrolled(int l, int t, int range) {
        // Shows the load-more controls once the sum of the first two arguments reaches range;
        // moving away hides the button and loading layout but leaves moreText visible.
        if ((l + t) >= range) {
            moreButton.setVisibility(View.VISIBLE);
            loadingMoreLayout.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
            loadingMoreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which is why this comes ahead
        // of the layout choice.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Orientation is read once here and decides both the layout resource and the card size.
        orientation = getResources().getConfiguration().orientation;
        priceFormat = new java.text.DecimalFormat("######0.00");
        displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        Intent i = getIntent();
        parentId = i.getStringExtra("parent");
        StatsReporter.reportDetail("paycoupons", parentId);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {// vertical screen
            setContentView(ResourceUtil.getResourceId(getApplicationContext(),
                    "layout", "xysdk_coupons_from_app_portrait"));
            // Portrait cards take about 89 percent of the width at a 2.8:1 ratio, e.g. 1080 px
            // gives 964 by 344 after truncation.
            itemWidth = (int) (displayMetrics.widthPixels / 1.12);
            itemHeight = (int) (itemWidth / 2.8);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//horizontal screen
            // Landscape uses half the portrait fraction, e.g. 1920 px gives 857 by 306. Any other
            // orientation value sets no layout and leaves both sizes at zero.
            itemWidth = (int) (displayMetrics.widthPixels / 2.24);
            itemHeight = (int) (itemWidth / 2.8);
            setContentView(ResourceUtil.getResourceId(getApplicationContext(),
                    "layout", "xysdk_coupons_from_app_landscape"));
        }

        // The lists must exist before the adapters are built, since each adapter keeps the
        // reference it is given.
        validCoupons = new ArrayList<Map<String, String>>();
        invalidCoupons = new ArrayList<Map<String, String>>();
        moreText = (TextView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id",
                "xysdk_more_text"));
        backButton = (LinearLayout) findViewById(ResourceUtil.getResourceId(
                getApplicationContext(), "id", "xysdk_back_btn"));
        noNetworkLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
                getApplicationContext(), "id", "xysdk_no_network"));
        moreButton = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(),
                "id", "xysdk_more"));
        noRecordsLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
                getApplicationContext(), "id", "xysdk_no_records"));
        loadingAnimationLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
                getApplicationContext(), "id", "xysdk_loading_animation"));
        loadingImage = (ImageView) findViewById(ResourceUtil.getResourceId(
                getApplicationContext(), "id", "xysdk_loading_image"));
        loadingAnimationBottomLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
                getApplicationContext(), "id", "xysdk_loading_animation_bottom"));
        loadingImageBottom = (ImageView) findViewById(ResourceUtil.getResourceId(
                getApplicationContext(), "id", "xysdk_loading_image_bottom"));
        loadingMoreLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
                getApplicationContext(), "id", "xysdk_loading_more_layout"));
        cancelLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
                getApplicationContext(), "id", "xysdk_coupons_cancel"));
        scrollView = (MyScrollView) findViewById(ResourceUtil.getResourceId(
                getApplicationContext(), "id", "xysdk_scoll_coupons"));
        scrollView.setScrollListener(this);
        splitLine = (RelativeLayout) findViewById(ResourceUtil.getResourceId(
                getApplicationContext(), "id", "xysdk_split_line"));
        validGrid = (MyGridView) findViewById(ResourceUtil.getResourceId(getApplicationContext(),
                "id", "xysdk_coupons_list_valid"));
        invalidGrid = (MyGridView) findViewById(ResourceUtil.getResourceId(
                getApplicationContext(), "id", "xysdk_coupons_list_invalid"));
        validAdapter = new CouponAdapter(
                CouponsFromAppActivity.this, validCoupons, true);
        invalidAdapter = new CouponAdapter(
                CouponsFromAppActivity.this, invalidCoupons, false);
        validGrid.setAdapter(validAdapter);
        invalidGrid.setAdapter(invalidAdapter);
        moreButton.setOnClickListener(new CouponsFromAppRefreshListener(
                CouponsFromAppActivity.this));
        backButton.setOnClickListener(new CouponsFromAppRetryListener(
                CouponsFromAppActivity.this));
        validGrid
                .setOnItemClickListener(new CouponsFromAppSelectListener(
                        CouponsFromAppActivity.this));
        cancelLayout.setOnClickListener(new CouponsFromAppResetListener(
                CouponsFromAppActivity.this));
        // Both messages are queued rather than run, so the handler processes loading and then init
        // in the order sent.
        handler.sendEmptyMessage(messageLoading);
        handler.sendEmptyMessage(messageInit);

        // The query receives the same handler that was sent the setup messages, together with 0
        // and SdkStore.ticketStatusValid.
        RequestLauncher.startIndexStringQuery(handler, 0,
                SdkStore.ticketStatusValid);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Renders one card per map; isValid only picks the background, so both grids share the same
     * item layout and field handling.
     */
    final class CouponAdapter extends BaseAdapter {
        ArrayList<Map<String, String>> items;
        private Context context;
        private boolean isValid;

        public CouponAdapter(final Context context,
                             final ArrayList<Map<String, String>> items, final boolean valid) {
            this.context = context;
            this.items = items;
            this.isValid = valid;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(final int id) {
            return items.get(id);
        }

        @Override
        public final long getItemId(final int id) {
            return id;
        }

        @Override
        public final View getView(final int pos, View covertView,
                                  final ViewGroup parent) {
            String category = items.get(pos).get("category");
            ViewHolder viewHolder;
            // A card is inflated and sized only when no recycled view is offered; the width and
            // height set here stay on the view when it is reused, so they are not set again.
            if (covertView == null) {
                viewHolder = new ViewHolder();
                covertView = LayoutInflater.from(context).inflate(
                        ResourceUtil.getResourceId(getApplicationContext(),
                                "layout", "xysdk_discount_item"), null);
                viewHolder.itemLayout = (LinearLayout) covertView
                        .findViewById(ResourceUtil.getResourceId(getApplicationContext(),
                                "id", "xysdk_coupons_item"));
                viewHolder.itemLayout.getLayoutParams().height = itemHeight;
                viewHolder.itemLayout.getLayoutParams().width = itemWidth;
                viewHolder.validityText = (TextView) covertView
                        .findViewById(ResourceUtil.getResourceId(getApplicationContext(),
                                "id", "xysdk_validity_dete"));
                viewHolder.titleText = (TextView) covertView
                        .findViewById(ResourceUtil.getResourceId(getApplicationContext(),
                                "id", "xysdk_coupons_title"));
                viewHolder.rateFirstText = (TextView) covertView
                        .findViewById(ResourceUtil.getResourceId(getApplicationContext(),
                                "id", "xysdk_rate_first"));
                viewHolder.rateText = (TextView) covertView
                        .findViewById(ResourceUtil.getResourceId(getApplicationContext(),
                                "id", "xysdk_xysdk_rate_text"));
                viewHolder.couponLayout = (LinearLayout) covertView
                        .findViewById(ResourceUtil.getResourceId(getApplicationContext(),
                                "id", "xysdk_coupons_layout_item"));
                viewHolder.discountLayout = (LinearLayout) covertView
                        .findViewById(ResourceUtil.getResourceId(getApplicationContext(),
                                "id", "xysdk_discount_layout_item"));
                viewHolder.overAmountText = (TextView) covertView
                        .findViewById(ResourceUtil.getResourceId(getApplicationContext(),
                                "id", "xysdk_overamount"));
                viewHolder.reduceAmountText = (TextView) covertView
                        .findViewById(ResourceUtil.getResourceId(getApplicationContext(),
                                "id", "xysdk_reduceamount"));
                viewHolder.detailLayout = (LinearLayout) covertView
                        .findViewById(ResourceUtil.getResourceId(getApplicationContext(),
                                "id", "xysdk_show_detail"));
                covertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) covertView.getTag();
            }
            // The background comes from the adapter's isValid flag: expired styling for the
            // invalid grid, effective styling for the valid one.
            if (!this.isValid) {
                viewHolder.itemLayout
                        .setBackgroundResource(ResourceUtil.getResourceId(
                                getApplicationContext(), "drawable",
                                "xysdk_coupons_expired_bg"));
            } else {
                viewHolder.itemLayout
                        .setBackgroundResource(ResourceUtil.getResourceId(
                                getApplicationContext(), "drawable",
                                "xysdk_coupons_effective_bg"));
            }

            // A new listener carrying the current position is attached on every bind, so a
            // recycled card never keeps the position of the ticket it showed before.
            viewHolder.detailLayout
                    .setOnClickListener(new CouponsFromAppDetailListener(
                            CouponAdapter.this, pos));
            viewHolder.titleText.setText(items.get(pos).get("name"));
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
            // enddate holds seconds; multiplying by 1000L in long arithmetic gives milliseconds,
            // and the date is formatted in the device's default time zone.
            String expireTime = date.format(new Date(
                    (Long.parseLong(items.get(pos).get("enddate").toString()) * 1000L)));
            viewHolder.validityText.setText("有效期至" + expireTime);

            int reduceAmount = 0;
            int overAmount = 0;
            // A category other than discount or coupon changes neither layout's visibility, so a
            // recycled card keeps whatever it showed last.
            if (category.equals("discount")) {
                viewHolder.discountLayout.setVisibility(View.VISIBLE);
                viewHolder.couponLayout.setVisibility(View.GONE);
                // Rate is read by digit position: the first character is shown as the whole part
                // and the second as the decimal after a dot, so a rate of 85 displays as "8" and
                // ".5折".
                String rate = UiHelper.rateDigits(items.get(pos).get("rate"));
                // Both substring calls need the returned string to have at least two characters,
                // or they throw.
                viewHolder.rateFirstText.setText( rate.substring(0,1));
                viewHolder.rateText.setText("." + rate.substring(1, 2) + "折");

            } else if (category.equals("coupon")) {
                viewHolder.discountLayout.setVisibility(View.GONE);
                viewHolder.couponLayout.setVisibility(View.VISIBLE);
                // Amounts are kept in hundredths and divided by 100.0 for display, e.g. a
                // reduceamount of 1500 shows ￥15.00 and an overamount of 10000 shows 100.00 in the
                // threshold text.
                overAmount = Integer.parseInt(items.get(pos).get("overamount"));
                reduceAmount = Integer.parseInt(items.get(pos).get("reduceamount"));
                viewHolder.reduceAmountText.setText("￥"+priceFormat.format(reduceAmount / 100.0));
                viewHolder.overAmountText.setText("消费满"
                        + priceFormat.format(overAmount / 100.0) + "元可使用");
            }

            return covertView;
        }

        private final class ViewHolder {
            private TextView validityText;
            private TextView titleText;
            private TextView rateFirstText;
            private TextView rateText;
            private TextView overAmountText;
            private TextView reduceAmountText;
            private LinearLayout couponLayout;
            private LinearLayout discountLayout;
            private LinearLayout detailLayout;
            private LinearLayout itemLayout;
        }
    }

    /**
     * Replaces coupons with one string map per element of the tickets array.
     */
    public final void parseTickets(JSONObject jsonCoupons) {
        try {
            // If tickets is missing or is not an array, getJSONArray throws before clear runs, so
            // coupons keeps its previous contents.
            JSONArray tickets = jsonCoupons.getJSONArray("tickets");
            coupons.clear();
            for (int i = 0; i < tickets.length(); i++) {
                Map<String, String> coupon = new HashMap<String, String>();
                // Each element is cast to JSONObject; the opt calls turn missing numbers into 0,
                // so overamount, reduceamount, rate and enddate always hold digits that later
                // parse calls accept.
                JSONObject _item = (JSONObject) tickets.opt(i);
                coupon.put("overamount", String.valueOf(_item
                        .optInt("overamount")));
                coupon.put("reduceamount", String.valueOf(_item
                        .optInt("reduceamount")));
                coupon.put("category", _item.optString("category"));
                coupon.put("name", _item.optString("name"));
                coupon.put("rate", String.valueOf(_item.optInt("rate")));
                coupon.put("enddate", String.valueOf(_item.optLong("enddate")));
                // The JSON id is stored under the key ticketid.
                coupon.put("ticketid", String.valueOf(_item.optInt("id")));
                // useable becomes "1" only when the JSON value reads as 1, and that is the exact
                // string splitCoupons checks for.
                coupon.put("useable", String.valueOf(_item.optInt("useable")));
                coupons.add(coupon);
            }
        } catch (JSONException e) {
            // Only the getJSONArray failure can land here; it is logged and the method returns
            // normally.
            e.printStackTrace();
        }
    }
}

/*
 * Shows a full-screen, paged list of the user's balance records, fed from the shared
 * PromoState.rechargeRecords list through the inner adapter. onCreate reports the view and binds
 * the widgets. It resets the two SdkStore record counters to zero so paging starts from the
 * beginning, then attaches listeners to the load-more and back buttons. Each resume posts messages
 * 4 and 1. When PromoState reports that balance data is stale, it also starts a record-list
 * request, passing the handler and the number of records already loaded. The adapter keeps no copy
 * and reads the shared list on every call, so rows reflect whatever the list holds when the
 * ListView asks.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;

public class MyXYBDetailActivity extends Activity {
	// 提示框
	HintDialog hintDialog;
	// 尾部加载文本
	TextView moreText;
	// 尾部加载布局
	LinearLayout moreButton;
	// 尾部加载中布局
	LinearLayout moreLayout;
	// 尾部加载子布局
	LinearLayout detailSumLayout;
	// 空布局
	LinearLayout noRecordsLayout;
	// 表头布局
	LinearLayout detailListLayout;
	// 显示详情值
	TextView xymoneyText;
	// 成功加载
	int pageState;
	// 返回
	private LinearLayout backButton;
	// 屏幕尺寸信息
	private DisplayMetrics displayMetrics;
	// 无网布局
	LinearLayout noNetworkLayout;
	// 动画布局
	LinearLayout loadingLayout;
	Animation animation;
	ImageView loadingImage;
	// 如果处理异常则取消动画
	private final int messageOne = 1;
	// 关闭动画
	private final int messageTwo = 2;
	// 重刷新
	private final int messageThree = 3;
	// 信息列表
	ListView listView;
	// 父页面名称
	private String parentName;
	// 打开动画
	private final int messageFour = 4;
	// 关闭动画
	private final int messageFive = 5;

	/**
	 * Handler built around this activity; it receives the locally posted messages and is also the
	 * callback target handed to the record-list request.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new MyXYBDetailHandler(this);
	// 信息适配器
	MyXYBDetailAdapter adapter;

	/**
	 * 报统计并且结束该页面
	 */
	final void reportAndFinish() {
		// The tag is the parent name plus "-xybdetail", for example "home-xybdetail", sent with
		// code "98" before the activity finishes.
		StatsReporter.reportClick(parentName + "-xybdetail", "98", "");
		finish();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除title显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示
		Intent intent = getIntent();
		parentName = intent.getStringExtra("parent");
		// The view is reported before the layout is inflated; a missing "parent" extra makes the
		// reported parent null.
		StatsReporter.reportDetail("xybdetail", parentName);
		setContentView(ResourceUtil.getResourceId(getApplicationContext(),
				"layout", "xysdk_xybdetail_dialog"));
		// 获取屏幕尺寸信息
		displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// Page state starts at 1 on every creation.
		pageState = 1;
		// 尾部加载文本
		moreText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_more_text"));
		// 返回按钮
		backButton = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_back_btn"));
		// 信息列表
		listView = (ListView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_xybdetail_list"));
		// 无网布局
		noNetworkLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_no_network"));
		// 尾部加载布局
		moreButton = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_more"));
		moreLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_loading_more_layout"));
		// 空布局
		noRecordsLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_no_records"));
		// 显示详情值
		xymoneyText = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_detail_xymoney"));
		// 加载动画
		loadingLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_loading_animation"));
		loadingImage = (ImageView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_loading_image"));
		detailListLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_detail_list_layout"));
		detailSumLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_detail_sum_layout"));
		// 设置请求次数为0
		SdkStore.rechargeRecordCount = 0;
		SdkStore.loadedRechargeRecords = 0;
		// 加载更多
		moreButton.setOnClickListener(new MyXYBDetailRefreshClickListener(this));
		// 返回按钮
		backButton.setOnClickListener(new MyXYBDetailRetryClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Message 5 is posted only when an animation exists and has started, so a screen that
		// never animated posts nothing here.
		if (animation != null && animation.hasStarted()) {
			handler.sendEmptyMessage(messageFive);
		}
		// Dismisses a still-shown hint dialog, which belongs to this activity's window and would
		// otherwise outlive it.
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press reports and finishes; auto-repeats from a held
		// key are ignored, and returning true stops default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			reportAndFinish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		// Message 4 is queued before message 1, and the handler receives them in that order.
		handler.sendEmptyMessage(messageFour);
		handler.sendEmptyMessage(messageOne);
		// 如果余额过期
		if (PromoState.needRechargeRefresh()) {
			// 余额接口
			RequestLauncher.startRecorderList(handler,
					SdkStore.loadedRechargeRecords, 1);
		}
		super.onResume();
	}

	/**
	 * 信息适配器
	 */
	final class MyXYBDetailAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			// Row count is simply the size of the shared list at the moment the ListView asks.
			return PromoState.rechargeRecords.size();
		}

		@Override
		public final Object getItem(int position) {
			return PromoState.rechargeRecords.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// Positions double as ids, so ids are not stable if the shared list is reordered.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			// A new row is inflated and its widgets looked up only when the ListView has no
			// recycled view; the holder is stored as the tag so reused rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Inflating with a null parent means the item root's own layout_ attributes are
				// not applied.
				convertView = LayoutInflater.from(MyXYBDetailActivity.this)
						.inflate(ResourceUtil.getResourceId(MyXYBDetailActivity.this
								.getApplicationContext(), "layout",
								"xysdk_xybdetail_item"), null);
				viewHolder.titleText = (TextView) convertView
						.findViewById(ResourceUtil.getResourceId(
								MyXYBDetailActivity.this.getApplicationContext(),
								"id", "xysdk_xybdetail_text"));
				viewHolder.amountText = (TextView) convertView
						.findViewById(ResourceUtil.getResourceId(
								MyXYBDetailActivity.this.getApplicationContext(),
								"id", "xysdk_xybdetail_amount"));
				viewHolder.validityText = (TextView) convertView
						.findViewById(ResourceUtil.getResourceId(
								MyXYBDetailActivity.this.getApplicationContext(),
								"id", "xysdk_period_of_validity"));
				viewHolder.iconImage = (ImageView) convertView
						.findViewById(ResourceUtil.getResourceId(
								MyXYBDetailActivity.this.getApplicationContext(),
								"id", "xysdk_xybicon"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// An empty "fromcategory" shows the default coin title; any other value is shown as
			// the title itself.
			if (PromoState.rechargeRecords.get(position).get("fromcategory")
					.equals("")) {
				viewHolder.titleText.setText("逍遥币");
			} else {
				viewHolder.titleText.setText(PromoState.rechargeRecords.get(
						position).get("fromcategory"));
			}
			// A missing or empty "enddate" gets the calendar icon with the validity line hidden,
			// while any other value gets the clock icon with it shown. Both branches set the icon
			// and visibility, so a recycled row never keeps a previous record's state.
			if (PromoState.rechargeRecords.get(position).get("enddate") == null
					|| PromoState.rechargeRecords.get(position).get("enddate")
							.equals("")) {
				viewHolder.iconImage
						.setBackgroundResource(ResourceUtil.getResourceId(MyXYBDetailActivity.this
										.getApplicationContext(), "drawable",
										"xysdk_calendar"));
				viewHolder.validityText.setVisibility(View.GONE);
			} else {
				viewHolder.iconImage
						.setBackgroundResource(ResourceUtil.getResourceId(MyXYBDetailActivity.this
										.getApplicationContext(), "drawable",
										"xysdk_clock"));
				viewHolder.validityText.setVisibility(View.VISIBLE);
			}
			viewHolder.amountText.setText(PromoState.rechargeRecords.get(
					position).get("amount"));
			// Set on every row, even when hidden above, wrapping the end date in full-width
			// parentheses after the prefix.
			viewHolder.validityText.setText("（有效期至 "
					+ PromoState.rechargeRecords.get(position).get("enddate") + "）");
			return convertView;
		}

		/**
		 * Caches the four row widgets so a recycled row can be refilled without new lookups.
		 */
		private final class ViewHolder {
			// 标题
			private TextView titleText;
			// 有效期
			private TextView validityText;
			// 金额
			private TextView amountText;
			private ImageView iconImage;
		}
	}
}

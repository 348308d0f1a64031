/*
 * Lists the user's claimed gifts in a full-screen window, using a ListView in portrait and a
 * GridView in landscape, both fed by one GiftbagAdapter. onCreate picks the layout by orientation
 * and runs initViews to bind views and create the empty shared gift list and its adapter. It then
 * reports a view event, starts the loading animation and sends a signed request with a
 * GiftbagRequestCallback; hideLoading stops that animation. Each row shows the icon, game, gift
 * name and code, and its copy control is green and clickable only while isNotExpired holds for the
 * gift's date.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GiftbagActivity extends Activity {
	private DisplayMetrics metrics;
	private int orientation;
	private LinearLayout backButton;
	private ImageView noGiftIcon;
	private LinearLayout quickGetButton;
	private GridView gridView;
	private ListView listView;
	private ImageLoaderManager imageLoader;
	LinearLayout noGiftLayout;
	LinearLayout loadingLayout;
	ImageView loadingImage;
	private Animation loadingAnimation;
	/**
	 * Shared by reference with the adapter created in initViews, so entries put in this list are
	 * what the adapter counts and shows.
	 */
	List<GiftbagEntity.UsergiftsBean> gifts;
	Context context;
	/**
	 * Starts as an empty string but is overwritten in onCreate by the Intent extra, which is null
	 * when absent.
	 */
	String parent = "";
	GiftbagAdapter adapter;

	void close() {
		StatsReporter.reportClick("mygift", "98", "");

		finish();
	}

	/**
	 * Must run after setContentView, since every lookup searches the current layout; it creates
	 * the list and adapter before either view is given the adapter.
	 */
	private void initViews() {
		gifts = new ArrayList<GiftbagEntity.UsergiftsBean>();
		adapter = new GiftbagAdapter(context, gifts);
		backButton = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));
		noGiftLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_no_gift"));
		noGiftIcon = (ImageView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_no_gift_icon"));

		// The empty-state icon is a square half the shorter screen side, so 1920 by 1080 gives 540
		// by 540; metrics must already be filled by onCreate.
		int size = 0;
		if (metrics.widthPixels > metrics.heightPixels) {
			size = metrics.heightPixels / 2;
		} else {
			size = metrics.widthPixels / 2;
		}
		noGiftIcon.getLayoutParams().width = size;
		noGiftIcon.getLayoutParams().height = size;

		quickGetButton = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_quick_get"));
		TextView lookgift = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_gamegift"));

		loadingLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_loading_animation_bottom"));
		loadingImage = (ImageView) findViewById(ResourceUtil.getResourceId(
				getApplicationContext(), "id", "xysdk_loading_image_bottom"));
		
		// Loaded once here, started in onCreate and cleared by hideLoading.
		loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(), 
				 ResourceUtil.getResourceId(getApplicationContext(), "anim", "xysdk_loading_animation"));

		backButton.setOnClickListener(new GiftbagActionClickListener(GiftbagActivity.this));
		quickGetButton.setOnClickListener(new GiftbagDevelopingToastListener(GiftbagActivity.this));
		lookgift.setOnClickListener(new GiftbagGameGiftClickListener(GiftbagActivity.this));
	}

	// 隐藏加载动画
	static void hideLoading(GiftbagActivity activity) {
		// Stops the animation started in onCreate, then hides the loading bar with GONE.
		activity.loadingImage.clearAnimation();
		activity.loadingLayout.setVisibility(View.GONE);
	}

	final class GiftbagAdapter extends BaseAdapter {

		final GiftbagActivity activity = GiftbagActivity.this;
		Context context;
		List<GiftbagEntity.UsergiftsBean> gifts;

		public GiftbagAdapter(Context context, List<GiftbagEntity.UsergiftsBean> gifts) {
			super();
			this.context = context;
			this.gifts = gifts;
		}

		@Override
		public final int getCount() {
			return gifts.size();
		}

		@Override
		public final Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The row id is just the position, so ids do not follow an item if the list changes
			// order.
			return position;
		}

		@Override
		public final View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is offered, and its child views are
			// cached in a ViewHolder tag. Recycled rows reuse that holder, so every field below is
			// reset on each call to avoid showing a previous gift's data.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						ResourceUtil.getResourceId(getApplicationContext(), "layout",
								"xysdk_item_giftbag"), null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			imageLoader.displayImage(holder.icon, gifts.get(position).getIcon());
			holder.gameName.setText(gifts.get(position).getGameName());

			holder.giftName.setText(gifts.get(position).getGiftsName());

			holder.code.setText(gifts.get(position).getCode());
			
			// Expiry is checked against the current time on every bind, so a row can turn gray
			// while the screen is open once it is rebound.
			if(isNotExpired(gifts.get(position).getDate())){
				holder.copyLayout.setClickable(true);
				holder.copyLayout.setBackground(getResources().getDrawable(ResourceUtil.getResourceId(
						getApplicationContext(), "drawable", "xysdk_shape_green_solid")));
				holder.copyText.setText("复制");
				// A new listener carrying this position is made on each bind, because a recycled
				// row may now stand for another position.
				holder.copyLayout.setOnClickListener(new GiftbagCopyCodeClickListener(GiftbagAdapter.this, position));
			}else{
				// Expired rows get a gray background, the text 已过期, and are made not clickable.
				holder.copyLayout.setClickable(false);
				holder.copyLayout.setBackground(getResources().getDrawable(ResourceUtil.getResourceId(
						getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray")));
				holder.copyText.setText("已过期");
				
			}
			
			// The whole row gets a listener bound to this position, for expired gifts as well.
			convertView.setOnClickListener(new GiftbagDetailClickListener(GiftbagAdapter.this, position));
			return convertView;
		}

	}

	/**
	 * Holds one row's child views so findViewById runs only when a row is first inflated.
	 */
	private final class ViewHolder {
		private ImageView icon;
		private TextView gameName;
		private TextView giftName;
		private TextView code;
		private LinearLayout copyLayout;
		private TextView copyText;

		public ViewHolder(View view) {
			icon = (ImageView) view.findViewById(ResourceUtil.getResourceId(
					getApplicationContext(), "id", "xysdk_game_icon"));
			gameName = (TextView) view.findViewById(ResourceUtil.getResourceId(
					getApplicationContext(), "id", "xysdk_game_name"));
			giftName = (TextView) view.findViewById(ResourceUtil.getResourceId(
					getApplicationContext(), "id", "xysdk_giftbag_name"));
			code = (TextView) view.findViewById(ResourceUtil.getResourceId(
					getApplicationContext(), "id", "xysdk_giftbag_code"));
			copyLayout = (LinearLayout) view.findViewById(ResourceUtil.getResourceId(
					getApplicationContext(), "id", "xysdk_giftcode_copy"));
			copyText = (TextView) view.findViewById(ResourceUtil.getResourceId(
					getApplicationContext(), "id", "xysdk_copy_text"));
		}
	}

	/**
	 * Returns true only when now is strictly before local midnight at the start of the given date,
	 * so a gift already counts as expired during that day itself. A null or unparsable date is
	 * caught and gives false, which shows the row as expired.
	 */
	static boolean isNotExpired(String date) {
		boolean isNotExpired = false;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd", Locale.CHINA);
			Date effectDate = simpleDateFormat.parse(date);
			Date currentDate = new Date(System.currentTimeMillis());
			if (currentDate.before(effectDate)) {
				isNotExpired = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNotExpired;
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		imageLoader = ImageLoaderManager.getInstance(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 获得屏幕分辨率
		metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Configuration configuration = getResources().getConfiguration();
		orientation = configuration.orientation;
		// Only portrait and landscape set a layout and call initViews; the shared steps after this
		// block use loadingLayout and loadingImage, which initViews binds.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {

			// 设置布局
			setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout",
					"xysdk_giftbag_portrait"));
			// 获得布局对象
			initViews();
			listView = (ListView) findViewById(ResourceUtil.getResourceId(
					getApplicationContext(), "id", "xysdk_giftbag_lv"));
			listView.setAdapter(adapter);

		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			// 设置布局
			setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout",
					"xysdk_giftbag_landscape"));
			// 获得布局对象
			initViews();
			gridView = (GridView) findViewById(ResourceUtil.getResourceId(
					getApplicationContext(), "id", "xysdk_giftbag_gv"));
			gridView.setAdapter(adapter);

		}

		parent = getIntent().getStringExtra("parent");

		StatsReporter.reportDetail("mygift", parent);

		// The loading bar is shown and animated before the request is sent, and it stays until
		// hideLoading is called.
		loadingLayout.setVisibility(View.VISIBLE);
		loadingImage.startAnimation(loadingAnimation);
		// 查询礼包信息
		RequestLauncher.startSignedRequest(new GiftbagRequestCallback(GiftbagActivity.this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press is handled; returning true skips the default handling so close
		// can report the click before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

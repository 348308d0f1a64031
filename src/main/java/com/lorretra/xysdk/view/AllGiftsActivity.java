/*
 * Shows a full-screen grid of games that have gift packs, each cell with a game's icon, name and
 * gift count. onCreate sets up the grid with an empty GiftAdapter and starts a fetch through
 * RequestLauncher with a GiftsCallback. GiftAdapter shows whatever list setGifts gives it. Tapping
 * a cell opens GameGiftActivity for that game's name and closes this screen. The back key reports
 * a click and closes.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.GiftBean.GameNameInfo;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 各种礼包的统一管理界面
 **/
public class AllGiftsActivity extends Activity implements OnItemClickListener {
	private GridView gridView;
	GiftAdapter adapter;
	private int orientation;
	/**
	 * Set to an empty list in onCreate; the adapter holds its own list, given through setGifts.
	 */
	List<GameNameInfo> gifts;
	private String parentTag;
	private ImageLoaderManager imageLoader;
	
	final class GiftAdapter extends BaseAdapter {
		/**
		 * Stays null until setGifts runs; while it is null, getCount is 0 and getGift returns
		 * null.
		 */
		private List<GameNameInfo> gifts;
		private Context context;

		/**
		 * index must be below getCount(); otherwise List.get throws.
		 */
		public final GameNameInfo getGift(int index) {
			return gifts != null ? gifts.get(index) : null;
		}

		/**
		 * The context stored here is used by getView to inflate cells. getCount stays 0 until a
		 * list is set, so the grid asks for no views before this call.
		 */
		public final void setGifts(Context c, List<GameNameInfo> b) {
			this.context = c;
			gifts = b;
			// Makes the grid ask for the count and the views again.
			notifyDataSetChanged();
		}

		@Override
		public final int getCount() {
			return gifts == null ? 0 : gifts.size();
		}

		@Override
		public final Object getItem(int index) {
			return getGift(index);
		}

		@Override
		public final long getItemId(int index) {
			// The position doubles as the id.
			return index;
		}

		@Override
		public final View getView(int index, View view, ViewGroup root) {
			ViewHolder holder;
			// A view is inflated only when the grid offers no recycled one. The ViewHolder in its
			// tag saves repeating the three findViewById lookups.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(ResourceUtil.getId(context,
						"layout", "xysdk_item_all_gift"),null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if (gifts != null && gifts.size()>0) {
				holder.name.setText(gifts.get(index).getGameName());
				holder.count.setText(gifts.get(index).getGiftCount());
				// Uses the activity's image loader, set in onCreate before the adapter exists.
				imageLoader.displayImage(holder.icon,gifts.get(index).getIconUrl());
			}
			return view;
		}

		final class ViewHolder {
			ImageView icon;
			TextView name;
			TextView count;
			public ViewHolder(View view){
				icon = (ImageView) view.findViewById(ResourceUtil.getId(AllGiftsActivity.this.getApplicationContext(), "id", "gift_item_gameicon"));
				name = (TextView) view.findViewById(ResourceUtil.getId(AllGiftsActivity.this.getApplicationContext(), "id", "gift_item_gamename"));
				count = (TextView) view.findViewById(ResourceUtil.getId(AllGiftsActivity.this.getApplicationContext(), "id", "gift_item_giftcount"));
			}
		}
	}

	final void finishWithReport() {
		StatsReporter.reportClick("allgift", "98","");
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The landscape layout is used in every orientation; only the column count below changes.
		setContentView(ResourceUtil.getId(getApplicationContext(), "layout","xysdk_all_gift_landscape"));
		imageLoader = ImageLoaderManager.getInstance(this);
		Intent i = getIntent();
		parentTag = i.getStringExtra("parent");
		gridView = (GridView) findViewById(ResourceUtil.getId(getApplicationContext(), "id", "xyAllGiftGridView"));
		gridView.setOnItemClickListener(this);
		orientation = getResources().getConfiguration().orientation;
		// Four columns in landscape; two in portrait or any other orientation.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			gridView.setNumColumns(4);
		} else {
			gridView.setNumColumns(2);
		}
		((LinearLayout) findViewById(ResourceUtil.getId(getApplicationContext(), "id","xysdk_back_btn"))).setOnClickListener(new AllGiftsClickListener(this));
		gifts = new ArrayList<GameNameInfo>();
		adapter = new GiftAdapter();
		gridView.setAdapter(adapter);
		RequestLauncher.startCallbackFetch(new GiftsCallback(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The tapped position is reported as a string, for example "3".
		StatsReporter.reportClick(parentTag + "-allgift-gamegift","",position + "");
		GameNameInfo info = adapter.getGift(position);
		Intent intent = new Intent(this, GameGiftActivity.class);
		// The parent tag grows by one step; for example, "home" becomes "home-allgift".
		intent.putExtra("parent", parentTag+"-allgift");
		intent.putExtra("gameName", info.getGameName());
		startActivity(intent);
		// This screen closes, so going back from GameGiftActivity does not return to it.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// A first back press reports and finishes; a repeated back event falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithReport();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}

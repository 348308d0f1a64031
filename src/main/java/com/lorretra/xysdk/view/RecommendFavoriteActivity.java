/*
 * Shows a full-screen list of recommended apps. It uses a grid in landscape and a list in
 * portrait, and each row has a button to download, install or launch the app. onCreate picks the
 * layout, attaches AppAdapter, shows a loading animation and starts the "getguesslike" request
 * with a RecommendFavoriteCallback. The button's text doubles as its state: getView sets it from
 * the install and download records, and handleDownloadClick reads it back to choose an action.
 * Download broadcasts reach the matching visible row through DownloadReceiver and
 * updateButtonState, while PackageAddedReceiver clears records and forces rows to redraw after an
 * install.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import com.lorretra.xysdk.bean.GuessBean;
import com.lorretra.xysdk.download.DownloadDao;
import com.lorretra.xysdk.download.DownloadInfo;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.FileCleaner;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.tools.StatsReporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendFavoriteActivity extends Activity {
	/**
	 * Read once in onCreate and never updated; the adapter and DownloadReceiver use it to decide
	 * between the grid and the list.
	 */
	private int orientation;
	
	GridView gridView;
	ListView listView;
	private ImageLoaderManager imageLoader;
	LinearLayout loadingLayout;
	ImageView loadingImage;
	
	private String parentSource;
	
	/**
	 * Set by PackageAddedReceiver so that getView skips its recycled-row shortcut and rebuilds
	 * every row, including the button label of a newly installed app.
	 */
	boolean needsRefresh;

	/**
	 * DownloadReceiver searches this list, not the adapter's own items, to turn a broadcast
	 * package name into a row index.
	 */
	List<GuessBean.AppBean> appList;
	AppAdapter adapter;
	
	private Animation loadingAnimation;

	/**
	 * Maps a package name to the apk path recorded when its download starts, so a failed download
	 * or a finished install can schedule that file for deletion.
	 */
	Map<String, String> apkPaths = new HashMap<>();

	private DownloadReceiver downloadReceiver;
	private PackageAddedReceiver packageReceiver;
	private DownloadDao downloadDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);


		// Only LANDSCAPE and PORTRAIT pick a layout below; any other value leaves the content view
		// unset.
		orientation = getResources().getConfiguration().orientation;

		// The DAO and both receivers are created here so that onResume can register them and
		// onDestroy can unregister them.
		downloadDao = new DownloadDao(this);
		downloadReceiver = new DownloadReceiver();
		packageReceiver = new PackageAddedReceiver();

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(ResourceUtil.getResourceId(
			                   getApplicationContext(), "layout",
			                   "xysdk_recommend_favorite_landscape_layout"));
		}

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceUtil.getResourceId(
			                   getApplicationContext(), "layout",
			                   "xysdk_recommend_favorite_portrait_layout"));
		}

		imageLoader = ImageLoaderManager.getInstance(this);
		parentSource = getIntent().getStringExtra("parent");

		// The adapter starts empty; getCount stays zero until setData adds items.
		adapter = new AppAdapter();

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			gridView = (GridView)findViewById(ResourceUtil.getResourceId(
			                                     getApplicationContext(), "id",
			                                     "xyFavoriteGridView"));
			gridView.setAdapter(adapter);
		} else {
			listView = (ListView)findViewById(ResourceUtil.getResourceId(
			                                      getApplicationContext(), "id",
			                                      "xyFavoriteListView"));
			listView.setAdapter(adapter);
		}

		loadingLayout = (LinearLayout)findViewById(ResourceUtil.getResourceId(
		                    getApplicationContext(), "id",
		                    "xysdk_loading_animation_bottom"));
		loadingImage = (ImageView)findViewById(ResourceUtil.getResourceId(
		        getApplicationContext(), "id", "xysdk_loading_image_bottom"));
		loadingAnimation = AnimationUtils
		                   .loadAnimation(
		                       getApplicationContext(),
		                       ResourceUtil.getResourceId(
		                           getApplicationContext(), "anim",
		                           "xysdk_loading_animation"));

		((LinearLayout)findViewById(ResourceUtil.getResourceId(
		                                getApplicationContext(), "id",
		                                "xysdk_back_btn")))
		.setOnClickListener(new RecommendFavoriteBackClickListener(this));

		appList = new ArrayList<>();

		// The loading indicator is started before the request and stopped through hideLoading.
		loadingLayout.setVisibility(View.VISIBLE);
		loadingImage.startAnimation(loadingAnimation);

		RequestLauncher.startThreeStringQuery("getguesslike", "sdk", "list",
		                                      new RecommendFavoriteCallback(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in onResume, so they are unregistered here as the
		// activity goes away.
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
	}

	/**
	 * Records a stats click and then closes the page; both the back button listener and the back
	 * key come through here.
	 */
	final void exitPage() {
		StatsReporter.reportClick("allgift", "98", "");

		this.finish();
	}

	// Acts on a tap of an item's button according to the label it currently shows.
	static void handleDownloadClick(RecommendFavoriteActivity activity,
	                                TextView view, GuessBean.AppBean bean) {
		String name = bean.getAppInfo().getName();
		String packageName = bean.getAppInfo().getPackageName();
		if (!SdkStore.isPackageInstalled(activity, packageName)
		        && "\u4e0b\u8f7d".equals(view.getText().toString())) {
			// A null path means the name would escape the Download folder, and in that case
			// nothing is queued.
			String apkPath = apkPathFor(name);
			if (apkPath == null) {
				return;
			}
			// The path is stored before the service starts, so the fail and package-added
			// receivers can later find the file to delete.
			activity.apkPaths.put(packageName, apkPath);
			DownloadInfo info = new DownloadInfo();
			info.setName(name);
			info.setDownloadUrl(bean.getAppInfo().getDownloadUrl());
			info.setPackageName(packageName);
			info.setSavePath(Environment.getExternalStorageDirectory() + "/Download/");
			info.setApkSize(bean.getAppInfo().getApkSize());
			info.setProgress("0");
			info.setIconUrl(bean.getAppInfo().getIconUrl());
			// DownloadReceiver ignores broadcasts whose downloadFrom is empty or "gift", so this
			// tag keeps the progress of this download visible on this page.
			info.setDownloadFrom("recommend");
			Intent intent = new Intent(activity, DownloadService.class);
			intent.putExtra("downloadInfo", info);
			intent.setAction("com.lorretra.xysdk.startdownload");
			activity.startService(intent);
			view.setBackgroundResource(ResourceUtil.getResourceId(
			                               activity.getApplicationContext(), "drawable",
			                               "xysdk_shape_solid_downloading"));
			// The row switches to the waiting style at once; later progress broadcasts overwrite
			// this text through updateButtonState.
			view.setText("\u7b49\u5f85\u4e2d");
			view.setTextColor(-15874656);
		} else if (SdkStore.isPackageInstalled(activity, packageName)
		           && "\u542f\u52a8".equals(view.getText().toString())) {
			Intent launchIntent = activity.getPackageManager()
			                      .getLaunchIntentForPackage(packageName);
			// getLaunchIntentForPackage returns null when the package has no launcher activity, so
			// the tap is then ignored.
			if (launchIntent == null) {
				return;
			}
			// NEW_TASK starts the other app in its own task, not on top of this activity's task.
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(launchIntent);
		} else if (!SdkStore.isPackageInstalled(activity, packageName)
		           && "\u5b89\u88c5".equals(view.getText().toString())) {
			// The install path is rebuilt from the app name the same way as at download time, so
			// it points to the same file in Download.
			String apkPath = apkPathFor(bean.getAppInfo().getName());
			if (apkPath == null) {
				return;
			}
			SdkUtils.installApk(activity.getApplicationContext(), apkPath);
		}
	}

	// Returns the path of the apk for the given app name in the Download folder,
	// or null if the name would lead outside that folder.
	private static String apkPathFor(String name) {
		// Example: name "game" gives "<external storage>/Download/game.apk". A name such as "../x"
		// resolves outside the folder, so the canonical-path check returns null.
		if (name == null) {
			return null;
		}
		File base = new File(Environment.getExternalStorageDirectory(), "Download");
		File apk = new File(base, name + ".apk");
		try {
			// The separator is appended so that a sibling folder whose name only starts with
			// "Download" fails the prefix test.
			String basePath = base.getCanonicalPath() + File.separator;
			if (!apk.getCanonicalPath().startsWith(basePath)) {
				return null;
			}
		} catch (IOException e) {
			// If the canonical path cannot be resolved, the name is treated as unsafe and no path
			// is returned.
			return null;
		}
		return Environment.getExternalStorageDirectory() + "/Download/" + name + ".apk";
	}

	// Stops and hides the bottom loading indicator.
	static void hideLoading(RecommendFavoriteActivity activity) {
		activity.loadingImage.clearAnimation();
		activity.loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Only the first back key event closes the page; repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.exitPage();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		// Package-added broadcasts carry a "package:" data URI, so without the data scheme the
		// filter would match none of them.
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);

		// One receiver handles all three download actions and branches on the intent action.
		registerReceiver(downloadReceiver, new IntentFilter(
		                     "download_success"));
		registerReceiver(downloadReceiver, new IntentFilter(
		                     "download_progress"));
		registerReceiver(downloadReceiver, new IntentFilter(
		                     "download_fail"));

	}

	// Builds the "size | players" subtitle with the player count highlighted.
	public static SpannableString buildSubtitle(String size, String downloadTime) {
		if (size == null || downloadTime == null || "".equals(size)
		        || "".equals(downloadTime)) {
			return null;
		}
		SpannableString spString = null;
		String apkSize = "";
		String downloadNums = "";
		double anzahlBis;
		try {
			// The size is in bytes and is truncated to whole megabytes: "10485760" gives "10M",
			// and anything under 1 MB gives "0M".
			double apkSizeDouble = (Double.parseDouble(size)) / 1024.0 / 1024.0;
			int sizeOfInt = (int)apkSizeDouble;

			apkSize = sizeOfInt + "M";

			// This default text is kept when the count is below 10000, or when the count fails to
			// parse after this point.
			spString = new SpannableString(apkSize + " | " + "<1\u4e07\u4eba\u5728\u73a9");
			// The span starts just after " | ", at apkSize.length() + 3, and covers three
			// characters.
			spString.setSpan(new ForegroundColorSpan(-15874656),
			                 apkSize.length() + 3, apkSize.length() + 6,
			                 Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			anzahlBis = Double.parseDouble(downloadTime);

			if (anzahlBis >= 10000) {
				// Counts are shown in units of ten thousand and truncated: 35000 gives 3.5 and the
				// text "3" plus the suffix.
				double tenThousands = anzahlBis / 10000;
				downloadNums = (int)tenThousands + "\u4e07+\u4eba\u5728\u73a9";

				spString = new SpannableString(apkSize + " | " + downloadNums);

				// the highlighted part grows with the number of digits
				if (tenThousands < 10) {
					// Each span covers the digits plus the two characters after them. With apkSize
					// "10M" and 35000 downloads, the span is 6..9. With 120000 downloads (12
					// units), it is 6..10.
					spString.setSpan(new ForegroundColorSpan(-15874656),
					                 apkSize.length() + 3,
					                 apkSize.length() + 6,
					                 Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else if (tenThousands < 100 && tenThousands >= 10) {
					spString.setSpan(new ForegroundColorSpan(-15874656),
					                 apkSize.length() + 3,
					                 apkSize.length() + 7,
					                 Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				else if (tenThousands < 1000 && tenThousands >= 100) {
					spString.setSpan(new ForegroundColorSpan(-15874656),
					                 apkSize.length() + 3,
					                 apkSize.length() + 8,
					                 Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				else if (tenThousands < 10000 && tenThousands >= 1000) {
					spString.setSpan(new ForegroundColorSpan(-15874656),
					                 apkSize.length() + 3,
					                 apkSize.length() + 9,
					                 Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}

				// From 100,000,000 downloads a larger unit is used. For example, 250000000 gives
				// 25000 units, then 2, and the span is set to four characters whatever the digit
				// count.
				if (tenThousands >= 10000) {
					downloadNums = (int)(tenThousands / 10000) + "\u4ebf+\u4eba\u5728\u73a9";
					spString = new SpannableString(apkSize + " | " + downloadNums);
					spString.setSpan(new ForegroundColorSpan(-15874656),
					                 apkSize.length() + 3,
					                 apkSize.length() + 7,
					                 Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spString;
	}

	/**
	 * Holds the rows for whichever of the grid or the list was attached in onCreate. getView
	 * builds each row and gives its button a RecommendFavoriteItemClickListener bound to the row
	 * position.
	 */
	final class AppAdapter extends BaseAdapter {
		final RecommendFavoriteActivity activity = RecommendFavoriteActivity.this;
		/**
		 * Set by setData and used for every resource lookup in getView and ViewHolder. Since items
		 * can only become non-empty through setData, it is set before any row is built.
		 */
		private Context context;
		List<GuessBean.AppBean> items = new ArrayList<>();

		private GuessBean.AppBean getItemAt(int position) {
			return items != null ? items.get(position) : null;
		}

		/**
		 * Appends to the current items and does not replace them; a null or empty list changes
		 * nothing except the stored context.
		 */
		public final void setData(Context context,
		                          List<GuessBean.AppBean> bean) {
			this.context = context;
			if (bean != null && bean.size() > 0) {

				items.addAll(bean);
				notifyDataSetChanged();
			}
		}

		/**
		 * The view passed in must be a row built by getView, since its tag holds the ViewHolder.
		 * On success it shows the install label, during a download the progress text, and on
		 * failure the download label again.
		 */
		public final void updateButtonState(View view, String progress,
		                                    String state) {
			ViewHolder tag = (ViewHolder)view.getTag();
			if (tag != null && tag.downloadButton != null) {
				if (state.equals("download_success")) {
					tag.downloadButton.setBackgroundResource(ResourceUtil.getResourceId(
					        RecommendFavoriteActivity.this.getApplicationContext(),
					        "drawable", "xysdk_shape_green_solid_click"));
					tag.downloadButton.setText("\u5b89\u88c5");
					tag.downloadButton.setTextColor(-1);
				} else if (state.equals("downloading")) {
					tag.downloadButton.setBackgroundResource(ResourceUtil.getResourceId(
					        RecommendFavoriteActivity.this.getApplicationContext(),
					        "drawable", "xysdk_shape_solid_downloading"));
					tag.downloadButton.setText(progress);
					tag.downloadButton.setTextColor(-15874656);
				} else if (state.equals("download_fail")) {
					tag.downloadButton.setBackgroundResource(ResourceUtil.getResourceId(
					        RecommendFavoriteActivity.this.getApplicationContext(),
					        "drawable", "xysdk_shape_green_solid_click"));
					tag.downloadButton.setText("\u4e0b\u8f7d");
					tag.downloadButton.setTextColor(-1);
				}
			}
		}

		@Override
		public final int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public final Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled row whose icon tag still matches this position's icon URL is returned almost
		 * untouched, unless needsRefresh forces a rebuild. Otherwise every field and the button
		 * label are set again.
		 */
		@Override
		public final View getView(int position, View convertView,
		                          ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					convertView = LayoutInflater.from(
					                  RecommendFavoriteActivity.this).inflate(
					                  ResourceUtil.getResourceId(this.context,
					                          "layout",
					                          "xysdk_recommend_favorite_landscape_item"),
					                  null);
				} else {
					convertView = LayoutInflater.from(
					                  RecommendFavoriteActivity.this).inflate(
					                  ResourceUtil.getResourceId(this.context,
					                          "layout",
					                          "xysdk_recommend_favorite_portrait_item"),
					                  null);
				}
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder)convertView.getTag();


				// The icon tag is the item's icon URL, set at the end of the full rebuild below,
				// so a match means this row already shows this item.
				if (((String)viewHolder.appIcon.getTag()).equals(getItemAt(
				            position).getAppInfo().getIconUrl())
				        && !needsRefresh) {
					needsRefresh = false;

					// Any label other than download gets the plain green background and colour
					// here. This restyles a row without resetting its text.
					if (!viewHolder.downloadButton.getText().toString()
					        .equals("\u4e0b\u8f7d")) {
						viewHolder.downloadButton.setBackgroundResource(ResourceUtil.
						        getResourceId(this.context, "drawable",
						                      "xysdk_shape_green_solid"));
						viewHolder.downloadButton
						.setTextColor(-1);
					}


					return convertView;
				}
			}


			if (items != null && items.size() > 0) {


				viewHolder.nameView.setText(items.get(position)
				                            .getAppInfo().getName());

				// buildSubtitle is called twice, once to test for null and once for the value; a
				// null result shows an empty subtitle.
				viewHolder.sizeView.setText(buildSubtitle(
				                                items.get(position).getAppInfo()
				                                .getApkSize(), items.get(position)
				                                .getAppInfo().getDownloadTimes()) == null
				                            ? "" : buildSubtitle(
				                                items.get(position).getAppInfo()
				                                .getApkSize(), items.get(position)
				                                .getAppInfo().getDownloadTimes()));

				imageLoader.displayImage(viewHolder.recommendImage,
				                         items.get(position)
				                         .getImageUrl());

				imageLoader.displayImage(viewHolder.appIcon, items.get(position)
				                         .getAppInfo().getIconUrl());

				// Label choice: installed gives launch. Otherwise a download record with the same
				// apk size gives install, no record gives download, and a record with a different
				// size gives waiting.
				if (SdkStore.isPackageInstalled(
				            RecommendFavoriteActivity.this,
				            items.get(position).getAppInfo().getPackageName())) {

					viewHolder.downloadButton
					.setText("\u542f\u52a8");

				} else {
					DownloadInfo info = downloadDao.findByPackage(
					                        items.get(position).getAppInfo()
					                        .getPackageName());

					if (info != null
					        && info.getApkSize().equals(
					            items.get(position).getAppInfo().getApkSize())) {
						viewHolder.downloadButton
						.setText("\u5b89\u88c5");
					} else if (info == null) {

						viewHolder.downloadButton
						.setText("\u4e0b\u8f7d");
					} else if (!info.getApkSize().equals(
					               items.get(position).getAppInfo()
					               .getApkSize())) {

						viewHolder.downloadButton
						.setText("\u7b49\u5f85\u4e2d");
					}

				}

				// The background and text colour are reset for every label, so a recycled row
				// loses any downloading style it had.
				viewHolder.downloadButton
				.setBackgroundResource(ResourceUtil.getResourceId(
				                           this.context, "drawable",
				                           "xysdk_shape_green_solid"));
				viewHolder.downloadButton
				.setTextColor(-1);
				// Tagging the icon with its URL enables the recycled-row shortcut above on the
				// next getView for this position.
				viewHolder.appIcon.setTag(items.get(position).getAppInfo()
				                          .getIconUrl());
			}

			// A new listener is attached every time, so a recycled row's button always acts on its
			// current position.
			viewHolder.downloadButton
			.setOnClickListener(new RecommendFavoriteItemClickListener(
			                        this, viewHolder, position));

			return convertView;
		}

		/**
		 * Caches the five child views of one row so that getView and updateButtonState avoid
		 * repeated findViewById calls.
		 */
		final class ViewHolder {
			ImageView recommendImage;

			ImageView appIcon;

			TextView nameView;

			TextView sizeView;


			TextView downloadButton;

			public ViewHolder(View view) {
				recommendImage = (ImageView)view
				                 .findViewById(ResourceUtil.getResourceId(
				                                   AppAdapter.this.context, "id",
				                                   "xyRecommendImageView"));
				appIcon = (ImageView)view.findViewById(ResourceUtil
				                                       .getResourceId(AppAdapter.this.context, "id",
				                                               "xyAppIconImageView"));
				nameView = (TextView)view.findViewById(ResourceUtil
				                                       .getResourceId(AppAdapter.this.context, "id",
				                                               "xyAppNameTextView"));
				sizeView = (TextView)view.findViewById(ResourceUtil
				                                       .getResourceId(AppAdapter.this.context, "id",
				                                               "xyAppSizeTextView"));
				downloadButton = (TextView)view
				                 .findViewById(ResourceUtil.getResourceId(
				                                   AppAdapter.this.context, "id",
				                                   "xyDownloadTextView"));
			}
		}
	}

	/**
	 * Maps download broadcasts to a visible row and updates its button; rows that are off screen
	 * are skipped and get their label from getView when shown again.
	 */
	final class DownloadReceiver extends BroadcastReceiver {
		int lastIndex = -1;

		@Override
		public final void onReceive(Context context, Intent intent) {

			// The whole handler runs while holding the activity's monitor, so broadcasts are
			// handled one at a time against appList and apkPaths.
			synchronized (RecommendFavoriteActivity.this) {
				if (intent != null) {
					String packageName = intent.getStringExtra("packageName");
					String downloadFrom = intent.getStringExtra("downloadFrom");

					if (!TextUtils.isEmpty(downloadFrom)
					        && !"gift"
					        .equals(downloadFrom)) {

						if (appList == null || appList.size() <= 0) {
							return;
						}

						// Reset for each broadcast so that a miss leaves -1, not the index from
						// the previous broadcast.
						lastIndex = -1;
						for (int i = 0; i < appList.size(); i++) {
							if (packageName.equals(appList.get(i)
							                       .getAppInfo().getPackageName())) {
								lastIndex = i;
								break;
							}
						}

						if (lastIndex == -1) {
							return;
						}

						String action = intent.getAction();
						View lastView = null;

						// Child views exist only for visible rows, so the position is made
						// relative to the first visible one. For example, index 7 with first
						// visible 5 gives child 2, and getChildAt returns null past the last
						// visible child.
						if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
							int mFirstItem = gridView
							                 .getFirstVisiblePosition();
							if (lastIndex - mFirstItem >= 0) {
								lastView = gridView.getChildAt(lastIndex - mFirstItem);
							}
						} else {
							int mFirstItem = listView
							                 .getFirstVisiblePosition();

							if (lastIndex - mFirstItem >= 0) {
								lastView = listView.getChildAt(lastIndex - mFirstItem);
							}

						}
						if (lastView == null) {
							return;
						}


						assert action != null;
						// Once the download succeeds, its record is removed after the button shows
						// install.
						if (action.equals("download_success")) {

							adapter.updateButtonState(lastView, "0",
							                          "download_success");

							if (downloadDao != null) {
								downloadDao.deleteByPackage(packageName);
							}

						} else if (action
						           .equals("download_progress")) {
							String progressValue = intent
							                       .getStringExtra("progress");


							// The progress text arrives as a percentage such as "45%", and the
							// sign is stripped to compare the number; the original text is what
							// the button shows.
							int progress = Integer.parseInt(progressValue
							                                .replaceAll("%", ""));

							// Values above 100 are dropped, and the last shown text stays.
							if (progress > 100) {
								return;
							}

							adapter.updateButtonState(lastView, progressValue,
							                          "downloading");
						} else if (action.equals("download_fail")) {
							// On failure the button returns to download, and the record, the
							// service task and the partial file are all cleared, so a later tap
							// starts fresh.
							adapter.updateButtonState(lastView, "0",
							                          "download_fail");

							if (downloadDao != null) {
								downloadDao.deleteByPackage(packageName);
							}

							DownloadService.tasks.remove(packageName);
							FileCleaner.scheduleDelete(apkPaths.get(packageName),
							                           new Handler());
							apkPaths.remove(packageName);
						}
					}
				}
			}
		}
	}

	/**
	 * After any package install, drops that package's download record and queued task, and
	 * schedules its saved apk for deletion. It then sets needsRefresh so every row is rebuilt and
	 * the app now shows the launch label.
	 */
	final class PackageAddedReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				assert action != null;
				if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
					if (intent.getData() == null) {
						return;
					}

					// For a "package:com.example.app" URI, the scheme-specific part is the package
					// name itself.
					String packageName = intent.getData().getSchemeSpecificPart();

					if (downloadDao != null) {
						downloadDao.deleteByPackage(packageName);
					}

					DownloadService.tasks.remove(packageName);

					needsRefresh = true;
					adapter.notifyDataSetChanged();

					// apkPaths only holds packages downloaded from this page; the entry is removed
					// once the delete has been scheduled.
					FileCleaner.scheduleDelete(apkPaths.get(packageName),
					                           new Handler());
					apkPaths.remove(packageName);
				}
			}
		}
	}

}

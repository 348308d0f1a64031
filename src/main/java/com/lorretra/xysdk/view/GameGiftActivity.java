/*
 * Shows a game's gift list under a header with the game's details and download button, and keeps
 * that button in step with download and install broadcasts. onCreate measures the screen, picks
 * header and footer layouts by orientation, and wires the list to GameGiftAdapter. It then starts
 * two requests, chosen by whether a gameName extra is present, whose callbacks receive this
 * activity. The adapter and the activity share one gifts list. The receivers compare broadcast
 * packages with the package of detail's app and use pendingNames to schedule file deletion.
 * Receivers are registered in onResume and unregistered in onDestroy.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.download.DownloadDao;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.FileCleaner;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GameGiftActivity extends Activity {
    GameGiftAdapter adapter;
    ImageView icon;
    TextView gameName;
    TextView size;
    DownloadDao downloader;
    DownloadReceiver downloadReceiver;
    InstallReceiver installReceiver;
    TextView downloadButton;
    ImageLoaderManager imageLoader;
    Context appContext;
    private DisplayMetrics metrics;
    /**
     * Same list object that the adapter renders: initViews creates it and hands it to
     * GameGiftAdapter, so changing it and then notifying the adapter updates the rows.
     */
    List<GameGiftEntity.NameBean> gifts;
    String parentName;
    ListView listView;
    LinearLayout noGiftView;
    /**
     * Keyed by package name; entries are read and removed when a download fails or the package is
     * installed, and the value is passed to FileCleaner.scheduleDelete.
     */
    Map<String, String> pendingNames = new HashMap();
    /**
     * Game shown in the header. While it is null, DownloadReceiver ignores every broadcast and
     * InstallReceiver leaves the button text alone.
     */
    GameDetailEntity detail;
    /**
     * Built when the activity is constructed and attached to the list in onCreate.
     */
    AdapterView.OnItemClickListener itemClickListener = new GameGiftItemClickListener(this);

    // Formats a byte size as megabytes and a download count in 万/亿 units.
    public static String formatSizeAndCount(String size, String downCount) {
        String formatSize = "";
        String formatDownCount = "";
        // Both strings must be non-null and non-empty, otherwise the result is empty. Example:
        // size 52428800 and count 123456 give 50M / 12万.
        if (!(size == null || downCount == null || "".equals(size) || "".equals(downCount))) {
            try {
                // Set before any parsing, so a count below 10000, or a count that fails to parse,
                // still shows <1万.
                formatDownCount = "<1万";
                // Bytes become whole megabytes by truncation: 52428800 / 1024 / 1024 = 50.
                formatSize = String.valueOf(String.valueOf(String.valueOf((int) (Double.parseDouble(size) / 1024.0d / 1024.0d))));
                formatSize = new StringBuilder(String.valueOf(formatSize)).append("M").toString();
                double downNum = Double.parseDouble(downCount);
                // The count is divided by 10000 once for 万 and again for 亿, truncating each time:
                // 250000000 becomes 25000 and then 2.5, giving 2亿.
                if (downNum >= 10000.0d) {
                    downNum /= 10000.0d;
                    formatDownCount = String.valueOf(String.valueOf(String.valueOf((int) downNum)));
                    formatDownCount = new StringBuilder(String.valueOf(formatDownCount)).append("万").toString();
                    if (downNum >= 10000.0d) {
                        downNum /= 10000.0d;
                        formatDownCount = String.valueOf(String.valueOf(String.valueOf((int) downNum)));
                        formatDownCount = new StringBuilder(String.valueOf(formatDownCount)).append("亿").toString();
                    }
                }
            } catch (Exception e) {
                // If the size fails to parse, the size part stays empty and the result is " /
                // <1万". The separator is appended even after an exception.
                e.printStackTrace();
            }
            formatSize = new StringBuilder(String.valueOf(formatSize)).append(" / ").append(formatDownCount).toString();
        }
        return formatSize;
    }

    /**
     * Reports a click labelled with the parent name plus -gamegift, then closes the page. A null
     * parentName becomes the text null through String.valueOf.
     */
    final void reportAndFinish() {
        StatsReporter.reportClick(new StringBuilder(String.valueOf(this.parentName)).append("-gamegift").toString(), "98", "");
        finish();
    }

    /**
     * Looks up views on the two inflated views themselves, so they need not be attached yet. The
     * icon, name, size and download button come from header, and only the quick-get entry comes
     * from footer.
     */
    private void bindHeaderViews(View header, View footer) {
        this.icon = (ImageView) header.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xyAppIconImageView"));
        this.gameName = (TextView) header.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xyGameNameTextView"));
        this.size = (TextView) header.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xySizeTextView"));
        footer.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_quick_get")).setOnClickListener(new FooterQuickGetClickListener(this));
        this.downloadButton = (TextView) header.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xyDownloadTextView"));
        this.downloadButton.setOnClickListener(new DownloadButtonClickListener(this));
    }

    /**
     * Must run after setContentView and after metrics is filled, because it finds views in the
     * content layout and sizes the empty-state icon from the screen.
     */
    private void initViews() {
        this.gifts = new ArrayList();
        this.adapter = new GameGiftAdapter(this, this.gifts);
        ((LinearLayout) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_back_btn"))).setOnClickListener(new BackButtonClickListener(this));
        this.noGiftView = (LinearLayout) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_no_gift"));
        ImageView iv_no_gift = (ImageView) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_no_gift_icon"));
        ((LinearLayout) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_quick_get"))).setOnClickListener(new QuickGetClickListener(this));
        // The empty-state icon is made square, with a side of half the shorter screen edge: a 1080
        // by 1920 screen gives 540.
        int length = 0;
        if (this.metrics.widthPixels > this.metrics.heightPixels) {
            length = this.metrics.heightPixels / 2;
        } else {
            length = this.metrics.widthPixels / 2;
        }
        iv_no_gift.getLayoutParams().width = length;
        iv_no_gift.getLayoutParams().height = length;
        ((TextView) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_mygift"))).setOnClickListener(new MyGiftClickListener(this));
    }

    /**
     * Parses the date as the start of that day in the default time zone and checks whether now is
     * earlier. A gift dated today therefore counts as expired. A null or unparsable date also
     * yields false and is shown as expired.
     */
    private static boolean isNotExpired(String giftDate) {
        boolean isNotExpired = false;
        try {
            isNotExpired = new Date(System.currentTimeMillis()).before(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(giftDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNotExpired;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value 1 serves twice: as Window.FEATURE_NO_TITLE for requestWindowFeature and as
        // Configuration.ORIENTATION_PORTRAIT in the comparison below.
        int orientation = 1;
        super.onCreate(savedInstanceState);
        this.appContext = this;
        this.imageLoader = ImageLoaderManager.getInstance(this);
        this.downloadReceiver = new DownloadReceiver();
        this.installReceiver = new InstallReceiver();
        this.downloader = new DownloadDao(this);
        requestWindowFeature(orientation);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN.
        getWindow().setFlags(1024, 1024);
        // metrics must be filled before initViews reads it.
        this.metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
        int screenOrientation = getResources().getConfiguration().orientation;
        // In portrait, the landscape content layout is combined with the portrait header and
        // footer layouts. In landscape (value 2), the non-portrait header and footer layouts are
        // used.
        if (orientation == screenOrientation) {
            setContentView(ResourceUtil.getIdentifier(getApplicationContext(), "layout", "xysdk_gamegift_landscape"));
            initViews();
            this.listView = (ListView) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xyGameGiftListView"));
            // The local named footer holds the header layout and the local named header holds the
            // footer layout. They are passed in that order, so the header layout binds as the
            // header and is added with addHeaderView.
            View footer = LayoutInflater.from(this).inflate(ResourceUtil.getIdentifier(getApplicationContext(), "layout", "xysdk_gamegift_header_view_portrait"), null);
            View header = LayoutInflater.from(this).inflate(ResourceUtil.getIdentifier(getApplicationContext(), "layout", "xysdk_gamegift_footer_view_portrait"), null);
            bindHeaderViews(footer, header);
            this.listView.addHeaderView(footer);
            this.listView.addFooterView(header);
        } else if (2 == screenOrientation) {
            setContentView(ResourceUtil.getIdentifier(getApplicationContext(), "layout", "xysdk_gamegift_landscape"));
            initViews();
            this.listView = (ListView) findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xyGameGiftListView"));
            View footer = LayoutInflater.from(this).inflate(ResourceUtil.getIdentifier(getApplicationContext(), "layout", "xysdk_gamegift_header_view"), null);
            View header = LayoutInflater.from(this).inflate(ResourceUtil.getIdentifier(getApplicationContext(), "layout", "xysdk_gamegift_footer_view"), null);
            bindHeaderViews(footer, header);
            this.listView.addHeaderView(footer);
            this.listView.addFooterView(header);
        }
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setAdapter(this.adapter);
        // The parent extra also becomes the label prefix in reportAndFinish.
        this.parentName = getIntent().getStringExtra("parent");
        StatsReporter.reportDetail("gamegift", this.parentName);
        String gameName = "";
        Intent intent = getIntent();
        if (intent != null) {
            gameName = getIntent().getStringExtra("gameName");
        }
        // Without a gameName extra, two requests run with no arguments. With the extra, two other
        // requests take the name. Each callback is built with this activity.
        if (TextUtils.isEmpty(gameName)) {
            RequestLauncher.startCallbackRequest(new GameGiftListRefreshCallback(this));
            RequestLauncher.startCallbackQuery(new GameGiftDetailCallback(this));
            return;
        }
        RequestLauncher.startStringQueryB(gameName, new GameGiftListCallback(this));
        RequestLauncher.startUserFetch(gameName, new GameGiftDetailRefreshCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onResume.
        unregisterReceiver(this.downloadReceiver);
        unregisterReceiver(this.installReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of key code 4 (KEYCODE_BACK) is consumed, which reports and then
        // finishes. Repeats and all other keys get the default handling.
        if (keyCode != 4 || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        reportAndFinish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The package data scheme is needed because PACKAGE_ADDED broadcasts carry a package: URI
        // as data, and a filter without that scheme does not match them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        registerReceiver(this.installReceiver, filter);
        // One receiver instance is registered once per action, and a single onReceive handles all
        // three actions.
        registerReceiver(this.downloadReceiver, new IntentFilter("download_success"));
        registerReceiver(this.downloadReceiver, new IntentFilter("download_progress"));
        registerReceiver(this.downloadReceiver, new IntentFilter("download_fail"));
    }

    /**
     * Updates the header download button from download broadcasts for the game shown on this page.
     */
    final class DownloadReceiver extends BroadcastReceiver {
        DownloadReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String packageName = intent.getStringExtra("packageName");
                String downloadFrom = intent.getStringExtra("downloadFrom");
                // Acts only when downloadFrom is present and is not recommend, and packageName
                // equals the package of the detail's app. Broadcasts for other games, or from the
                // recommend source, are ignored.
                if (!TextUtils.isEmpty(downloadFrom) && !"recommend".equals(downloadFrom) && GameGiftActivity.this.detail != null && GameGiftActivity.this.detail.getApp() != null && GameGiftActivity.this.detail.getApp() != null && GameGiftActivity.this.detail.getApp().getPackagename() != null && GameGiftActivity.this.detail.getApp().getPackagename().equals(packageName)) {
                    String action = intent.getAction();
                    assert action != null;
                    // A finished download turns the button into a green install button with white
                    // (-1) text.
                    if (action.equals("download_success")) {
                        GameGiftActivity.this.downloadButton.setBackgroundResource(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "drawable", "xysdk_shape_green_solid_click"));
                        GameGiftActivity.this.downloadButton.setText("安装");
                        GameGiftActivity.this.downloadButton.setTextColor(-1);
                    } else if (action.equals("download_progress")) {
                        String progress = intent.getStringExtra("progress");
                        // Progress arrives as text such as 45%. The percent sign is stripped
                        // before parsing, values above 100 are ignored, and a missing or
                        // non-numeric value throws here.
                        if (Integer.parseInt(progress.replaceAll("%", "")) <= 100) {
                            GameGiftActivity.this.downloadButton.setBackgroundResource(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "drawable", "xysdk_shape_solid_downloading"));
                            GameGiftActivity.this.downloadButton.setText(progress);
                            GameGiftActivity.this.downloadButton.setTextColor(-15874656);
                        }
                    } else if (action.equals("download_fail")) {
                        // On failure, the service task and the stored record are cleared and the
                        // file named in pendingNames is scheduled for deletion. The entry is then
                        // dropped and the button is reset to download.
                        DownloadService.tasks.remove(packageName);
                        if (GameGiftActivity.this.downloader != null) {
                            GameGiftActivity.this.downloader.deleteByPackage(packageName);
                        }
                        DownloadService.tasks.remove(packageName);
                        FileCleaner.scheduleDelete((String) GameGiftActivity.this.pendingNames.get(packageName), new Handler());
                        GameGiftActivity.this.pendingNames.remove(packageName);
                        GameGiftActivity.this.downloadButton.setBackgroundResource(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "drawable", "xysdk_shape_green_solid_click"));
                        GameGiftActivity.this.downloadButton.setText("下载");
                        GameGiftActivity.this.downloadButton.setTextColor(-1);
                    }
                }
            }
        }
    }

    /**
     * Handles installs of any package. The button changes only for the game shown, and the
     * download cleanup runs for every installed package.
     */
    final class InstallReceiver extends BroadcastReceiver {
        InstallReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                assert action != null;
                // The package name comes from the data URI of the install broadcast. The button
                // changes only when the installed package is the one shown on this page.
                if (action.equals("android.intent.action.PACKAGE_ADDED") && intent.getData() != null) {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    if (GameGiftActivity.this.downloader != null) {
                        GameGiftActivity.this.downloader.deleteByPackage(packageName);
                    }
                    DownloadService.tasks.remove(packageName);
                    if (GameGiftActivity.this.detail != null && packageName.equals(GameGiftActivity.this.detail.getApp().getPackagename())) {
                        GameGiftActivity.this.downloadButton.setText("启动");
                    }
                    // If pendingNames has no entry for the package, null is passed to
                    // scheduleDelete.
                    FileCleaner.scheduleDelete((String) GameGiftActivity.this.pendingNames.get(packageName), new Handler());
                    GameGiftActivity.this.pendingNames.remove(packageName);
                }
            }
        }
    }

    /**
     * Renders gift rows from the list shared with the activity. Positions count gift rows only,
     * because the ListView places its header and footer around them.
     */
    final class GameGiftAdapter extends BaseAdapter {
        final GameGiftActivity activity = GameGiftActivity.this;
        List<GameGiftEntity.NameBean> gifts;
        Context context;

        GameGiftAdapter(Context context, List<GameGiftEntity.NameBean> gifts) {
            this.context = context;
            this.gifts = gifts;
        }

        @Override
        public final int getCount() {
            return this.gifts.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.gifts.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Ids are positions, so they do not stay with a gift when the list changes.
            return (long) position;
        }

        @Override
        @SuppressLint({"SetTextI18n"})
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view;
            GiftViewHolder holder;
            // Rows are recycled. A new view stores a GiftViewHolder in its tag and a recycled view
            // reuses it, so every view state below is set again on each call.
            if (convertView == null) {
                view = LayoutInflater.from(this.context).inflate(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "layout", "xysdk_item_game_gift_landscape"), null);
                holder = new GiftViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GiftViewHolder) convertView.getTag();
            }
            // The top spacer is hidden only on the first gift row.
            if (position == 0) {
                holder.topView.setVisibility(View.GONE);
            } else {
                holder.topView.setVisibility(View.VISIBLE);
            }
            // Integer percent of gifts remaining, truncated: 3 left of 7 gives 42. A total of 0
            // gives 0.
            int percent = this.gifts.get(position).getTotal() == 0 ? 0 : (this.gifts.get(position).getLeft() * 100) / this.gifts.get(position).getTotal();
            holder.progressBar.setProgress(percent);
            holder.countView.setText("剩余" + percent + "%");
            holder.nameView.setText(new StringBuilder(String.valueOf(this.gifts.get(position).getGame_name())).append(" [").append(this.gifts.get(position).getName()).append("]").toString());
            holder.contentView.setText(this.gifts.get(position).getContent());
            // Button states: an expired gift shows 已过期 (expired). Otherwise, status 1 with a
            // non-empty code shows 已领取 (claimed), a gift with some left shows an enabled 领 取
            // (claim), and the rest show 已抢光 (all taken).
            if (GameGiftActivity.isNotExpired(this.gifts.get(position).getDate())) {
                if (this.gifts.get(position).getStatus() == 1 && !this.gifts.get(position).getCode().equals("")) {
                    holder.getButtonLayout.setBackground(this.context.getResources().getDrawable(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "drawable", "xysdk_install_button_shape")));
                    holder.getButtonLayout.setClickable(false);
                    holder.getButtonText.setTextColor(this.context.getResources().getColor(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "color", "xysdk_font_color_gray_b")));
                    holder.getButtonText.setText("已领取");
                } else if (this.gifts.get(position).getLeft() > 0) {
                    holder.getButtonLayout.setBackground(this.context.getResources().getDrawable(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "drawable", "xysdk_download_button_selector")));
                    holder.getButtonLayout.setClickable(true);
                    holder.getButtonText.setTextColor(this.context.getResources().getColor(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "color", "xysdk_green")));
                    holder.getButtonText.setText("领 取");
                    // Only this branch attaches a listener, built with the adapter, parent,
                    // position and holder. The other branches turn clicking off with
                    // setClickable(false).
                    holder.getButtonLayout.setOnClickListener(new GiftCodeRequestListener(this, parent, position, holder));
                } else {
                    holder.getButtonLayout.setBackground(this.context.getResources().getDrawable(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "drawable", "xysdk_install_button_shape")));
                    holder.getButtonLayout.setClickable(false);
                    holder.getButtonText.setTextColor(this.context.getResources().getColor(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "color", "xysdk_font_color_gray_b")));
                    holder.getButtonText.setText("已抢光");
                }
            } else {
                holder.getButtonLayout.setBackground(this.context.getResources().getDrawable(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "drawable", "xysdk_install_button_shape")));
                holder.getButtonLayout.setClickable(false);
                holder.getButtonText.setTextColor(this.context.getResources().getColor(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "color", "xysdk_font_color_gray_b")));
                holder.getButtonText.setText("已过期");
            }
            return view;
        }
    }

    /**
     * Holds the child views of one inflated row, so a recycled row skips the findViewById lookups.
     */
    final class GiftViewHolder {
        TextView getButtonText;
        LinearLayout getButtonLayout;
        private TextView contentView;
        private TextView countView;
        private TextView nameView;
        private View topView;
        private ProgressBar progressBar;

        public GiftViewHolder(View view) {
            this.nameView = (TextView) view.findViewById(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "id", "xysdk_gift_name"));
            this.progressBar = (ProgressBar) view.findViewById(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "id", "xysdk_pb_gift_count"));
            this.countView = (TextView) view.findViewById(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "id", "tv_gift_count"));
            this.contentView = (TextView) view.findViewById(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "id", "xysdk_gift_content"));
            this.getButtonLayout = (LinearLayout) view.findViewById(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "id", "xysdk_gift_get"));
            this.getButtonText = (TextView) view.findViewById(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "id", "xysdk_get"));
            this.topView = view.findViewById(ResourceUtil.getIdentifier(GameGiftActivity.this.getApplicationContext(), "id", "topView"));
        }
    }
}

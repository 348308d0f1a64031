/*
 * Shows the user's seven-day check-in grid with per-day points and experience, a final slot for
 * the seven-day streak bonus, a user header and an optional QR section. onCreate reads the
 * orientation, picks the portrait or landscape layout, wires the header in initViews, and may
 * start a fetch thread for the QR area. onResume sends message 1 to dataHandler and starts a
 * refresh request for each kind of data that PromoState reports as stale. CheckinAdapter builds
 * each grid cell from PromoState's shared static data: attendanceList, tasks, currentDay and
 * retroactiveCosts. onDestroy dismisses the hint dialogs.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.DrawableUtils;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.UiHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 
 * 用户各种信息展示的界面类 
 */
public class CheckinInfoActivity extends Activity {
    
    GridView checkinList;
    LinearLayout checkinButton;
    LinearLayout exchangeButton;
    TextView checkinDays;
    TextView creditText;
    TextView experienceText;
    ImageView levelImage;
    ImageView qrCodeImage;
    ImageView qrIconImage;
    LinearLayout qrIconLayout;
    private RelativeLayout qrParentLayout;
    TextView checkinText;
    
    /**
     * The array has eight entries, so getCount returns 8: positions 0 to 6 are daily cells and
     * position 7 is the seven-day streak bonus cell.
     */
    private String[] dayLabels = new String[] { "第一天", "第二天", "第三天", "第四天", "第五天",
        "第六天", "第七天", "连续七天签到" };
    
    /**
     * Holds the Configuration orientation, where Android uses 1 for portrait and 2 for landscape.
     * Layouts, cell layouts and cell sizes are chosen only for these two values.
     */
    private int orientation;
    private final int defaultOrientation = 1;
    /**
     * Filled once in onCreate; the adapter derives every cell size from its widthPixels.
     */
    private DisplayMetrics displayMetrics;
    
    /**
     * The pattern always gives two decimals, so 3.5 formats as "3.50" and 12 as "12.00".
     */
    DecimalFormat pointsFormat;
    
    HintDialog hintDialog;
    HintDialog tipDialog;
    Dialog dialog;
    HintDialog persistentDialog;
    
    String parentId;
    
    ImageLoaderManager imageLoader;
    
    final void reportAndFinish() {
        // The report uses the fixed id "signdetail" with "98", the same call the back key
        // triggers.
        StatsReporter.reportClick("signdetail", "98", "");
        finish();
    }
    
    /**
     * Must run after setContentView, because every lookup here searches the current layout;
     * onCreate calls it only inside the two orientation branches.
     */
    private void initViews() {
        tipDialog = new HintDialog(this, "XYSDKHintDialog");
        pointsFormat = new DecimalFormat("######0.00");
        
        checkinButton = (LinearLayout) findViewById(ResourceUtil.getIdentifier(
            getApplicationContext(), "id", "xysdk_checkin_btn"));
        exchangeButton = (LinearLayout) findViewById(ResourceUtil.getIdentifier(
            getApplicationContext(), "id", "xysdk_exchange_btn"));
        checkinList = (GridView) findViewById(ResourceUtil.getIdentifier(
            getApplicationContext(), "id", "xysdk_checkin_list"));
        LinearLayout back_btn = (LinearLayout) findViewById(ResourceUtil.getIdentifier(
            getApplicationContext(), "id", "xysdk_back_btn"));
        checkinText = (TextView) findViewById(ResourceUtil.getIdentifier(
            getApplicationContext(), "id", "xysdk_checkin_text"));
        checkinDays = (TextView) findViewById(ResourceUtil.getIdentifier(
            getApplicationContext(), "id", "xysdk_checkindays"));
        
        TextView userText = (TextView) findViewById(ResourceUtil.getIdentifier(
            getApplicationContext(), "id", "xyUserNameTextView"));
        creditText = (TextView) findViewById(ResourceUtil.getIdentifier(
            getApplicationContext(), "id", "xyCreditTextView"));
        experienceText = (TextView) findViewById(ResourceUtil.getIdentifier(
            getApplicationContext(), "id", "xyExperienceTextView"));
        levelImage = (ImageView) findViewById(ResourceUtil.getIdentifier(
            getApplicationContext(), "id", "xyLevelImageView"));
        ImageView giftBagImage = (ImageView) findViewById(ResourceUtil.getIdentifier(
            getApplicationContext(), "id", "xyGiftBagImageView"));
        qrCodeImage = (ImageView) findViewById(ResourceUtil.getIdentifier(
            getApplicationContext(), "id", "xysdk_account_qrcode"));
        qrIconImage = (ImageView) findViewById(ResourceUtil.getIdentifier(
            getApplicationContext(), "id", "xysdk_account_qr_icon"));
        qrIconLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(
            getApplicationContext(), "id", "xysdk_account_qr_icon_layout"));
        qrParentLayout = (RelativeLayout) findViewById(ResourceUtil.getIdentifier(
            getApplicationContext(), "id", "xysdk_qr_parent_ll"));
        
        userText.setText(SdkStore.userName);
        
        UiHelper.setGreenTouchEffect(this, checkinButton);
        back_btn.setOnClickListener(new CheckinBackListener(this));
        
        // When rechargeEnabled is false, the exchange button is hidden and the name, experience
        // and credit texts get no click listeners.
        if (SdkStore.rechargeEnabled) {
            exchangeButton.setVisibility(View.VISIBLE);
            userText.setOnClickListener(new CheckinUserNameListener(this));
            experienceText.setOnClickListener(new CheckinExperienceListener(this));
            creditText.setOnClickListener(new CheckinCreditListener(this));
        } else {
            exchangeButton.setVisibility(View.GONE);
        }
        
        // The gift bag listener is set whatever the recharge setting is.
        giftBagImage.setOnClickListener(new CheckinGiftBagListener(this));
    }
    
    /**
     * Grid cells are recycled: a ViewHolder is stored as the view's tag so lookups happen only on
     * inflation, while sizes and contents are set again on every call.
     */
    final class CheckinAdapter extends BaseAdapter {
        final CheckinInfoActivity activity = CheckinInfoActivity.this;
        
        @Override
        public final int getCount() {
            return dayLabels.length;
        }
        
        @Override
        public final Object getItem(int position) {
            // The item is just the boxed position; the real data is read from PromoState by
            // position in getView.
            return position;
        }
        
        @Override
        public final long getItemId(int position) {
            return position;
        }
        
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A cell is inflated only when none is offered for reuse, and only for orientation 1
            // or 2.
            if (convertView == null) {
                holder = new ViewHolder();
                if (orientation == defaultOrientation) {
                    convertView = LayoutInflater.from(CheckinInfoActivity.this).
                        inflate(ResourceUtil.getIdentifier(getApplicationContext(), "layout", "xysdk_checkininfo_item_portrait"), null);
                } else if (orientation == 2) {
                    convertView = LayoutInflater.from(CheckinInfoActivity.this).
                        inflate(ResourceUtil.getIdentifier(getApplicationContext(), "layout", "xysdk_checkininfo_item_landscape"), null);
                }
                holder.dayText = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_days"));
                holder.pointsImage = (ImageView) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_points_img"));
                holder.dateText = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_date"));
                holder.retroactiveButton = (LinearLayout) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_retroactive_btn"));
                holder.pointsText = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_attendance_points"));
                holder.experienceText = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_attendance_experience"));
                holder.descriptionLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getIdentifier(getApplicationContext(), "id", "xysdk_description_layout"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Portrait sizes use double division. At widthPixels 1080 the make-up button is
            // 1080/6.7 ≈ 161.19, cast to 161 wide, and 161.19/2.5 ≈ 64.47, cast to 64 high; the
            // points image is 1080/12 = 90 wide and 64 high.
            if (orientation == defaultOrientation) {
                UiHelper.setViewSize(holder.retroactiveButton, (int) (displayMetrics.widthPixels / 6.7), 
                    (int) ((displayMetrics.widthPixels / 6.7) / 2.5));
                UiHelper.setViewSize(holder.pointsImage, displayMetrics.widthPixels / 12, 
                    (int) ((displayMetrics.widthPixels / 6.7) / 2.5));
                UiHelper.setViewSize(holder.descriptionLayout, ViewGroup.LayoutParams.WRAP_CONTENT, (int) ((displayMetrics.widthPixels / 6.7) / 2.5));
            } else if (orientation == 2) {
                // Landscape uses integer division. At widthPixels 1920 the button is 1920/15 = 128
                // wide and 64 high, and the points image is 1920/22 = 87 wide.
                UiHelper.setViewSize(holder.retroactiveButton, displayMetrics.widthPixels / 15, displayMetrics.widthPixels / 15 / 2);
                UiHelper.setViewSize(holder.pointsImage, displayMetrics.widthPixels / 22, displayMetrics.widthPixels / 15 / 2);
                UiHelper.setViewSize(holder.descriptionLayout, ViewGroup.LayoutParams.WRAP_CONTENT, displayMetrics.widthPixels / 15 / 2);
            }
            
            holder.dayText.setText(dayLabels[position]);

            // The bonus cell returns early on every branch, so the date, task and make-up logic
            // below never runs for position 7. With no attendance data it keeps its inflated
            // defaults. When every day is done it shows the earned icon; otherwise, if tasks are
            // loaded, it shows the streak totals, with argument 0 for points and 1 for experience.
            if (position == getCount() - 1) {
                if (PromoState.attendanceList != null && PromoState.attendanceList.size() != 0) {
                    boolean flag = true;
                    // The loop checks indexes 0 through position-1, which is all seven days,
                    // before it shows the bonus as earned. It needs attendanceList to
                    // hold at least that many entries.
                    for (int i = 0; i < position; i++) {
                        if (PromoState.attendanceList.get(i).getDone() != 1) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        holder.pointsImage.setBackgroundResource(ResourceUtil.getIdentifier(
                                getApplicationContext(), "drawable", "xysdk_points_icon_02"));
                        return convertView;
                    } else {
                        if (PromoState.tasks == null || PromoState.tasks.size() == 0)
                            return convertView;
                        holder.descriptionLayout.setVisibility(View.VISIBLE);
                        holder.pointsImage.setVisibility(View.GONE);
                        holder.pointsText.setText("+" + PromoState.getAllAttendanceValue(0));
                        holder.experienceText.setText("  +" + PromoState.getAllAttendanceValue(1));
                        return convertView;
                    }
                }
                return convertView;
            }
            
            if (PromoState.tasks != null && PromoState.tasks.size() != 0) {
                // For daily cells the first argument selects the value: 0 fills the points text
                // and 1 fills the experience text, for this position's task.
                holder.pointsText.setText("+" + PromoState.getAttendanceTaskValue(0, position));
                holder.experienceText.setText("  +" + PromoState.getAttendanceTaskValue(1, position));
            }
            
            if (PromoState.attendanceList != null && PromoState.attendanceList.size() != 0) {
                // taskdate is parsed as a count of seconds and multiplied by 1000 for Date's
                // milliseconds, so "86400" becomes 86400000 ms. It is formatted in the device's
                // default time zone, and a non-numeric string makes parseLong throw.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String date = format.format(new Date(Long.parseLong(PromoState.attendanceList.get(position).getTaskdate()) * 1000));
                holder.dateText.setText(date);
                
                // done 1 falls through to the earned icon. done 0 shows the make-up button if the
                // day is before currentDay-1 and retroactiveCosts is loaded: with currentDay 4,
                // positions 0 to 2 qualify. Other done-0 days show the reward text. Any other done
                // value returns with the cell as it is.
                if (PromoState.attendanceList.get(position).getDone() != 1) {
                    if (PromoState.attendanceList.get(position).getDone() == 0) {
                        if (position < PromoState.currentDay - 1 && PromoState.retroactiveCosts != null) {
                            holder.pointsImage.setVisibility(View.GONE);
                            holder.retroactiveButton.setVisibility(View.VISIBLE);
                            // Inside the adapter, this is the CheckinAdapter itself, so the
                            // listener gets the adapter and the tapped position, not the activity.
                            holder.retroactiveButton.setOnClickListener(new RetroactiveDialogClickListener(this, position));
                            return convertView;
                        }
                        holder.descriptionLayout.setVisibility(View.VISIBLE);
                        holder.pointsImage.setVisibility(View.GONE);
                    }
                    return convertView;
                }
            }
            
            // Reached when a day has done 1, and also whenever attendanceList is null or empty, so
            // every daily cell then shows the earned icon.
            holder.pointsImage.setBackgroundResource(ResourceUtil.getIdentifier(
                getApplicationContext(), "drawable", "xysdk_points_icon_02"));
            return convertView;
        }
        
        private final class ViewHolder {
            public TextView dayText;
            public TextView dateText;
            public TextView pointsText;
            public TextView experienceText;
            public ImageView pointsImage;
            public LinearLayout retroactiveButton;
            public LinearLayout descriptionLayout;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, which is why
        // this precedes the layout selection below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        orientation = getResources().getConfiguration().orientation;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        Drawable expStartImg = getResources().getDrawable(ResourceUtil.getIdentifier(CheckinInfoActivity.this, "drawable", "xysdk_experience_small"));
        Drawable pointsStartImg = getResources().getDrawable(ResourceUtil.getIdentifier(CheckinInfoActivity.this, "drawable", "xysdk_points_small"));
        // 0xFFFFB100 is an ARGB value: full alpha, red FF, green B1, blue 00.
        DrawableUtils.tintDrawable(expStartImg, ColorStateList.valueOf(0xFFFFB100));
        DrawableUtils.tintDrawable(pointsStartImg, ColorStateList.valueOf(0xFFFFB100));
        
        if (orientation == defaultOrientation) {
            setContentView(ResourceUtil.getIdentifier(getApplicationContext(), "layout", "xysdk_checkininfo_portrait"));
            initViews();
        } else if (orientation == 2) {
            setContentView(ResourceUtil.getIdentifier(getApplicationContext(), "layout", "xysdk_checkininfo_landscape"));
            initViews();
        }
        
        imageLoader = ImageLoaderManager.getInstance(this);
        // The dialogs and parentId are set after the views; persistentDialog is built with the
        // extra true flag and hintDialog without it.
        persistentDialog = new HintDialog(this, "XYSDKHintDialog", true);
        hintDialog = new HintDialog(this, "XYSDKHintDialog");
        parentId = getIntent().getStringExtra("parent");
        StatsReporter.reportDetail("signdetail", parentId);
        // appKey is compared with the literal "123". If they match, the QR layout is hidden and
        // fetchTask never starts; any other value shows the layout and runs fetchTask on a new
        // thread. A null appKey throws here.
        if (SdkStore.appKey.equals("123")) {
            qrParentLayout.setVisibility(View.GONE);
        } else {
            qrParentLayout.setVisibility(View.VISIBLE);
            new Thread(fetchTask).start();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Each dialog still showing is dismissed before super.onDestroy so none outlives the
        // window.
        if (persistentDialog != null) persistentDialog.dismiss();
        if (hintDialog != null) hintDialog.dismiss();
        if (tipDialog != null) tipDialog.dismiss();
        super.onDestroy();
    }
  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            reportAndFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    protected void onResume() {
        // Message 1 is sent before the staleness checks run. Each check then starts its own
        // request independently with dataHandler as the reply target, so from zero to three
        // requests can be in flight at once.
        dataHandler.sendEmptyMessage(1);
        
        if (PromoState.needRetroactiveRefresh()) {
            RequestLauncher.startConfigFetch(dataHandler);
        }
        
        if (PromoState.needAttendanceListRefresh()) {
            RequestLauncher.startActivateAccount(dataHandler);
        }
        
        if (PromoState.needTaskListRefresh()) {
            RequestLauncher.startUnbindAccount(dataHandler);
        }
        
        super.onResume();
    }
    
    /**
     * Like fetchTask, this is a field initializer, so it exists at construction, before onCreate
     * starts the fetch thread and before onResume sends to it.
     */
    @SuppressLint("HandlerLeak")
    Handler dataHandler = new CheckinInfoHandler(this);
    
    Runnable fetchTask = new CheckinFetchTask(this);
}

/*
 * Shows the VIP centre. At creation it picks a landscape or portrait page from the orientation,
 * binds views by resource name, wires four click listeners, reports the visit and starts a signed
 * query with its handler. refreshVipInfo paints the header from the static PromoState and leaves
 * the progress bar's sizing to a layout listener. VipListAdapter builds one row per entry of the
 * same PromoState.levelList. The back key and closePage share one path, which reports the close
 * before finishing.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.LevelItem;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;

/**
 * VIP centre: the user's level and progress to the next one above, the level list below. The list
 * comes back to VipListHandler as 2014.
 */
public class VIPActivity extends Activity {

    /**
     * Read once in onCreate. It chooses both the page layout and the row layout, so rows always
     * match the page they sit in.
     */
    int orientation;
    ListView listView;
    View progressLayout;
    ImageView progressImageView;
    /** Experience the next level needs; the progress image is the user's share of it. */
    float experience;
    private ImageView diamondImageView;
    private TextView bigLevelTextView;
    private TextView currentExperienceTextView;
    private TextView progressTextView;
    private TextView descriptionTextView;
    private TextView monthRechargeTextView;
    /**
     * The caller's parent extra. It tags the visit report and prefixes the close report: parent
     * login gives login-vip, and a missing extra gives null-vip.
     */
    String parentId;

    @SuppressLint("HandlerLeak")
    Handler handler = new VipListHandler(this);

    /**
     * Resolves the id by resource name at run time and searches the current content view, so it
     * finds views only after setContentView.
     */
    private View find(String name) {
        return findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why the layout is set
        // only after this.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_vip_center_landscape"));
        } else {
            setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_vip_center_portrait"));
        }
        listView = (ListView) find("vipCenterListView");
        progressLayout = find("xyProgressLayout");
        progressImageView = (ImageView) find("progressImageView");
        diamondImageView = (ImageView) find("diamondImageView");
        bigLevelTextView = (TextView) find("bigLevelTextView");
        currentExperienceTextView = (TextView) find("currentExperienceTextView");
        progressTextView = (TextView) find("progressTextView");
        descriptionTextView = (TextView) find("descriptionTextView");
        monthRechargeTextView = (TextView) find("monthRechargeTextView");

        find("xysdk_back_btn").setOnClickListener(new VipActivityClickListener(this));
        find("middleRightLayout").setOnClickListener(new VipChargeClickListener(this));
        find("integralTextView").setOnClickListener(new VipPointsClickListener(this));
        find("documentTextView").setOnClickListener(new VipSignDetailClickListener(this));

        parentId = getIntent().getStringExtra("parent");
        StatsReporter.reportDetail("vip", parentId);
        // Nothing here fills the header or gives the list an adapter; that waits for the query's
        // answer on the handler.
        RequestLauncher.startSignedQuery(handler);
    }

    /** Draws the header from PromoState: level, experience, and how far the next level is. */
    final void refreshVipInfo() {
        // Without a level, or with negative experience, the header shows placeholders, and the
        // rebate and progress views keep whatever they showed before.
        if (PromoState.level == null || PromoState.experience < 0) {
            bigLevelTextView.setText("VIP？");
            currentExperienceTextView.setText("？");
            return;
        }
        // The level also names the diamond drawable; for example, level 3 loads
        // xysdk_vip_center_level3.
        bigLevelTextView.setText("VIP" + PromoState.level);
        diamondImageView.setImageResource(ResourceUtil.getResourceId(getApplicationContext(), "drawable",
                "xysdk_vip_center_level" + PromoState.level));
        currentExperienceTextView.setText(String.valueOf(PromoState.experience));
        if (PromoState.monthRechargeRebate >= 0) {
            monthRechargeTextView.setText("月首充返币率" + PromoState.monthRechargeRebate + "%");
        }
        // The first level needing more than the user has is the next one; past the last level the
        // bar is full.
        LevelItem next = null;
        if (PromoState.levelList != null) {
            for (LevelItem item : PromoState.levelList) {
                // Thresholds are parsed on each pass and taken in list order. With thresholds 0,
                // 100 and 500 and 230 experience, the loop stops at 500. A threshold that is not
                // an integer throws NumberFormatException.
                if (Integer.parseInt(item.getExperience()) > PromoState.experience) {
                    next = item;
                    break;
                }
            }
        }
        // At the top level the target is the experience itself; for example, 900 experience shows
        // 900/900.
        if (next == null) {
            experience = PromoState.experience;
            progressTextView.setText(PromoState.experience + "/" + PromoState.experience);
            descriptionTextView.setText("已达到最高等级");
        } else {
            // With 230 experience and a next threshold of 500, the text reads 230/500 and the
            // description asks for 270 more to reach that item's level.
            experience = Integer.parseInt(next.getExperience());
            progressTextView.setText(PromoState.experience + "/" + next.getExperience());
            descriptionTextView.setText("再获得" + (Integer.parseInt(next.getExperience()) - PromoState.experience)
                    + "经验升级到VIP" + next.getLevel());
        }
        // Sizing the bar waits for a layout pass, when progressLayout has been measured. The
        // listener receives the user's experience, and the experience field above holds the
        // target.
        progressLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ImageWidthLayoutListener(this, PromoState.experience));
    }

    final void closePage() {
        StatsReporter.reportClick(parentId + "-vip", "98", "");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; repeats from a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** One row per level: its icon, the experience it needs, the monthly rebate and the gift. */
    final class VipListAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            // No list yet means zero rows. getItem and getView are only asked for positions below
            // this count, so they can read the list directly.
            return PromoState.levelList == null ? 0 : PromoState.levelList.size();
        }

        @Override
        public final Object getItem(int position) {
            return PromoState.levelList.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is rebound in full below. New rows are inflated with a null parent,
            // so the row layout's root layout parameters are not applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(VIPActivity.this).inflate(ResourceUtil.getResourceId(getApplicationContext(),
                        "layout", orientation == Configuration.ORIENTATION_LANDSCAPE ? "xysdk_vip_center_list_item"
                                : "xysdk_vip_center_list_item_portrait"), null);
            }
            // The threshold is shown as the text it came in. The gift shows as name×count; for
            // example, a ticket named Coupon with count 2 shows Coupon×2.
            LevelItem item = PromoState.levelList.get(position);
            ((ImageView) convertView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id",
                    "levelDiamondImageView"))).setImageResource(ResourceUtil.getResourceId(getApplicationContext(),
                    "drawable", "xysdk_vip_center_level" + item.getLevel()));
            ((TextView) convertView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id",
                    "levelUpTextView"))).setText(item.getExperience());
            ((TextView) convertView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id",
                    "monthTextView"))).setText(item.getMonthRechargeRebate() + "%");
            ((TextView) convertView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id",
                    "vipTextView"))).setText(item.getTicketName() + "×" + item.getTicketCount());
            return convertView;
        }
    }
}

/*
 * Expanded floating menu view, built from a left or right layout depending on the side it appears
 * on. The constructor inflates that layout into itself and records the panel's layout size in
 * static fields. It sets the red dots on the recharge, account and gift buttons from stored
 * preferences and SdkStore switches. It then hides the recharge row when recharge is off, picks
 * the download icon by app key, and wires one click listener per button, each built with this view
 * and the host activity.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.PreferenceUtils;
import com.lorretra.xysdk.tools.ResourceUtil;

public class FloatWindowBigView extends LinearLayout {
    /**
     * Shared by every instance and overwritten by each construction; it holds the layout params
     * width, which can be a size constant such as MATCH_PARENT (-1) rather than pixels.
     */
    public static int displayWidth;
    public static int displayHeight;
    /**
     * Filled with the default display's metrics in the constructor.
     */
    DisplayMetrics mMetrics = new DisplayMetrics();
    public FloatWindowBigView(final Activity activity, String side) {
        super(activity);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        assert wm != null;
        wm.getDefaultDisplay().getMetrics(mMetrics);


        View view;
        // Only the exact string "left" picks the left layout; null or any other value gets the
        // right one.
        if ("left".equals(side)) {
            // Inflating with this as root attaches the layout to this view and returns this view,
            // so view.findViewById and view.setOnClickListener later act on this LinearLayout.
            view = LayoutInflater.from(activity).inflate(ResourceUtil
                    .getResourceId(getContext(),
                            "layout", "xysdk_float_window_big_left"), this);
        } else {
            view = LayoutInflater.from(activity).inflate(ResourceUtil
                    .getResourceId(getContext(),
                            "layout", "xysdk_float_window_big_right"), this);
        }
        View bigWindowLayout = findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_big_window_layout"));
        // These are the declared layout params of the panel, not a measured size, since nothing
        // has been laid out yet.
        displayWidth = bigWindowLayout.getLayoutParams().width;
        displayHeight = bigWindowLayout.getLayoutParams().height;


        ImageView back = (ImageView) findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_back"));
        ImageView download = (ImageView) findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_download"));
        ImageView recharge = (ImageView) findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_floating_recharge"));
        ImageView logout = (ImageView) findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_logout"));
        ImageView account = (ImageView) findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_account"));
        ImageView gift = (ImageView) findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_gift"));
        final ImageView rechargePointIv = (ImageView) findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_floating_point"));
        final ImageView accountPointIv = (ImageView) findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_account_point"));
        final ImageView giftPointIv = (ImageView) findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_gift_point"));
        // Today's date in this pattern is compared with the stored last-recharge string for the
        // current user.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The key is userName plus "lastRecharge", so "abc" gives "abclastRecharge". The dot shows
        // when activities are enabled and the stored value is not today's date; a missing value
        // reads as "" and so shows the dot.
        if (SdkStore.activityEnabled && (!(PreferenceUtils.getStringPref(activity, SdkStore.userName + "lastRecharge", "").equals(mFormat.format(System.currentTimeMillis())))))
            rechargePointIv.setVisibility(View.VISIBLE);
        else
            rechargePointIv.setVisibility(View.INVISIBLE);
        // The account dot is visible when the centerPoint flag is absent; a successful exchange
        // also sets it to true.
        if (PreferenceUtils.getLocalFlag(activity, "centerPoint", true))
            accountPointIv.setVisibility(View.VISIBLE);
        else
            accountPointIv.setVisibility(View.INVISIBLE);
        // The gift dot stays hidden when the giftPoint preference is absent.
        if (PreferenceUtils.getBooleanPref(activity, "giftPoint", false))
            giftPointIv.setVisibility(View.VISIBLE);
        else
            giftPointIv.setVisibility(View.INVISIBLE);

        ((RelativeLayout) findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_recharge_rl"))).setVisibility(SdkStore.rechargeEnabled ? VISIBLE : GONE);
        // The download button is always made visible; only its background changes with the app
        // key.
        view.findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_download")).setVisibility(VISIBLE);
        // App key "123" selects the alternate download drawable; any other key uses the default
        // one.
        if (SdkStore.appKey.equals("123")) {
            view.findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_download")).setBackground(getResources().getDrawable(ResourceUtil.getResourceId(getContext(), "drawable", "xysdk_scan_more_download_select")));
        } else {
            view.findViewById(ResourceUtil.getResourceId(getContext(), "id", "xysdk_download")).setBackground(getResources().getDrawable(ResourceUtil.getResourceId(getContext(), "drawable", "xysdk_scan_download_select")));
        }

        account.setOnClickListener(new FloatAccountClickListener(this,activity));
        gift.setOnClickListener(new FloatGiftClickListener(this, activity));
        download.setOnClickListener(new FloatDownloadClickListener(this,activity));
        logout.setOnClickListener(new FloatLogoutClickListener(this,activity));
        recharge.setOnClickListener(new FloatChargeClickListener(this,activity));
        back.setOnClickListener(new FloatDismissClickListener(this,activity));
        // A click on the root itself, outside the buttons, goes to FloatCloseClickListener.
        view.setOnClickListener(new FloatCloseClickListener(this,activity));

    }

}

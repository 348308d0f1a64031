/*
 * Builds custom toasts as a horizontal strip of text and icons on a translucent dark background
 * near the bottom of the screen. showToast shows plain text. showRewardToast adds an icon and a
 * count for each positive amount and shows nothing when all three are zero or less. Both methods
 * recompute the icon size from screen density on each call and store it in shared static fields.
 * Callers must set the icon resource fields before a reward toast.
 */
package com.lorretra.xysdk.view.common;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastHelper {
    /**
     * Drawable resource id shown beside the ticket count.
     */
    public static int couponIcon;
    private static int iconHeight;
    private static int iconWidth;
    /**
     * Drawable resource id shown beside the exp count.
     */
    public static int expIcon;
    /**
     * Drawable resource id shown beside the coupon count.
     */
    public static int pointsIcon;

    public static void showToast(Activity activity, String toastMessage) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // densityDpi is pixels per inch, so each icon is about a tenth of an inch square: 480 dpi
        // gives 50 px.
        iconWidth = (int) (dm.densityDpi / 9.6d);
        iconHeight = (int) (dm.densityDpi / 9.6d);
        Toast toast = new Toast(activity);
        toast.setDuration(5000);
        // Gravity 80 is BOTTOM, and the toast is raised 100 px above that edge.
        toast.setGravity(80, 0, 100);
        LinearLayout ll = new LinearLayout(activity);
        // Orientation 0 is horizontal, and gravity 16 centers the children vertically.
        ll.setOrientation(0);
        ll.setGravity(16);
        TextView message = new TextView(activity);
        message.setText(toastMessage);
        message.setPadding(25, 10, 0, 10);
        // A color of -1 is opaque white.
        message.setTextColor(-1);
        ll.addView(message);
        // This empty trailing view has a right padding of 25 that mirrors the message's left
        // padding.
        message = new TextView(activity);
        message.setPadding(0, 10, 25, 10);
        ll.addView(message);
        ll.setBackgroundColor(Color.parseColor("#354541"));
        // Alpha 200 out of 255 leaves the background slightly see-through.
        ll.getBackground().setAlpha(200);
        toast.setView(ll);
        toast.show();
    }

    public static void showRewardToast(Activity activity, String toastMessage, int coupon, int exp, int ticket) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        iconWidth = (int) (dm.densityDpi / 9.6d);
        iconHeight = (int) (dm.densityDpi / 9.6d);
        // With no positive amount the method returns without building or showing a toast.
        if (coupon > 0 || exp > 0 || ticket > 0) {
            Toast toast = new Toast(activity);
            toast.setDuration(5000);
            toast.setGravity(80, 0, 100);
            LinearLayout ll = new LinearLayout(activity);
            ll.setOrientation(0);
            ll.setGravity(16);
            TextView message = new TextView(activity);
            // The caller's text is followed by "：获得 ", which leads into the reward items.
            message.setText(new StringBuilder(String.valueOf(toastMessage)).append("：获得 ").toString());
            message.setPadding(25, 10, 0, 10);
            message.setTextColor(-1);
            ll.addView(message);
            if (coupon > 0) {
                ImageView icon = new ImageView(activity);
                // The coupon amount is shown with pointsIcon and the 积分 label.
                icon.setBackgroundResource(pointsIcon);
                icon.setPadding(0, 10, 0, 10);
                // Each icon uses the density-based square size computed above.
                icon.setLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconHeight));
                ll.addView(icon);
                message = new TextView(activity);
                message.setText(new StringBuilder(String.valueOf(coupon)).append("积分 ").toString());
                message.setPadding(0, 10, 0, 10);
                message.setTextColor(-1);
                ll.addView(message);
            }
            if (exp > 0) {
                ImageView icon2 = new ImageView(activity);
                icon2.setBackgroundResource(expIcon);
                icon2.setPadding(0, 10, 0, 10);
                icon2.setLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconHeight));
                ll.addView(icon2);
                message = new TextView(activity);
                message.setText(new StringBuilder(String.valueOf(exp)).append("经验 ").toString());
                message.setPadding(0, 10, 0, 10);
                message.setTextColor(-1);
                ll.addView(message);
            }
            if (ticket > 0) {
                ImageView icon3 = new ImageView(activity);
                // The ticket count is shown with couponIcon and the 张优惠券 label.
                icon3.setBackgroundResource(couponIcon);
                icon3.setPadding(0, 10, 0, 10);
                icon3.setLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconHeight));
                ll.addView(icon3);
                message = new TextView(activity);
                message.setText(new StringBuilder(String.valueOf(ticket)).append("张优惠券 ").toString());
                message.setPadding(0, 10, 0, 10);
                message.setTextColor(-1);
                ll.addView(message);
            }
            message = new TextView(activity);
            message.setPadding(0, 10, 25, 10);
            ll.addView(message);
            ll.setBackgroundColor(Color.parseColor("#354541"));
            ll.getBackground().setAlpha(200);
            toast.setView(ll);
            toast.show();
        }
    }
}

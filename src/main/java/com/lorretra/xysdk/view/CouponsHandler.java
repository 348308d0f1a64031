/*
 * Drives the coupon list screen through message codes that it also posts to activity.handler.
 * Codes 3 and 4 start the top and bottom loading animations, 5 stops both, and 1 shows the list,
 * the empty view or the paging rows based on the activity's ticket fields. A 2022 reply stores the
 * page figures, parses the tickets and posts 1. Code 3001 shows the no-network view, and 3025
 * posts 2, which shows the empty view. Most paths post 5 first, so the spinners stop before a
 * result view appears.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lorretra.xysdk.tools.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class CouponsHandler extends Handler {
    final CouponsActivity activity;

    CouponsHandler(CouponsActivity ca) {
        this.activity = ca;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // An empty ticket list shows only the no-records view and hides the list, the
                // paging rows and the no-network view.
                if (this.activity.tickets.size() == 0) {
                    this.activity.moreLayout.setVisibility(View.GONE);
                    this.activity.loadingMoreLayout.setVisibility(View.GONE);
                    this.activity.noRecordsLayout.setVisibility(View.VISIBLE);
                    this.activity.noNetworkLayout.setVisibility(View.GONE);
                    this.activity.couponsList.setVisibility(View.GONE);
                    return;
                }
                // Message 5 is posted to stop the loading animations once there are tickets to
                // show.
                this.activity.handler.sendEmptyMessage(5);
                this.activity.moreLayout.setVisibility(View.GONE);
                this.activity.loadingMoreLayout.setVisibility(View.GONE);
                this.activity.noRecordsLayout.setVisibility(View.GONE);
                this.activity.noNetworkLayout.setVisibility(View.GONE);
                this.activity.couponsList.setVisibility(View.VISIBLE);
                // With more tickets than one page the attached adapter is notified; otherwise a new
                // one is attached.
                if (this.activity.ticketCount > this.activity.pageCount) {
                    this.activity.adapter.notifyDataSetChanged();
                } else {
                    this.activity.adapter = this.activity.new CouponsAdapter();
                    this.activity.couponsList.setAdapter(this.activity.adapter);
                }
                // Paging stops when the held list or the last reply is shorter than a full page.
                // With a pageCount of 20, a reply of 12 tickets removes the scroll listener and
                // hides both paging rows.
                if (this.activity.tickets.size() < this.activity.pageCount || this.activity.pageSize < this.activity.pageCount) {
                    this.activity.couponsList.setOnScrollListener(null);
                    this.activity.moreLayout.setVisibility(View.GONE);
                    this.activity.loadingMoreLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                this.activity.handler.sendEmptyMessage(5);
                this.activity.noNetworkLayout.setVisibility(View.GONE);
                this.activity.couponsList.setVisibility(View.GONE);
                this.activity.noRecordsLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                // The animation is loaded and started only when none exists or it has not started,
                // so repeated 3 messages do not restart a running spinner.
                if (this.activity.loadingAnimation == null || !this.activity.loadingAnimation.hasStarted()) {
                    this.activity.loadingAnimationLayout.setVisibility(View.VISIBLE);
                    this.activity.loadingAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), ResourceUtil.getResId(this.activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
                    this.activity.loadingImage.startAnimation(this.activity.loadingAnimation);
                    this.activity.loadingImage.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                // Case 4 reuses a started animation, but always starts it again on the bottom
                // image.
                if (this.activity.loadingAnimation == null || !this.activity.loadingAnimation.hasStarted()) {
                    this.activity.loadingAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), ResourceUtil.getResId(this.activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
                }
                this.activity.loadingAnimationBottom.setVisibility(View.VISIBLE);
                this.activity.loadingImageBottom.startAnimation(this.activity.loadingAnimation);
                this.activity.loadingImageBottom.setVisibility(View.VISIBLE);
                break;
            case 5:
                // Both images have their animations cleared as well as being hidden.
                this.activity.loadingImage.setVisibility(View.GONE);
                this.activity.loadingImage.clearAnimation();
                this.activity.loadingAnimationLayout.setVisibility(View.GONE);
                this.activity.loadingAnimationBottom.setVisibility(View.GONE);
                this.activity.loadingImageBottom.setVisibility(View.GONE);
                this.activity.loadingImageBottom.clearAnimation();
                break;
            case 2022:
                this.activity.handler.sendEmptyMessage(5);
                try {
                    JSONObject result = new JSONObject((String) message.obj);
                    // pageSize is this page's ticket count and pageCount ("count") what a full page
                    // holds; both drive the paging check in case 1.
                    this.activity.pageSize = result.getJSONArray("tickets").length();
                    // If "count" is missing, optInt returns 0.
                    this.activity.pageCount = result.optInt("count");
                    this.activity.parseTickets(result);
                } catch (JSONException e) {
                }
                // A parse failure is swallowed and message 1 still follows, so the list redraws
                // from whatever tickets the activity holds.
                this.activity.handler.sendEmptyMessage(1);
                break;
            case 3001:
                this.activity.handler.sendEmptyMessage(5);
                this.activity.noNetworkLayout.setVisibility(View.VISIBLE);
                this.activity.couponsList.setVisibility(View.GONE);
                this.activity.noRecordsLayout.setVisibility(View.GONE);
                break;
            case 3025:
                // 3025 is routed through message 2, which shows the empty view and stops the
                // spinners.
                this.activity.handler.sendEmptyMessage(2);
                break;
            default:
                break;
        }
    }
}

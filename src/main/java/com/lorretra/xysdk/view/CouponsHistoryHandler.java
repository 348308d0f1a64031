/*
 * Keeps the history screen's views in step with the ticket query. Most cases re-send to
 * activity.handler, so replies funnel into 1 (show the list) or 5 (stop the spinners), which run
 * on a later loop pass. The activity owns the coupons, totalCount, pageCount, loadState and the
 * one animation both spinners share. This handler updates them but never starts a request.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lorretra.xysdk.tools.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main-thread handler for the coupon history: 3 and 4 start the top and bottom spinners, 5 stops
 * both, 1 shows the list; 2022, 3025 and 3001 are the ticket query's replies.
 */
final class CouponsHistoryHandler extends Handler {
	final CouponsHistoryActivity activity;

	CouponsHistoryHandler(final CouponsHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message message) {
		switch (message.what) {
		case 1:
			// The 5 message is queued rather than run inline, so the spinners stop after this pass
			// has laid out the list.
			activity.handler.sendEmptyMessage(5);
			activity.moreLayout.setVisibility(View.GONE);
			activity.loadingMoreLayout.setVisibility(View.GONE);
			activity.noNetworkLayout.setVisibility(View.GONE);
			// With no coupons, the list is hidden and the empty view is shown, and the adapter is
			// never touched.
			if (activity.coupons.size() == 0) {
				activity.couponsList.setVisibility(View.GONE);
				activity.noRecordsLayout.setVisibility(View.VISIBLE);
				break;
			}
			activity.noRecordsLayout.setVisibility(View.GONE);
			activity.couponsList.setVisibility(View.VISIBLE);
			// The adapter is set on the first load and only notified on later pages, so the scroll
			// position is kept.
			if (activity.couponsList.getAdapter() == null) {
				activity.couponsList.setAdapter(activity.adapter);
			} else {
				activity.adapter.notifyDataSetChanged();
			}
			// 2: the last page has arrived, so scrolling to the end no longer offers more.
			if (activity.loadState == 2) {
				activity.couponsList.setOnScrollListener(null);
			}
			break;
		case 3:
			// The top spinner is skipped while the shared animation has already started, so
			// repeated 3 messages do not restart it.
			if (activity.animation == null || !activity.animation.hasStarted()) {
				activity.loadingAnimationLayout.setVisibility(View.VISIBLE);
				activity.animation = AnimationUtils.loadAnimation(activity.getApplicationContext(),
						ResourceUtil.getResId(activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
				activity.loadingImage.startAnimation(activity.animation);
				activity.loadingImage.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			// The bottom spinner reuses the shared animation and loads a new one only if none has
			// started.
			if (activity.animation == null || !activity.animation.hasStarted()) {
				activity.animation = AnimationUtils.loadAnimation(activity.getApplicationContext(),
						ResourceUtil.getResId(activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
			}
			activity.loadingAnimationBottom.setVisibility(View.VISIBLE);
			activity.loadingImageBottom.startAnimation(activity.animation);
			activity.loadingImageBottom.setVisibility(View.VISIBLE);
			break;
		case 5:
			activity.loadingImage.setVisibility(View.GONE);
			activity.loadingImage.clearAnimation();
			activity.loadingAnimationLayout.setVisibility(View.GONE);
			activity.loadingAnimationBottom.setVisibility(View.GONE);
			activity.loadingImageBottom.setVisibility(View.GONE);
			activity.loadingImageBottom.clearAnimation();
			break;
		case 2022:
			try {
				// before is taken ahead of parseTickets so the rows added by this page can be
				// measured.
				final int before = activity.coupons.size();
				final JSONObject result = new JSONObject((String) message.obj);
				// count is the page size: a shorter page is the last one.
				activity.pageCount = result.optInt("count");
				activity.parseTickets(result);
				// With count 10, 10 coupons before and totalCount 17 after parsing, 7 < 10 sets
				// loadState 2, the last page.
				if (activity.totalCount - before < activity.pageCount) {
					activity.loadState = 2;
				}
			} catch (final JSONException e) {
			}
			// Even after a JSON error the list is redrawn with what it already holds.
			activity.handler.sendEmptyMessage(1);
			break;
		// A non-zero rc shows the list as it is, or the empty view.
		case 3025:
			activity.handler.sendEmptyMessage(1);
			break;
		case 3001:
			// On network failure the spinners stop, and only the no-network panel stays visible,
			// with the list and the empty view hidden.
			activity.handler.sendEmptyMessage(5);
			activity.noNetworkLayout.setVisibility(View.VISIBLE);
			activity.couponsList.setVisibility(View.GONE);
			activity.noRecordsLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}

/*
 * Runs on the handler's thread and turns the codes posted by the records fetcher and the click
 * listeners into view changes. 0 parses a page and shows the list, -1 ends paging, 404 shows the
 * no-network view and -100 shows an error hint. 1 and 3 start the top and bottom loading
 * animations and 2 stops both. Each result case first posts 2, so the spinners are cleared after
 * the current message is handled.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lorretra.xysdk.tools.ResourceUtil;

final class TransactionRecordsHandler extends Handler {
	final TransactionRecordsActivity activity;
    TransactionRecordsHandler(TransactionRecordsActivity activity) {
    	this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
    	switch (msg.what) {
    	case 0:
        	// Posting 2 queues the spinner cleanup instead of running it now, so it follows this
        	// case's view changes.
        	activity.handler.sendEmptyMessage(2);
			activity.moreLayout.setVisibility(View.GONE);
			activity.loadingMoreLayout.setVisibility(View.GONE);
			String recordJsonStr = msg.obj.toString();
			activity.parseRecords(recordJsonStr);
			activity.noRecordsLayout.setVisibility(View.GONE);
			activity.noNetworkLayout.setVisibility(View.GONE);
			activity.recordList.setVisibility(View.VISIBLE);
			// currentPage already includes this page, so a value within maxCount means a first
			// load and gets a fresh adapter, while later pages only refresh the existing one; with
			// a maxCount of 10, a first page of 10 builds the adapter and a second page, making
			// 20, just refreshes it.
			if (activity.currentPage <= activity.maxCount) {
				activity.adapter = activity.new RecordAdapter();
				activity.recordList.setAdapter(activity.adapter);
				return;
			} else {
				activity.adapter.notifyDataSetChanged();
				return;
			}
    	case -1:
        	activity.handler.sendEmptyMessage(2);
			// currentPage 0 means the very first fetch came back empty, so the no-records view
			// replaces the list.
			if (activity.currentPage == 0) {
				activity.noRecordsLayout.setVisibility(View.VISIBLE);
				activity.recordList.setVisibility(View.GONE);
				activity.moreLayout.setVisibility(View.GONE);
				activity.loadingMoreLayout.setVisibility(View.GONE);
				return;
			}
			activity.moreLayout.setVisibility(View.GONE);
			// Earlier pages stay visible, and removing the scroll listener stops the footer from
			// reappearing at the end of the list.
			activity.recordList.setOnScrollListener(null);
			activity.loadingMoreLayout.setVisibility(View.GONE);
			return;
    	case 1:
        	// A new animation is loaded only when none exists or it has not started, so a repeated
        	// 1 does not restart a running spinner.
        	if (activity.loadingAnimation == null || !activity.loadingAnimation.hasStarted()) {
				activity.loadingLayout.setVisibility(View.VISIBLE);
				activity.loadingAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), ResourceUtil.getResId(activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
				activity.loadingImage.startAnimation(activity.loadingAnimation);
				activity.loadingImage.setVisibility(View.VISIBLE);
				return;
			}
			return;
    	case 2:
        	activity.loadingImage.setVisibility(View.GONE);
			activity.loadingImage.clearAnimation();
			activity.loadingLayout.setVisibility(View.GONE);
			activity.loadingBottomLayout.setVisibility(View.GONE);
			activity.loadingImageBottom.setVisibility(View.GONE);
			activity.loadingImageBottom.clearAnimation();
			return;
    	case 3:
        	// Unlike case 1, a started animation is reused here, and the bottom image always gets
        	// it attached.
        	if (activity.loadingAnimation == null || !activity.loadingAnimation.hasStarted()) {
				activity.loadingAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), ResourceUtil.getResId(activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
			}
			activity.loadingBottomLayout.setVisibility(View.VISIBLE);
			activity.loadingImageBottom.startAnimation(activity.loadingAnimation);
			activity.loadingImageBottom.setVisibility(View.VISIBLE);
			return;
    	case 404:
        	activity.handler.sendEmptyMessage(2);
			activity.noNetworkLayout.setVisibility(View.VISIBLE);
			activity.recordList.setVisibility(View.GONE);
			return;
    	case -100:
        	activity.handler.sendEmptyMessage(2);
			activity.hintDialog = new HintDialog(activity, "XYSDKHintDialog");
			// Shows a generic unknown-error hint for 1500 ms; its callback does nothing, and the
			// three views below are hidden so only the hint remains.
			activity.hintDialog.showDialogTimeout(3, "未知错误", 1500, new RecordsHintCallback(this));
			activity.noNetworkLayout.setVisibility(View.GONE);
			activity.noRecordsLayout.setVisibility(View.GONE);
			activity.recordList.setVisibility(View.GONE);
			return;
    	}
	}
}

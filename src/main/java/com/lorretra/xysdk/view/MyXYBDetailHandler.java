/*
 * Drives the record list screen from messages on the activity's handler. Replies 2021 and 2017 set
 * pageState to 0 or 1, parse records into PromoState and post 1 to show them. Code -1 reposts its
 * payload as 2, the end-of-data or empty view. Codes 3001 and 3018 end in 3, the no-network view,
 * and 3018 also shows a hint dialog. Cases 4 and 5 show and hide the spinner, and 1, 2 and 3 post
 * 5 before changing layouts. Paging counts live in SdkStore; records and the total live in
 * PromoState.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;

final class MyXYBDetailHandler extends Handler {
	final MyXYBDetailActivity activity;

	MyXYBDetailHandler(final MyXYBDetailActivity myXYBDetailActivity) {
		this.activity = myXYBDetailActivity;
	}

	@Override
	public final void handleMessage(final Message message) {
		switch (message.what) {
		case -1:
			// message.obj must be non-null; the payload is forwarded unchanged as a 2 message.
			final String errorData = message.obj.toString();
			final Message errorMessage = this.activity.handler
					.obtainMessage();
			errorMessage.what = 2;
			errorMessage.obj = errorData;
			this.activity.handler.sendMessage(errorMessage);
			break;
		case 1:
			// While records are missing or empty, or tokenTotal is negative, nothing is drawn and
			// 5 is not posted, so the spinner keeps running.
			if (PromoState.rechargeRecords == null
					|| PromoState.rechargeRecords.size() == 0
					|| PromoState.tokenTotal < 0) {
				break;
			}
			this.activity.handler.sendEmptyMessage(5);
			if (this.activity.pageState == 1) {
				// tokenTotal is in hundredths: 12345 shows as 123.45, and the 0.00 pattern turns 5
				// into 0.05.
				final DecimalFormat decimalFormat = new DecimalFormat(
						"######0.00");
				this.activity.xymoneyText
						.setText(decimalFormat
								.format(PromoState.tokenTotal / 100.0));
				// When fewer records are loaded than rechargeRecordCount, the scroll listener is
				// removed here, stopping scroll-driven loading.
				if (SdkStore.loadedRechargeRecords < SdkStore.rechargeRecordCount) {
					this.activity.listView.setOnScrollListener(null);
				}
				// Only pageState 1 builds a new adapter; with pageState 0 the existing one is
				// kept.
				this.activity.adapter = this.activity.new MyXYBDetailAdapter();
			}

			this.activity.moreLayout.setVisibility(View.GONE);
			this.activity.noRecordsLayout.setVisibility(View.GONE);
			this.activity.noNetworkLayout.setVisibility(View.GONE);

			this.activity.detailSumLayout.setVisibility(View.VISIBLE);
			this.activity.detailListLayout.setVisibility(View.VISIBLE);
			this.activity.listView.setVisibility(View.VISIBLE);
			// Up to rechargeRecordCount the adapter is set fresh; after that the current one is
			// refreshed.
			if (SdkStore.loadedRechargeRecords <= SdkStore.rechargeRecordCount) {
				this.activity.listView.setAdapter(this.activity.adapter);
			} else {
				// For example, with rechargeRecordCount 20 and 40 loaded, the current adapter is
				// notified instead of being set again.
				this.activity.adapter.notifyDataSetChanged();
			}
			break;
		case 2:
			this.activity.handler.sendEmptyMessage(5);
			final DecimalFormat decimalFormat = new DecimalFormat("######0.00");
			// The total is shown even when there are no records.
			this.activity.xymoneyText
					.setText(decimalFormat
							.format(PromoState.tokenTotal / 100.0));
			// A loadedRechargeRecords of zero means there are no records at all, so the empty view is
			// shown instead of the end of the list.
			if (SdkStore.loadedRechargeRecords == 0) {
				this.activity.noRecordsLayout.setVisibility(View.VISIBLE);
				this.activity.listView.setVisibility(View.GONE);
				this.activity.moreLayout.setVisibility(View.GONE);
			} else {
				this.activity.moreLayout.setVisibility(View.GONE);
				// With records present, 2 marks the end of data: the footer is hidden and
				// scrolling no longer loads more.
				this.activity.listView.setOnScrollListener(null);
			}
			break;
		case 3:
			this.activity.handler.sendEmptyMessage(5);
			this.activity.noNetworkLayout.setVisibility(View.VISIBLE);
			this.activity.noRecordsLayout.setVisibility(View.GONE);
			this.activity.listView.setVisibility(View.GONE);
			break;
		case 4:
			// A running spinner is left alone rather than restarted.
			if (this.activity.animation != null
					&& this.activity.animation.hasStarted()) {
				break;
			}
			this.activity.loadingLayout.setVisibility(View.VISIBLE);
			this.activity.animation = AnimationUtils
					.loadAnimation(
							this.activity.getApplicationContext(),
							ResourceUtil.getResourceId(this.activity.getApplicationContext(),
									"anim",
									"xysdk_loading_animation"));
			this.activity.loadingImage.startAnimation(this.activity.animation);
			this.activity.loadingImage.setVisibility(View.VISIBLE);
			break;
		case 5:
			this.activity.loadingImage.setVisibility(View.GONE);
			this.activity.loadingImage.clearAnimation();
			this.activity.loadingLayout.setVisibility(View.GONE);
			break;
		case 2017:
			// pageState must be set before 1 is posted, because case 1 branches on it.
			this.activity.pageState = 1;
			try {
				final String tempMoreData = message.obj.toString();
				final JSONObject jsonObject = new JSONObject(tempMoreData);
				PromoState.parseRechargeRecords(jsonObject);

				final Message dataParseMessage = this.activity.handler
						.obtainMessage();
				dataParseMessage.what = 1;
				dataParseMessage.obj = tempMoreData;
				this.activity.handler.sendMessage(dataParseMessage);
			} catch (final JSONException e) {
			}
			break;
		case 2021:
			this.activity.pageState = 0;
			try {
				final String tempListData = message.obj.toString();
				final JSONObject jsonObject = new JSONObject(tempListData);
				PromoState.parseRechargeRecords(jsonObject);
				final Message dataParseMessage = this.activity.handler
						.obtainMessage();
				dataParseMessage.what = 1;
				dataParseMessage.obj = tempListData;
				this.activity.handler.sendMessage(dataParseMessage);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3001:
			this.activity.handler.sendEmptyMessage(3);
			break;
		case 3018:
			// The dialog is stored on the activity, and 3 is posted at once rather than after the
			// dialog closes.
			this.activity.hintDialog = new HintDialog(this.activity,
					"XYSDKHintDialog");
			this.activity.hintDialog.showDialogTimeout(
					3, "未知错误",
					1500L, new MyXYBDetailHintListener(this));
			this.activity.handler.sendEmptyMessage(3);
			break;
		}

	}

}

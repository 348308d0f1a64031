/*
 * Drives the bill list screen from messages posted to the activity's handler, reading and
 * rewriting MyBillActivity's fields. Network replies arrive as 2015 (data to parse), 3016 and
 * 3001. These become display codes 1 (show records or the empty view) and 3 (no-network view).
 * Each display code first posts 5 to hide every loading indicator. Codes 4 and 6 start the
 * full-screen and bottom loading animations.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lorretra.xysdk.tools.ResourceUtil;

final class MyBillHandler extends Handler {
	final MyBillActivity activity;

	MyBillHandler(MyBillActivity myBillActivity) {
		this.activity = myBillActivity;
	}

	@Override
	public final void handleMessage(final Message message) {
		switch (message.what) {
		case 1:
			// The hide runs as a separate message after this case, so the spinners clear whichever
			// layout is chosen below.
			this.activity.handler.sendEmptyMessage(5);
			if (this.activity.records.size() != 0) {
				this.activity.moreLayout.setVisibility(View.GONE);
				this.activity.loadingBottomLayout.setVisibility(View.GONE);
				this.activity.noRecordsLayout.setVisibility(View.GONE);
				this.activity.noNetworkLayout.setVisibility(View.GONE);

				this.activity.listView.setVisibility(View.VISIBLE);
				// Once currentPage exceeds maxCount the adapter built earlier is refreshed in
				// place; otherwise a new adapter over records is attached.
				if (this.activity.currentPage > this.activity.maxCount) {
					this.activity.adapter.notifyDataSetChanged();
				} else {
					this.activity.adapter = this.activity.new MyBillAdapter(
							this.activity.records);
					this.activity.listView.setAdapter(this.activity.adapter);
				}

				// last page reached: stop loading more on scroll
				if (this.activity.pageRecords.size() < this.activity.maxCount) {
					// For example, with maxCount 10 a page of 7 records removes the scroll
					// listener, so the footer is never shown again.
					this.activity.listView.setOnScrollListener(null);
					this.activity.moreLayout.setVisibility(View.GONE);
					this.activity.loadingBottomLayout.setVisibility(View.GONE);
				}
			} else {
				this.activity.noNetworkLayout.setVisibility(View.GONE);
				this.activity.listView.setVisibility(View.GONE);
				this.activity.noRecordsLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			this.activity.handler.sendEmptyMessage(5);
			this.activity.noNetworkLayout.setVisibility(View.VISIBLE);
			this.activity.listView.setVisibility(View.GONE);
			this.activity.noRecordsLayout.setVisibility(View.GONE);
			break;
		case 4:
			// A repeated 4 while the shared animation is running does nothing, so the spinner is
			// not restarted.
			if (this.activity.loadingAnimation != null
					&& this.activity.loadingAnimation.hasStarted()) {
				break;
			}
			this.activity.loadingLayout.setVisibility(View.VISIBLE);
			this.activity.loadingAnimation = AnimationUtils
					.loadAnimation(
							this.activity.getApplicationContext(),
							ResourceUtil.getResourceId(this.activity.getApplicationContext(),
									"anim",
									"xysdk_loading_animation"));
			this.activity.loadingImage
					.startAnimation(this.activity.loadingAnimation);
			this.activity.loadingImage.setVisibility(View.VISIBLE);
			break;
		case 5:
			this.activity.loadingImage.setVisibility(View.GONE);
			this.activity.loadingImage.clearAnimation();
			this.activity.loadingLayout.setVisibility(View.GONE);
			this.activity.loadingMoreLayout.setVisibility(View.GONE);
			this.activity.loadingImageBottom.setVisibility(View.GONE);
			this.activity.loadingImageBottom.clearAnimation();
			break;
		case 6:
			// Unlike case 4, a running animation is reused but still started on the bottom image.
			if (this.activity.loadingAnimation == null
					|| !this.activity.loadingAnimation.hasStarted()) {
				this.activity.loadingAnimation = AnimationUtils
						.loadAnimation(
								this.activity.getApplicationContext(),
								ResourceUtil.getResourceId(
										this.activity.getApplicationContext(),
										"anim",
										"xysdk_loading_animation"));
			}
			this.activity.loadingMoreLayout.setVisibility(View.VISIBLE);
			this.activity.loadingImageBottom
					.startAnimation(this.activity.loadingAnimation);
			this.activity.loadingImageBottom.setVisibility(View.VISIBLE);
			break;
		case 2015:
			// message.obj must be non-null; its text is parsed into records before 1 is posted to
			// show them.
			final String tempData = message.obj.toString();
			this.activity.parseRecords(tempData);
			this.activity.handler.sendEmptyMessage(1);
			break;
		// 3016 shows whatever records are already held, while 3001 below leads to the no-network
		// view.
		case 3016:
			this.activity.handler.sendEmptyMessage(1);
			break;
		case 3001:
			this.activity.handler.sendEmptyMessage(3);
			break;
		}
	}
}

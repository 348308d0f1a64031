/*
 * Keeps the coupon picker's views in step with messages. A tickets reply is parsed into the
 * activity, split into usable and unusable lists, and redrawn through message 2. Refusal and
 * failure codes stop both spinners and show the empty or the no-network panel. The coupons, the
 * lists and the adapters belong to the activity, and this handler only reads them and toggles
 * their views.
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
 * Main-thread handler of the coupons usable for this app: 1 init, 2 data, 3 loading, 4 error,
 * 5 empty; 2024 is the tickets reply, 3027 a refusal, 3001 a network failure.
 */
final class CouponsFromAppHandler extends Handler {
	final CouponsFromAppActivity activity;

	CouponsFromAppHandler(CouponsFromAppActivity activity) {
		this.activity = activity;
	}

	/**
	 * Both the top and the bottom spinners are stopped, because a reply can answer either the
	 * first load or a "more" request.
	 */
	private void stopLoading() {
		activity.loadingImage.clearAnimation();
		activity.loadingAnimationLayout.setVisibility(View.GONE);
		activity.loadingImageBottom.clearAnimation();
		activity.loadingAnimationBottomLayout.setVisibility(View.GONE);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Before any data is known, the empty, no-network and divider views are all hidden.
		case 1:
			activity.noRecordsLayout.setVisibility(View.GONE);
			activity.noNetworkLayout.setVisibility(View.GONE);
			activity.splitLine.setVisibility(View.GONE);
			break;
		case 3:
			activity.loadingAnimationLayout.setVisibility(View.VISIBLE);
			// Each 3 message loads a fresh animation and keeps it in the activity before starting
			// it on the top image.
			activity.loadingAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(),
					ResourceUtil.getResourceId(activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
			activity.loadingImage.startAnimation(activity.loadingAnimation);
			break;
		case 2024:
			try {
				JSONObject result = new JSONObject((String) msg.obj);
				// pageSize counts only the tickets in this reply, read before parseTickets adds
				// them. A JSON error skips both, and the coupons already held stay as they are.
				activity.pageSize = result.getJSONArray("tickets").length();
				activity.parseTickets(result);
			} catch (JSONException e) {
			}
			// The split runs even after a parse error, over whatever coupons the activity holds.
			CouponsFromAppActivity.splitCoupons(activity, activity.coupons);
			// splitCoupons itself sends 2 when both lists stay empty
			if (activity.validCoupons.size() > 0 || activity.invalidCoupons.size() > 0) {
				sendEmptyMessage(2);
			}
			break;
		case 2:
			stopLoading();
			activity.noNetworkLayout.setVisibility(View.GONE);
			activity.validAdapter.notifyDataSetChanged();
			activity.invalidAdapter.notifyDataSetChanged();
			// The empty panel needs both lists empty. For example, 0 usable and 2 unusable coupons
			// hide the panel and show the divider.
			boolean empty = activity.validCoupons.size() == 0 && activity.invalidCoupons.size() == 0;
			activity.noRecordsLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
			activity.splitLine.setVisibility(activity.invalidCoupons.size() > 0 ? View.VISIBLE : View.GONE);
			break;
		// Message 5 and the refusal 3027 both end on the empty panel, and the no-network panel is
		// left as it was.
		case 5:
		case 3027:
			stopLoading();
			activity.noRecordsLayout.setVisibility(View.VISIBLE);
			break;
		// Message 4 and the network failure 3001 show the no-network panel, and the lists and
		// adapters are not cleared.
		case 4:
		case 3001:
			stopLoading();
			activity.noNetworkLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}

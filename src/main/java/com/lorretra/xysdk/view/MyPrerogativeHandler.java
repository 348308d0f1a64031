/*
 * Updates the privilege screen from messages on the activity's handler. Replies 2009 and 2010
 * parse level or rebate JSON into the shared PromoState and then post 2 to render it. Codes 3001
 * and 3011 post 3, which stops the spinner and shows a disabled, unknown state. Case 1 starts the
 * spinner once. Rendering reads only PromoState, so the screen shows whatever the latest parse
 * left there.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.view.common.UiHelper;

final class MyPrerogativeHandler extends Handler {
	final MyPrerogativeActivity activity;

	MyPrerogativeHandler(final MyPrerogativeActivity myPrerogativeActivity) {
		this.activity = myPrerogativeActivity;
	}

	@Override
	public final void handleMessage(final Message message) {
		switch (message.what) {
		case 1:
			// Repeated 1 messages while the spinner runs are ignored rather than restarting it.
			if (this.activity.animation != null
					&& this.activity.animation.hasStarted()) {
				break;
			}
			this.activity.animation = AnimationUtils
					.loadAnimation(
							this.activity.getApplicationContext(),
							ResourceUtil.getResourceId(this.activity.getApplicationContext(),
									"anim",
									"xysdk_loading_animation"));
			this.activity.image.startAnimation(this.activity.animation);
			this.activity.image.setVisibility(View.VISIBLE);
			this.activity.image.getBackground().setAlpha(255);
			break;
		case 2:
			// Level and experience are shown only when experience is non-negative and level is
			// set; for example, level 3 selects drawable xysdk_vip_center_level3.
			if (PromoState.experience >= 0 && PromoState.level != null) {
				this.activity.image.setVisibility(View.GONE);
				this.activity.image.clearAnimation();

				this.activity.svipImage.setVisibility(View.VISIBLE);
				this.activity.userExperienceText.setVisibility(View.VISIBLE);
				this.activity.svipImage
						.setBackgroundResource(ResourceUtil.getResourceId(this.activity
								.getApplicationContext(), "drawable", "xysdk_vip_center_level"
								+ PromoState.level));
				// Concatenating with an empty string passes text; setText with a bare int would be
				// read as a resource id.
				this.activity.userExperienceText.setText(""
						+ PromoState.experience);
				this.activity.levelValueText.setVisibility(View.VISIBLE);
			}

			// A rebate of 0 or less leaves the label as it was; 5 produces a label ending in 5%.
			if (PromoState.monthRechargeRebate > 0) {
				this.activity.userPrerogativeText.setText("月首充返币率"
						+ PromoState.monthRechargeRebate + "%");
			}

			// 0: privilege available, 1: already used this month, < 0: unavailable
			if (PromoState.privilegeUsed == 0) {
				// The privilege is available, so the button gets the green style and touch effect
				// plus a charge listener bound to this handler.
				UiHelper.setGreenTouchEffect(this.activity,
						this.activity.rechargeButton);
				this.activity.rechargeButton.setBackgroundResource(ResourceUtil.getResourceId(this.activity
						.getApplicationContext(), "drawable",
						"xysdk_shape_green_solid"));
				this.activity.prerogativeText.setText("特权充值");
				this.activity.rechargeButton
						.setOnClickListener(new MyPrerogativeChargeClickListener(this));
			} else {
				if (PromoState.privilegeUsed == 1) {
					// Click and touch listeners are both cleared, so the grayed button ignores
					// taps.
					this.activity.rechargeButton.setOnClickListener(null);
					this.activity.rechargeButton.setBackgroundResource(ResourceUtil.getResourceId(this.activity
							.getApplicationContext(), "drawable",
							"xysdk_shape_green_solid_gray"));
					this.activity.prerogativeText.setText("本月特权已使用");
					this.activity.rechargeButton.setOnTouchListener(null);
				} else {
					// Negative values gray the button like 1 but keep the normal label; values
					// above 1 change nothing here.
					if (PromoState.privilegeUsed < 0) {
						this.activity.rechargeButton.setOnClickListener(null);
						this.activity.rechargeButton.setBackgroundResource(ResourceUtil.getResourceId(this.activity
								.getApplicationContext(), "drawable",
								"xysdk_shape_green_solid_gray"));
						this.activity.prerogativeText.setText("特权充值");
						this.activity.rechargeButton.setOnTouchListener(null);
					}
				}
			}

			break;
		case 3:
			// Failure state: the spinner stops and the button is disabled and grayed. Experience
			// shows as a question mark, the level badge is hidden and the rebate text is cleared.
			this.activity.image.setVisibility(View.GONE);
			this.activity.image.clearAnimation();

			this.activity.rechargeButton.setOnClickListener(null);
			this.activity.rechargeButton.setBackgroundResource(ResourceUtil.getResourceId(this.activity
					.getApplicationContext(), "drawable",
					"xysdk_shape_green_solid_gray"));
			this.activity.rechargeButton.setOnTouchListener(null);

			this.activity.levelValueText.setVisibility(View.VISIBLE);
			this.activity.userExperienceText.setText("？");

			this.activity.svipImage.setVisibility(View.GONE);
			this.activity.userPrerogativeText.setText("");
			break;
		case 2009:
			try {
				// message.obj is cast to String, so replies must be posted as a String.
				final String tempUserLevelInfo = (String) message.obj;
				final JSONObject jsonUserLevelInfo = new JSONObject(
						tempUserLevelInfo);
				PromoState.parseLevelInfo(jsonUserLevelInfo);
			} catch (final JSONException e) {
			}
			// 2 is posted even when parsing fails, so the screen renders whatever PromoState
			// already holds.
			this.activity.handler.sendEmptyMessage(2);
			break;
		case 2010:
			try {
				final String tempRebateData = (String) message.obj;
				final JSONObject jsonObjectRebate = new JSONObject(
						tempRebateData);
				PromoState.parseRebate(jsonObjectRebate);
			} catch (final JSONException e) {
			}
			this.activity.handler.sendEmptyMessage(2);
			break;
		case 3001:
		case 3011:
			// Both error codes lead to the failure state of case 3.
			this.activity.handler.sendEmptyMessage(3);
			break;
		}
	}
}

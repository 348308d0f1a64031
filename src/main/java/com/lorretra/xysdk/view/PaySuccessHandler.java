/*
 * Fills in the payment-success screen from messages on the activity's handler. Replies 2011
 * (monthly rebate) and 2028 (ticket count) update PromoState or ticketCount and post 1, and 3012
 * posts 1 directly. Reply 2004 parses user info and shows a reward toast with the points and
 * experience gained. Case 1 renders a recharge layout when successMode is RechargeActivity,
 * otherwise a purchase layout from SdkStore.paymentInfo, then the rebate section and a coupon
 * notice. Showing a rebate clears it from PromoState, so it appears only once.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.PreferenceUtils;
import com.lorretra.xysdk.tools.SdkState;
import com.lorretra.xysdk.view.common.ToastHelper;

final class PaySuccessHandler extends Handler {
	final PaySuccessActivity activity;

	PaySuccessHandler(final PaySuccessActivity paySuccessActivity) {
		this.activity = paySuccessActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			// Recharge mode shows the purse and recharge product rows and hides the role and
			// product name rows; amounts are in hundredths, so 5000 shows as ￥50.0.
			if (this.activity.successMode != null
					&& "RechargeActivity".equals(this.activity.successMode)) {
				this.activity.paySuccessText.setText("充值成功");
				this.activity.userNameLayout.setVisibility(View.GONE);
				this.activity.userPurseLayout.setVisibility(View.VISIBLE);
				this.activity.productNameLayout.setVisibility(View.GONE);
				this.activity.rechargeProductLayout.setVisibility(View.VISIBLE);
				final double rechargeAmount = SdkStore.lastPaymentInfo
						.getAmount() / 100.0;
				this.activity.rechargeProductNameText
						.setText(this.activity.amountFormat
								.format(rechargeAmount) + "个逐退币");
				this.activity.splitLine3.setVisibility(View.VISIBLE);
				this.activity.splitLine0.setVisibility(View.GONE);
				this.activity.productMoneyText.setText("￥" + rechargeAmount);
				this.activity.userPurseText.setText(this.activity.amountFormat
						.format(rechargeAmount) + "个逐退币");
			} else {
				this.activity.userNameText
				.setText(SdkStore.paymentInfo.getRoleName());
				this.activity.productNameText.setText(SdkStore.paymentInfo
						.getProductName());
				// With SdkState.initialized set, a retryCount of 0 subtracts errorCode, so 1000
				// minus 200 shows ￥ 8.0. Otherwise retryCount acts as a percentage: 80 on 1000
				// also shows ￥ 8.0.
				if (SdkState.initialized) {
					if (SdkState.retryCount == 0) {
						this.activity.productMoneyText
						.setText("￥ "
								+ (SdkStore.paymentInfo.getAmount() - SdkState.errorCode)
								/ 100.0);
					} else {
						final double retryRatio = SdkState.retryCount / 100.0;
						this.activity.productMoneyText
						.setText("￥ "
								+ retryRatio * SdkStore.paymentInfo.getAmount() / 100.0);
					}
				} else {
					// Without initialization the full amount is shown, e.g. 1000 as ￥10.0.
					this.activity.productMoneyText
					.setText("￥" + SdkStore.paymentInfo.getAmount() / 100.0);
				}
			}

			// No rebate: the rebate rows are hidden and the purse shows just the paid amount; a
			// successMode other than the two names shows 0.
			if (PromoState.rebateAmount <= 0) {
				this.activity.splitLine2.setVisibility(View.GONE);
				this.activity.rechargeLayout.setVisibility(View.GONE);
				double totalAmount = 0.00;
				if ("RechargeActivity".equals(this.activity.successMode)) {
					totalAmount = SdkStore.lastPaymentInfo.getAmount() / 100.0;
				} else if ("PayActivity".equals(this.activity.successMode)) {
					totalAmount = SdkStore.paymentInfo.getAmount() / 100.0;
				}
				this.activity.userPurseText.setText(this.activity.amountFormat
						.format((totalAmount)) + "个逐退币");
			} else {
				this.activity.rechargeLayout.setVisibility(View.VISIBLE);
				this.activity.splitLine2.setVisibility(View.VISIBLE);
				final double rebateAmount = PromoState.rebateAmount / 100.0;
				this.activity.rebateMoneyText
				.setText(this.activity.amountFormat.format(rebateAmount)
						+ "个逐退币");
				if (PromoState.rebateEndDate != "") {
					this.activity.expiryDateText.setVisibility(View.VISIBLE);
					this.activity.expiryDateText
					.setText("(有效期至" + PromoState.rebateEndDate + ")");
				} else {
					this.activity.expiryDateText.setVisibility(View.GONE);
				}

				// Payment rebates show the rule text. Any other category, including null, counts
				// as a recharge rebate and is added to the purse total: 5000 paid plus 500 rebate
				// gives 55.0 before formatting.
				if ("pay_rebate".equals(PromoState.rebateCategory)) {
					this.activity.rechargeRebateText.setText("支付返利");
					this.activity.xybRuleText.setVisibility(View.VISIBLE);
				} else {
					this.activity.rechargeRebateText.setText("充值返利");
					final double totalAmountInlcudingRebate = (SdkStore.lastPaymentInfo
							.getAmount() + PromoState.rebateAmount) / 100.0;
					this.activity.userPurseText
					.setText(this.activity.amountFormat
							.format((totalAmountInlcudingRebate))
							+ "个逐退币");
				}
				// rebate has been shown once; reset it
				PromoState.rebateAmount = -1;
				PromoState.rebateCategory = null;
				PromoState.rebateEndDate = null;
			}

			// ticketCount comes from 2028; a count of zero or less leaves the coupon notice
			// untouched.
			if (this.activity.ticketCount > 0) {
				this.activity.couponsNotifyLayout.setVisibility(View.VISIBLE);
				this.activity.couponsCountText.setText(""
						+ this.activity.ticketCount);
			}
			break;
		case 2004:
			try {
				final String tempPaymentStringResult = (String) msg.obj;
				final JSONObject paymentJsonResult = new JSONObject(
						tempPaymentStringResult);
				// Points and experience are captured before parsing so the gain can be computed;
				// 120 points before and 150 after saves and shows 30.
				final int oldPoints = PromoState.points;
				final int oldExperience = PromoState.experience;
				PromoState.parseUserInfo(paymentJsonResult);
				PreferenceUtils.saveCenterPoint(this.activity,
						PromoState.points - oldPoints, PromoState.experience
						- oldExperience);
				ToastHelper.showRewardToast(this.activity, "支付成功",
						PromoState.points - oldPoints,
						PromoState.experience - oldExperience,
						this.activity.ticketCount);
			} catch (final JSONException e) {
			}
			break;
		case 2011:
			try {
				final String tempMonthRebateData = (String) msg.obj;
				final JSONObject jsonMonthRebate = new JSONObject(
						tempMonthRebateData);
				PromoState.parseMonthRebate(jsonMonthRebate);
			} catch (final JSONException e) {
			}
			// 1 is posted even when parsing fails, so the screen still renders with the earlier
			// PromoState.
			this.activity.handler.sendEmptyMessage(1);
			break;
		case 2028:
			try {
				final String tempTicketsData = (String) msg.obj;
				final JSONObject jsonTicketsData = new JSONObject(
						tempTicketsData);
				// optInt yields 0 when count is missing or not a number.
				this.activity.ticketCount = jsonTicketsData.optInt("count");
			} catch (final JSONException e) {
			}
			this.activity.handler.sendEmptyMessage(1);
			break;
		case 3012:
			// 3012 renders the screen without new rebate data.
			this.activity.handler.sendEmptyMessage(1);
			if (SdkStore.serverId != "") {
				Toast.makeText(this.activity, "具体返利信息请参考逐退钱包页面",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}

/*
 * Main-thread handler that drives the exchange detail screen from numeric message codes. Code 1
 * starts the loading spinner and code 3 shows the failure state. Code 2 redraws points, button
 * state, overdue points and rule text from the shared PromoState. The reply codes 2004 and 2020
 * parse JSON into PromoState and then queue code 2, and 2019 records a successful exchange. The
 * 30xx codes show timed hints whose completion listeners, built with this handler, dismiss
 * dialogs, open phone binding or finish the screen. The exchangeAmount written here is the ceiling
 * PointsTextWatcher checks typed values against.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.tools.PreferenceUtils;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.view.common.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换详情信息界面处理积分，兑换结果等信息
 */
final class ExchangeDetailHandler extends Handler {
    final ExchangeDetailActivity activity;

    ExchangeDetailHandler(ExchangeDetailActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1: {

                // The animation is reloaded and started only when none exists or the current one
                // has not started, so repeated code 1 messages do not restart a running spinner.
                if (activity.animation == null || !(activity.animation.hasStarted())) {
                    activity.animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), ResourceUtil
                            .getResourceId(activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
                    activity.imageView.startAnimation(activity.animation);
                    activity.imageView.setVisibility(View.VISIBLE);
                    activity.imageView.getBackground().setAlpha(255);
                }
                break;
            }
            // Failure state: the spinner is hidden and the point count shows "？" instead of a
            // number.
            case 3: {
                activity.imageView.clearAnimation();
                activity.imageView.setVisibility(View.GONE);
                activity.currentPoints.setText("");
                activity.currentPoints.setText("？");
                break;
            }
            case 2: {
                // A negative PromoState.points leaves the input, spinner and button untouched;
                // only the rule text below may still update.
                if (PromoState.points >= 0) {
                    activity.exchangeEdit.setEnabled(true);
                    activity.imageView.setVisibility(View.GONE);
                    activity.imageView.clearAnimation();
                    activity.currentPoints.setText(new StringBuilder().append(PromoState.points).toString());

                    // This becomes the upper limit for typed points in PointsTextWatcher.
                    activity.exchangeAmount = PromoState.points;
                    activity.pointsText.setVisibility(View.VISIBLE);
                    // The button is enabled only when the input already holds text; an empty input
                    // gets the grey background and loses both its click and touch listeners.
                    if (!activity.exchangeEdit.getText().toString().equals("")) {
                        activity.exchangeButton.setOnClickListener(activity.clickListener);

                        activity.exchangeButton.setBackgroundResource(ResourceUtil.getResourceId(activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                        UiHelper.setGreenTouchEffect(activity, activity.exchangeButton);
                    } else {
                        activity.exchangeButton.setBackgroundResource(ResourceUtil.getResourceId(activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                        activity.exchangeButton.setOnClickListener(null);
                        activity.exchangeButton.setOnTouchListener(null);
                    }

                    // Overdue points are shown only when lastYearPoints is nonzero.
                    if (PromoState.lastYearPoints != 0) {
                        // pointsOverdueDate is in seconds; appending "000" turns it into
                        // milliseconds, so 1500 becomes 1500000. A non-numeric value makes
                        // parseLong throw NumberFormatException.
                        long ms = Long.parseLong(new StringBuilder().append(PromoState.pointsOverdueDate).append("000").toString());
                        Date dd = new Date(ms);

                        // Formatted as yyyy-MM-dd in the device's default time zone.
                        String s = new SimpleDateFormat("yyyy-MM-dd").format(dd);
                        activity.overdueDays.setText(s);
                        activity.overduePoints.setText(new StringBuilder().append(PromoState.lastYearPoints).toString());

                        // 失效积分
                        activity.overdueLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Runs whether or not the points were valid; a null validity time or a ratio of -1
                // skips both labels, and a ratio of 100 gives the rule "100积分=1逍遥币，".
                if (PromoState.validityTime != null && PromoState.ratio != -1) {
                    activity.validityTime.setText("积分兑换所得逍遥币有效期" + PromoState.validityTime
                            + "个月");
                    activity.exchangeRule.setText(new StringBuilder().append(PromoState.ratio)
                            .append("积分=1逍遥币，").toString());
                }
                break;
            }
            case 2019: {
                try {
                    // Both refresh flags are set before parsing, so they stay set even when the
                    // reply JSON is malformed.
                    PromoState.needTasksRefresh = true;
                    PromoState.rechargeExpired = true;
                    // message.obj must be the reply as a JSON String.
                    JSONObject json = new JSONObject((String) message.obj);

                    // The reply's points, or 0 when the key is missing, replace the ceiling for
                    // typed values.
                    activity.exchangeAmount = json.optInt("points");
                    // The floating window reads this stored centerPoint flag to decide whether to
                    // show the account dot.
                    PreferenceUtils.putLocalFlag(activity, "centerPoint", true);
                    // Once the activity is finishing, the dialogs are skipped; the state above is
                    // already updated.
                    if (activity.isFinishing()) {
                        break;
                    }
                    activity.errorDialog.dismiss();
                    // Shows "兑换成功" for 2000 ms; ExchangeSuccessCallback then closes the dialogs
                    // and finishes the screen.
                    activity.limitDialog.showDialogTimeout(2, "兑换成功", 2000, new ExchangeSuccessCallback(this));
                } catch (JSONException e1) {

                }
                break;
            }

            case 3001: {
                // Queued rather than handled inline, so the failure view from code 3 appears after
                // this message returns.
                activity.handler.sendEmptyMessage(3);
                break;
            }

            case 3004: {
                activity.handler.sendEmptyMessage(3);
                // -1 marks the points as unavailable; PointsTextWatcher then keeps the button
                // disabled for any input.
                activity.exchangeAmount = -1;
                break;
            }

            case 3022: {
                if (activity.isFinishing()) {
                    break;
                }
                activity.errorDialog.dismiss();
                // After the 2000 ms hint, BindPhoneHintCallback dismisses the dialog and opens
                // phone binding.
                activity.successDialog.showDialogTimeout(0, "未绑定手机，请先绑定手机", 2000, new BindPhoneHintCallback(this));
                break;
            }
            case 3020: {
                if (activity.isFinishing()) {
                    break;
                }
                activity.errorDialog.dismiss();
                // 3020, 3023 and 3024 share one pattern: dismiss the error dialog, show a 1500 ms
                // hint on confirmDialog, then dismiss the dialog field when it ends.
                activity.confirmDialog.showDialogTimeout(3, "兑换失败，联系客服", 1500, new ContactServiceHintCallback(this));
                break;
            }
            case 3023: {
                if (activity.isFinishing()) {
                    break;
                }
                activity.errorDialog.dismiss();
                activity.confirmDialog.showDialogTimeout(3, "兑换积分数量已超每日上限", 1500, new DailyLimitHintCallback(this));
                break;
            }
            case 3024: {
                if (activity.isFinishing()) {
                    break;
                }
                activity.errorDialog.dismiss();
                activity.confirmDialog.showDialogTimeout(3, "兑换失败，请重新尝试", 1500, new RetryHintCallback(this));
                break;
            }
            case 2020: {
                try {

                    JSONObject json = new JSONObject((String) message.obj);
                    PromoState.parseRatio(json);

                } catch (JSONException e1) {

                }
                // Code 2 is queued even when parsing fails, so the screen redraws from whatever
                // PromoState already holds.
                activity.handler.sendEmptyMessage(2);
                break;
            }
            case 2004: {
                try {
                    JSONObject jsonObject = new JSONObject((String) message.obj);
                    PromoState.parseUserInfo(jsonObject);
                } catch (JSONException e) {
                }

                // As with 2020, a malformed reply is ignored and code 2 still redraws from the
                // existing PromoState.
                activity.handler.sendEmptyMessage(2);
                break;
            }
        }
    }
}

/*
 * Turns request results, keyed by message.what, into check-in screen updates and PromoState
 * changes. Codes 2006, 2007, 2008, 2012 and 2018 parse the JSON reply into PromoState, then post
 * message 1 through activity.dataHandler. Message 1 redraws the list, counters, sign button and
 * points fields from PromoState. Codes 100 and 101 fill the QR code area. Codes 3001 to 3021 show
 * failure hints, and their finish listeners close the open dialogs.
 */
package com.lorretra.xysdk.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.QrCodeUtil;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.view.common.UiHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CheckinInfoHandler extends Handler {
    final CheckinInfoActivity activity;

    CheckinInfoHandler(CheckinInfoActivity cia) {
        this.activity = cia;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Each redraw attaches a fresh adapter before the empty check, so the list is
                // reset even when there is no attendance data.
                CheckinInfoActivity.CheckinAdapter adapter = activity.new CheckinAdapter();
                activity.checkinList.setAdapter(adapter);
                // Without attendance data, the day counter, sign button and points fields keep
                // whatever they showed before.
                if (PromoState.attendanceList == null || PromoState.attendanceList.size() == 0) {
                    return;
                }
                int checkinDays = PromoState.getCheckedInDays();
                // currentDay is 1-based, so on day 3 this reads attendanceList index 2. A
                // getDone() value of 1 turns the button grey and removes its listeners.
                int checkinStatus = PromoState.attendanceList.get(PromoState.currentDay - 1).getDone();
                activity.checkinDays.setText(new StringBuilder(String.valueOf(checkinDays)).toString());
                if (checkinStatus == 1) {
                    activity.checkinText.setText("已签到");
                    activity.checkinButton.setBackgroundResource(ResourceUtil.getResId(activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                    // Both listeners are cleared so that a day already signed cannot start another
                    // check-in.
                    activity.checkinButton.setOnClickListener(null);
                    activity.checkinButton.setOnTouchListener(null);
                } else {
                    activity.checkinText.setText("签 到");
                    activity.checkinButton.setBackgroundResource(ResourceUtil.getResId(activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                    UiHelper.setGreenTouchEffect(activity, activity.checkinButton);
                    // A new CheckinSignClickListener is attached on each redraw while today's
                    // entry is not done.
                    activity.checkinButton.setOnClickListener(new CheckinSignClickListener(this));
                }
                activity.exchangeButton.setOnClickListener(new CheckinPointsClickListener(this));
                // A negative balance, points or experience value, or a null level, counts as not
                // loaded. The level badge is hidden and both text fields show a question mark.
                if (PromoState.xyMoney < 0 || PromoState.points < 0 || PromoState.experience < 0 || PromoState.level == null) {
                    activity.levelImage.setVisibility(View.GONE);
                    activity.creditText.setText("？");
                    activity.experienceText.setText("？");
                    return;
                }
                activity.levelImage.setVisibility(View.VISIBLE);
                // The badge drawable name is built from the level, so a level of 3 loads
                // xysdk_vip_center_level3.
                activity.levelImage.setImageDrawable(activity.getResources().getDrawable(ResourceUtil.getResId(activity.getApplicationContext(), "drawable", "xysdk_vip_center_level" + PromoState.level)));
                activity.creditText.setText("积分：" + PromoState.points);
                activity.experienceText.setText("经验：" + PromoState.experience);
                return;
            case 100:
                try {
                    // A reply that fails to parse falls into the catch below and shows the same
                    // error state as code 101.
                    JSONArray apkArray = new JSONObject(message.obj.toString()).getJSONArray("apk");
                    String iconUrl = "";
                    String appId = "";
                    // Each pass overwrites both values, so with several entries only the last
                    // entry's id and icon are used.
                    for (int i = 0; i < apkArray.length(); i++) {
                        JSONObject apk = (JSONObject) apkArray.opt(i);
                        iconUrl = apk.optString("iconUrl");
                        appId = apk.optString("id");
                    }
                    Bitmap qrCode = QrCodeUtil.createQrBitmap("http://www.market.example/apps-" + appId + "-1.html", 500, 2);
                    // A null bitmap switches to the error drawable and hides the icon overlay,
                    // just like a parse failure.
                    if (qrCode == null) {
                        activity.qrCodeImage.setBackgroundResource(ResourceUtil.getResId(activity.getApplicationContext(), "drawable", "xysdk_qrcode_error"));
                        activity.qrIconLayout.setVisibility(View.GONE);
                        return;
                    }
                    activity.qrCodeImage.setImageBitmap(qrCode);
                    activity.imageLoader.displayImage(activity.qrIconImage, iconUrl);
                    return;
                } catch (JSONException e) {
                    activity.qrCodeImage.setBackgroundResource(ResourceUtil.getResId(activity.getApplicationContext(), "drawable", "xysdk_qrcode_error"));
                    activity.qrIconLayout.setVisibility(View.GONE);
                    return;
                }
            case 101:
                activity.qrCodeImage.setBackgroundResource(ResourceUtil.getResId(activity.getApplicationContext(), "drawable", "xysdk_qrcode_error"));
                activity.qrIconLayout.setVisibility(View.GONE);
                return;
            case 2006:
                // A parse failure is only printed; message 1 is still sent, so the screen redraws
                // from whatever PromoState already holds.
                try {
                    PromoState.parseTasks(new JSONObject((String) message.obj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.dataHandler.sendEmptyMessage(1);
                return;
            case 2007:
                try {
                    PromoState.parseAttendance(new JSONObject((String) message.obj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.dataHandler.sendEmptyMessage(1);
                return;
            case 2008:
                try {
                    JSONObject result = new JSONObject((String) message.obj);
                    PromoState.handleTodayCheckIn(activity, result);
                    // After today's check-in, needTasksRefresh is set, and a positive
                    // presentticketcount in the reply sets signCount to -1.
                    PromoState.needTasksRefresh = true;
                    if (result.optInt("presentticketcount") > 0) {
                        PromoState.signCount = -1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.dataHandler.sendEmptyMessage(1);
                return;
            case 2012:
                try {
                    PromoState.parseRetroactiveCosts(new JSONObject((String) message.obj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.dataHandler.sendEmptyMessage(1);
                return;
            case 2018:
                // This closes the progress dialog that RetroactiveConfirmClickListener opened. On
                // success, a 1000 ms hint runs, and its listener then closes persistentDialog and
                // the retroactive prompt.
                activity.hintDialog.dismiss();
                try {
                    JSONObject result = new JSONObject((String) message.obj);
                    if (result.optInt("presentticketcount") > 0) {
                        PromoState.signCount = -1;
                    }
                    PromoState.handleMakeupCheckIn(activity, result);
                    activity.persistentDialog.showDialogTimeout(2, "补签成功", 1000, new CheckinRetroSuccessHintListener(this));
                    PromoState.needTasksRefresh = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.dataHandler.sendEmptyMessage(1);
                return;
            case 3001:
                // A network failure closes the progress dialog before showing its hint; the
                // load-failure case 3007 below does not touch hintDialog.
                activity.hintDialog.dismiss();
                activity.tipDialog.showDialogTimeout(3, "网络连接失败", 1000, new CheckinNetworkErrorHintListener(this));
                return;
            case 3007:
                activity.tipDialog.showDialogTimeout(3, "数据加载失败，请重新尝试", 1000, new CheckinLoadErrorHintListener(this));
                return;
            case 3008:
            case 3009:
                // Both 3008 and 3009 start the activation request, passing activity.dataHandler to
                // it.
                RequestLauncher.startActivateAccount(activity.dataHandler);
                return;
            case 3019:
                // Each retroactive failure (3019, 3020, 3021) closes the progress dialog and shows
                // its own 1000 ms hint. That hint's listener then dismisses the retroactive
                // prompt.
                activity.hintDialog.dismiss();
                activity.tipDialog.showDialogTimeout(3, "余额不足，补签失败", 1000, new CheckinBalanceShortHintListener(this));
                return;
            case 3020:
                activity.hintDialog.dismiss();
                activity.tipDialog.showDialogTimeout(3, "补签失败，请联系客服", 1000, new CheckinServiceContactHintListener(this));
                return;
            case 3021:
                activity.hintDialog.dismiss();
                activity.tipDialog.showDialogTimeout(3, "补签失败，请重新尝试", 1000, new CheckinRetryHintListener(this));
                return;
            // Any other code is ignored.
            default:
        }
    }
}

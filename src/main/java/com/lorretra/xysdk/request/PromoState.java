/*
 * Process-wide static cache of the promotion screens' data: user points, experience and level,
 * task rules, the monthly check-in calendar, member levels, make-up check-in costs, exchange
 * ratio, rebates and platform-coin records. Callers ask a needXxxRefresh method whether the cached
 * value is still at its sentinel (-1, null or empty) or flagged stale. If so, they fetch from the
 * server and pass the JSON to the matching parse method, which fills the fields. The two check-in
 * handlers use the cached points and experience as the baseline for reward deltas, then overwrite
 * them and mark the calendar day done. reset returns every field and flag to the state in which
 * all refresh checks report true; the parse methods do not change the flags.
 */
package com.lorretra.xysdk.request;

import android.app.Activity;

import com.lorretra.xysdk.tools.CheckinInfo;
import com.lorretra.xysdk.tools.DownloadTask;
import com.lorretra.xysdk.tools.LevelItem;
import com.lorretra.xysdk.view.CouponsDialog;
import com.lorretra.xysdk.view.common.ToastHelper;
import com.lorretra.xysdk.view.common.UiHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到、任务、会员等级、平台币记录等数据的缓存与解析
 */
public final class PromoState {
    /**
     * Position of the coupon chosen on the pay screen; never read or written in this class.
     */
    public static int chosenCouponIndex;

    // 刷新标志（true表示需要从服务器重新拉取，false表示可以直接使用之前获取并保存的数据）
    public static boolean needTasksRefresh = true;
    /**
     * Also consulted by needAttendanceListRefresh; only reset changes it here, setting it back to
     * true.
     */
    public static boolean needAttendanceRefresh = true;
    public static boolean tasksExpired = true;
    public static boolean rechargeExpired = true;
    public static boolean ticketsExpired = true;
    public static boolean levelsExpired = true;

    // 用户信息
    public static int xyMoney = -1;
    /**
     * -1 means not loaded; the check-in handlers subtract this value from the new total to show
     * the points gained.
     */
    public static int points = -1;
    public static int experience = -1;
    public static int lastYearPoints = -1;
    public static int pointsOverdueDate = -1;
    /**
     * null means not loaded; parseUserInfo and parseLevelInfo store "" when the key is absent,
     * which counts as loaded.
     */
    public static String level = null;

    // 任务列表（类别、积分、经验、连续天数）
    public static ArrayList<String[]> tasks = null;

    // 签到列表
    public static ArrayList<CheckinInfo> attendanceList = null;
    // 今天是这一个月中的第几天
    public static int currentDay = -1;
    // 用来判断是否需要重新请求的变量。每次解析签到列表时，都会把当前日期保存在attendanceDate里
    public static String attendanceDate = null;

    // 签到页面上显示的活动（链接）
    public static String activityUrl = null;
    public static String activityTitle = null;
    public static String activityDescription = null;

    // 补签花费列表
    public static int[] retroactiveCosts = null;

    // 平台币兑换比例和有效期
    public static String validityTime = null;
    /**
     * -1 means not loaded; parseRatio stores 0 when the key is absent.
     */
    public static int ratio = -1;

    // 返利类型及返利信息
    public static String rebateType = null;
    /**
     * Filled only when rebateType is "random".
     */
    public static int maxRebate = -1;
    /**
     * Filled only when rebateType is "stage"; each map holds minmoney, maxmoney and rebateratio as
     * strings.
     */
    public static ArrayList<Map<String, String>> stageRebates = null;

    // 特权使用情况和每月充值返利
    public static int privilegeUsed = -1;
    /**
     * -1 means not loaded and forces needLevelRefresh; set by parseLevelInfo.
     */
    public static int monthRechargeRebate = -1;

    // 每月返利
    public static int rebateAmount = -1;
    /**
     * "" when the server sends "-1" as the end date, otherwise a yyyy-MM-dd date.
     */
    public static String rebateEndDate = null;
    public static String rebateCategory = null;

    // 充值记录列表
    public static ArrayList<Map<String, String>> rechargeRecords = null;
    // 平台币总数
    public static int tokenTotal = -1;

    // 接口返回的count数量
    public static int signCount = -1;
    public static int secondCount = -1;

    /**
     * True while any user field is still at its sentinel, or while needTasksRefresh is set, even
     * if every field is filled.
     */
    public static boolean needUserRefresh() {
        return xyMoney < 0 || points < 0 || experience < 0 || level == null || needTasksRefresh;
    }

    // 解析用户信息
    public static void parseUserInfo(JSONObject response) {
        // optInt gives 0 for a missing key, so even a partial response clears the -1 sentinels.
        xyMoney = response.optInt("xymoney");
        level = response.optString("level");
        points = response.optInt("points");
        experience = response.optInt("experience");
        lastYearPoints = response.optInt("lastyearpoints");// 去年积分
        pointsOverdueDate = response.optInt("points_overdue_date");// 积分过期日

    }

    public static boolean needTaskListRefresh() {
        // An empty list counts as not loaded, so a server that returns no tasks is asked again on
        // each check.
        return tasks == null || tasks.size() == 0 || tasksExpired;
    }

    // 解析任务列表
    public static void parseTasks(JSONObject response) {
        // If "tasks" is missing, the previous list is kept unchanged.
        JSONArray tasksArray = null;
        try {
            tasksArray = response.getJSONArray("tasks");
        } catch (JSONException e) {
        }
        if (tasksArray != null) {
            tasks = new ArrayList<String[]>();
            for (int j = 0; j < tasksArray.length(); j++) {
                JSONObject o = (JSONObject) tasksArray.opt(j);
                String category = o.optString("category");
                String taskPoints = o.optString("points");
                String  taskExperience = o.optString("experience");
                String taskContinuousday = o.optString("continuousday");

                // Column order {category, points, experience, continuousday} is what
                // getAllAttendanceValue and getAttendanceTaskValue index into with 0, 1 and 2.
                String[] taskItem = new String[]{category, taskPoints, taskExperience, taskContinuousday};
                tasks.add(taskItem);
            }
        }
    }

    public static boolean needAttendanceListRefresh() {
        // Uses the device's default time zone, so a list loaded before local midnight counts as
        // stale after it.
        SimpleDateFormat usDf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = usDf.format(new Date());
        // The order of the tests matters: attendanceDate is read only when the list is non-empty,
        // and parseAttendance sets that date whenever it fills the list.
        return attendanceList == null || attendanceList.size() == 0 || needAttendanceRefresh || attendanceDate.compareTo(currentDate) != 0;
    }

    // 解析签到日历
    public static void parseAttendance(JSONObject response) {
        // A 1-based day of the month; callers index the calendar list with currentDay - 1.
        currentDay = response.optInt("current");
        JSONArray attendanceArray = null;
        try {
            attendanceArray = response.getJSONArray("attendance");
        } catch (JSONException e) {
        }
        // A missing or empty array keeps the old list and its date stamp, so the day-change test
        // still works on the old data.
        if (attendanceArray != null && attendanceArray.length() > 0) {
            attendanceList = new ArrayList<CheckinInfo>();
            for (int j = 0; j < attendanceArray.length(); j++) {
                CheckinInfo info = new CheckinInfo();
                JSONObject o = attendanceArray.optJSONObject(j);
                info.setDone(o.optInt("done"));
                info.setTaskdate(o.optString("taskdate"));
                if (o.optString("category") != null) {
                    info.setCategory(o.optString("category"));
                } else {
                    info.setCategory("null");
                }
                attendanceList.add(info);
            }
            SimpleDateFormat usDf = new SimpleDateFormat("yyyy-MM-dd");
            // The date stamp is written only when the list is refilled.
            attendanceDate = usDf.format(new Date());
        }
    }

    /**
     * Counts entries with done == 1 before today, and today as well only if it is already done;
     * this needs currentDay >= 1 and at least currentDay entries. For example, with currentDay 5
     * and flags 1,0,1,1,0, today is not done, so days is 4 and the result is 3; with flags
     * 1,0,1,1,1 the result is 4.
     */
    public static int getCheckedInDays() {
        // 签到列表为空时直接返回0
        if (attendanceList == null || attendanceList.size() == 0) {
            return 0;
        }
        int checked = 0;
        int days;
        if (attendanceList.get(currentDay - 1).getDone() == 0) {
            days = currentDay - 1; // 当天未签到需要减1
        } else {
            days = currentDay;
        }
        for (int i = 0; i < days; i++) {
            checked += attendanceList.get(i).getDone() == 1 ? 1 : 0;
        }
        return checked;
    }
    // 处理今日签到的返回结果
    public static void handleTodayCheckIn(Activity activity,JSONObject result){
        try {
            int sign_points=result.optInt("points");
            int sign_experience= result.optInt("experience");
            int sign_cpoint= result.optInt("continueawardpoints");
            int sign_cexp= result.optInt("continueawardexperience");
            ArrayList<Map<String, String>> couponList = new ArrayList<>();
            couponList.clear();
            JSONArray presenttickets = result.getJSONArray("presenttickets");
            int totalcount = presenttickets.length();
            for (int i = 0; i < totalcount; i++) {
                int count = presenttickets.getJSONObject(i).optInt("count");
                JSONObject ticket = presenttickets.getJSONObject(i).optJSONObject("ticket");
                Map<String, String> map = new HashMap<String, String>();
                map.put("overamount",String.valueOf(ticket.optInt("overamount"))); //氪优惠券可用的最低金额
                map.put("reduceamount",String.valueOf(ticket.optInt("reduceamount"))); // 氪优惠券可减免的金额
                map.put("category", ticket.optString("category")); // 氪优惠券类别
                map.put("rate",String.valueOf(ticket.optInt("rate"))); // 氪优惠券所需的平台币
                map.put("name", ticket.optString("name")); // 氪优惠券名字
                map.put("enddate", String.valueOf(ticket.optLong("enddate"))); // 氪优惠券的过期时间
                map.put("ticketid", String.valueOf(ticket.optInt("id"))); // 氪优惠券的ID
                // A ticket with count 3 adds the same map object three times, so the dialog shows
                // three coupons that share one map.
                for (int j = 0; j < count; j++) {
                    couponList.add(map);
                }
            }
            int couponCount = couponList.size();
            ToastHelper.showRewardToast(activity, "今日签到", sign_points - points, sign_experience
                    - experience, couponCount);
            if (couponList.size()>0) {
                CouponsDialog couponsDialog = new CouponsDialog(activity);
                couponsDialog.show();
                couponsDialog.initData(couponList);
            }
            // The streak bonus dialog appears only when both the bonus points and the bonus
            // experience are nonzero.
            if (sign_cpoint!=0&&sign_cexp!=0){
                UiHelper.showBonusDialog(activity,sign_cpoint,sign_cexp);
            }
            // 更新数据
            points = sign_points;
            experience = sign_experience;

            // Marks today in the calendar, so getCheckedInDays counts it without a reload.
            attendanceList.get(currentDay - 1).setDone(1);

        } catch (JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * Same flow as today's check-in, but for a past day given by "day" in the reply. The reward
     * values are read before the try, and the coupon parsing, display and cache updates happen
     * inside it. A missing "presenttickets" array therefore skips the toast, the updates and the
     * day marking.
     */
    public static void handleMakeupCheckIn(Activity activity,JSONObject result){

        int retroactiveDay = result.optInt("day");//补签日期
        int sign_points=result.optInt("points");
        int sign_experience= result.optInt("experience");
        int sign_cpoint= result.optInt("continueawardpoints");
        int sign_cexp= result.optInt("continueawardexperience");
        ArrayList<Map<String, String>> couponList = new ArrayList<>();
        couponList.clear();
        try {
            JSONArray presenttickets = result.getJSONArray("presenttickets");
            int j = presenttickets.length();
            for (int i = 0; i < j; i++) {
                int count = presenttickets.getJSONObject(i).optInt("count");
                JSONObject ticket = presenttickets.getJSONObject(i).optJSONObject("ticket");
                Map<String, String> map = new HashMap<String, String>();
                map.put("overamount",String.valueOf(ticket.optInt("overamount"))); //氪优惠券可用的最低金额
                map.put("reduceamount",String.valueOf(ticket.optInt("reduceamount"))); // 氪优惠券可减免的金额
                map.put("category", ticket.optString("category")); // 氪优惠券类别
                map.put("rate",String.valueOf(ticket.optInt("rate"))); // 氪优惠券所需的平台币
                map.put("name", ticket.optString("name")); // 氪优惠券名字
                map.put("enddate", String.valueOf(ticket.optLong("enddate"))); // 氪优惠券的过期时间
                map.put("ticketid", String.valueOf(ticket.optInt("id"))); // 氪优惠券的ID
                for (int k = 0; k < count; k++) {
                    couponList.add(map);
                }
            }
            int couponCount = couponList.size();
            ToastHelper.showRewardToast(activity, "补签到", sign_points - points, sign_experience
                    - experience, couponCount);
            if (couponList.size()>0) {
                CouponsDialog couponsDialog = new CouponsDialog(activity);
                couponsDialog.show();
                couponsDialog.initData(couponList);
            }
            if (sign_cpoint!=0&&sign_cexp!=0){
                UiHelper.showBonusDialog(activity,sign_cpoint,sign_cexp);
            }
            // 更新数据
            points = sign_points;
            experience = sign_experience;

            // "day" is 1-based like currentDay, so day 3 marks list entry 2.
            attendanceList.get(retroactiveDay - 1).setDone(1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public static boolean needLevelRefresh() {
        // Covers the fields set by parseLevelInfo; this is separate from the level list checked by
        // needLevelListRefresh.
        return experience < 0 || level == null || monthRechargeRebate == -1;
    }

    // 解析会员等级列表
    public static void parseLevels(JSONObject result) {
        // The old list is replaced before parsing, so a missing "levellist" leaves an empty list,
        // which needLevelListRefresh treats as not loaded.
        levelList = new ArrayList<LevelItem>();
        try {
            JSONArray array = result.getJSONArray("levellist");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = (JSONObject) array.opt(i);
                LevelItem levelItem = new LevelItem();
                // A 1-based display index kept as a string: the first level gets "1".
                levelItem.setIndex("" + (i + 1));
                levelItem.setLevel(item.optString("level"));
                levelItem.setExperience(item.optString("experience"));
                levelItem.setMonthRechargeRebate(item.optString("monthrechargerebate"));
                levelItem.setTicketName(item.optString("ticketname"));
                levelItem.setTicketCount(item.optString("ticketcount"));
                levelList.add(levelItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static boolean needLevelListRefresh() {
        return levelList == null || levelList.size() == 0;
    }

    // 会员等级列表
    public static ArrayList<LevelItem> levelList = null;
    // 解析补签花费列表
    public static void parseRetroactiveCosts(JSONObject result) {
        JSONArray retroactivexybs = null;
        try {
            retroactivexybs = result.getJSONArray("retroactivexybs");
        } catch (JSONException e) {
        }
        // A missing or empty array keeps the previous costs, so needRetroactiveRefresh stays true
        // until a non-empty array arrives.
        if (retroactivexybs != null && retroactivexybs.length() > 0) {
            retroactiveCosts = new int[retroactivexybs.length()];
            for (int i = 0; i < retroactivexybs.length(); i++) {
                JSONObject o = retroactivexybs.optJSONObject(i);
                // Cost per entry in server order; index i holds the price of the (i+1)th make-up.
                retroactiveCosts[i] = o.optInt("costxyb");
            }
        }
    }
    public static boolean needRetroactiveRefresh() {
        return retroactiveCosts == null;
    }

    // 解析兑换比例和有效期
    public static void parseRatio(JSONObject result) {
        // Missing keys give ratio 0 and validityTime "", which needValidityRefresh then treats as
        // loaded.
        ratio = result.optInt("ratio");
        validityTime = result.optString("validitytime");
    }
    public static boolean needValidityRefresh() {
        return validityTime == null || ratio < 0;
    }

    // 解析活动信息
    public static void parseActivity(JSONObject activityResponse) {
        JSONObject activity = null;
        try {
            activity = activityResponse.getJSONObject("activity");
        } catch (JSONException e) {
        }
        // Fields are overwritten only when the "activity" object is present; otherwise the old
        // values are kept.
        if (activity != null) {
            activityUrl = activity.optString("url");
            activityTitle = activity.optString("title");
            activityDescription = activity.optString("description");
        }
    }
    public static boolean needActivityRefresh() {
        // True when no activity URL is cached or it is empty; title and description are not
        // checked.
        return activityUrl == null || activityUrl.length() == 0 || activityUrl.length() == 0;
    }

    // 解析会员等级信息
    public static void parseLevelInfo(JSONObject response) {
        try {
            // A missing "levelinfo" object leaves level, experience and monthRechargeRebate
            // unchanged.
            JSONObject levelInfo = response.getJSONObject("levelinfo");
            level = levelInfo.optString("level");
            experience = levelInfo.optInt("experience");
            monthRechargeRebate =  levelInfo.optInt("monthrechargerebate");
        } catch (JSONException e) {
        }
    }
    // 解析返利信息
    public static void parseRebate(JSONObject rebateResponse) {
        // optInt gives 0 when absent, which is enough to clear the sentinel in needRebateRefresh.
        privilegeUsed = rebateResponse.optInt("privilegeused");
        rebateType = rebateResponse.optString("rebatetype");
        // Any other rebate type updates neither maxRebate nor stageRebates, so values from an
        // earlier type stay cached.
        if ("random".equals(rebateType)) {
            maxRebate = rebateResponse.optInt("maxrebate");
        } else if ("stage".equals(rebateType)) {
            try {
                JSONArray rebatesArray = rebateResponse.getJSONArray("rebates");
                // The list is created only after "rebates" is found, so a missing array keeps the
                // previous stage list.
                stageRebates = new ArrayList<Map<String, String>>();
                for (int i = 0; i < rebatesArray.length(); i++) {
                    JSONObject rebate = (JSONObject) rebatesArray.opt(i);
                    HashMap<String, String> rebateMap = new HashMap<String, String>();
                    rebateMap.put("minmoney", rebate.optString("minmoney"));
                    rebateMap.put("maxmoney", rebate.optString("maxmoney"));
                    rebateMap.put("rebateratio", rebate.optString("rebateratio"));
                    stageRebates.add(rebateMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    public static boolean needRebateRefresh() {
        return privilegeUsed < 0 || rebateType == null;
    }

    //解析平台币充值记录列表
    public static void parseRechargeRecords(JSONObject response) {
        // Row 0 is a summary row for the long-term balance; the per-record rows follow it. If
        // "recorders" or "count" is missing, only the summary row remains.
        rechargeRecords = new ArrayList<>();
        try {
            // Always two decimals with at least one integer digit: 5 cents formats as "0.05".
            DecimalFormat goldFmt = new DecimalFormat("######0.00");
            // Amounts are in cents: recharge 1234 plus rebate 66 gives 1300, shown as "13.00";
            // with token 500, tokenTotal becomes 1800.
            int recharge = response.optInt("recharge") + response.optInt("rebate");
            tokenTotal = response.optInt("token") + recharge; // 记录平台币总数
            HashMap<String, String> zeroRecord = new HashMap<>();
            zeroRecord.put("amount", String.valueOf(goldFmt.format(recharge / 100.)));
            zeroRecord.put("enddate", "");
            zeroRecord.put("fromcategory", "逍遥币（长期有效）");
            rechargeRecords.add(zeroRecord);
            JSONArray rechargeRecorders = response.getJSONArray("recorders");
            SdkStore.rechargeRecordCount = response.getInt("count"); // 记录充值交易记录总条目数
            for (int i = 0; i < rechargeRecorders.length(); i++) {
                JSONObject item = (JSONObject) rechargeRecorders.opt(i);
                HashMap<String, String> map = new HashMap<String, String>();
                double amount = item.optInt("token") / 100.;
                SimpleDateFormat itemDF = new SimpleDateFormat("yyyy-MM-dd");
                // enddate is Unix seconds; one second is subtracted so that an expiry at exactly
                // midnight shows the previous day. A non-numeric value throws
                // NumberFormatException, which this catch does not cover.
                String date = itemDF.format(new Date((Long.parseLong(item.getString("enddate").toString()) - 1) * 1000));
                map.put("fromcategory", "");
                map.put("enddate", date);// 到期时间
                map.put("amount", String.valueOf(goldFmt.format(amount)));// 金额
                rechargeRecords.add(map);
            }
        } catch (JSONException e) {
        }

    }
    public static boolean needRechargeRefresh() {
        // tokenTotal is checked separately because the summary row makes the list non-empty even
        // when a parse fails part way.
        return rechargeRecords == null || rechargeRecords.size() == 0 || rechargeExpired || tokenTotal < 0;
    }

    //解析平台币消费记录
    public static ArrayList<DownloadTask> parseRecorderItems(JSONObject response) {
        ArrayList<DownloadTask> downloadInfoList = new ArrayList<DownloadTask>();
        try {
            JSONArray consumerRecords = response.getJSONArray("recorders");
            for (int i = 0; i < consumerRecords.length(); i++) {
                JSONObject item = (JSONObject) consumerRecords.opt(i);
                DownloadTask downloadInfo = new DownloadTask();
                downloadInfo.setTitle(item.optString("eventid"));// 事件ID
                downloadInfo.setMd5(item.optString("appname"));// 应用名
                downloadInfo.setSize(item.optInt("amount"));// 消耗的平台币
                downloadInfo.setUrl(item.optString("xybno"));// 平台币单号
                downloadInfo.setIconUrl(item.optString("billno"));// 订单号
                downloadInfo.setVersion(item.optString("billcategory"));// 订单类别
                SimpleDateFormat itemDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // createtime is in Unix seconds and is converted to milliseconds for Date.
                String date = itemDF.format(new Date(Long.parseLong(item.getString("createtime").toString()) * 1000));
                downloadInfo.setPackageName(date);
                if (!"".equals(item.optString("subject"))) {
                    downloadInfo.setSavePath("购买" + item.optString("subject"));// 有subject时显示购买的商品
                } else {
                    downloadInfo.setSavePath(item.optString("billcategory"));// 否则显示订单类别
                }
                downloadInfoList.add(downloadInfo);
            }

        } catch (JSONException e) {
        }
        return downloadInfoList;
    }

    // 解析每月返利
    public static void parseMonthRebate(JSONObject rebateResponse) {
        try {
            JSONArray rebates = rebateResponse.getJSONArray("rebates");
            if (rebates.length() > 0) {
                JSONObject detail = (JSONObject) rebates.get(0);
                String enddate = detail.optString("enddate");
                if ("-1".equals(enddate)) {
                    rebateEndDate = "";
                } else {
                    SimpleDateFormat itemDF = new SimpleDateFormat("yyyy-MM-dd");
                    // Like the recharge expiry, one second is subtracted so that a midnight end
                    // shows the previous day.
                    rebateEndDate = itemDF.format(new Date((Long.parseLong(enddate) - 1) * 1000));
                }
                rebateAmount = detail.optInt("amount");
                rebateCategory = rebateResponse.optString("category");
                // This category sets privilegeUsed to 1, overriding whatever parseRebate stored.
                if ("month_recharge_rebate".equals(rebateCategory)) {
                    privilegeUsed = 1; //默认使用每月特权
                }
            }
        } catch (JSONException e) {

        }
    }


    public static boolean needSignCountRefresh(){
        return signCount < 0;
    }
    public static void parseSignCount(JSONObject response){
        signCount = response.optInt("count");
    }

    public static void parseSecondCount(JSONObject response) {
        secondCount = response.optInt("count");
    }


    /**
     * After this call every needXxxRefresh method returns true. chosenCouponIndex and
     * SdkStore.rechargeRecordCount are not touched.
     */
    public static void reset() {
        needTasksRefresh = true;
        needAttendanceRefresh = true;
        tasksExpired = true;
        rechargeExpired = true;
        ticketsExpired = true;
        levelsExpired = true;
        xyMoney = -1;
        points = -1;
        experience = -1;
        lastYearPoints =  -1;
        pointsOverdueDate = -1;
        level =null;
        tasks = null;
        attendanceList = null;
        currentDay = -1;
        attendanceDate = null;
        activityUrl = null;
        activityTitle = null;
        activityDescription = null;

        levelList = null; //会员详细列表
        retroactiveCosts = null; //补签花费列表
        validityTime = null; //有效期
        ratio = -1;//兑换比例
        rebateType = null; //返利类型
        maxRebate = -1;
        stageRebates = null;
        privilegeUsed = -1; //特权使用情况
        monthRechargeRebate = -1; //每月充值返利
        rebateAmount = -1; //每月金额
        rechargeRecords = null; //充值交易记录
        tokenTotal = -1; //平台币总数
        rebateEndDate = null; //每月返利到期日
        rebateCategory = null;

        signCount = -1;
        secondCount = -1;
    }

    /**
     * Finds the first task whose category is "allattendance"; attribute 0 returns its points and 1
     * its experience. It returns -1 for any other attribute or when no such task exists. tasks
     * must be non-null, and the chosen column must hold an integer string, or parseInt throws.
     */
    public static int getAllAttendanceValue(int attribute) {
        if (tasks.size() != 0) {
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i)[0].compareTo("allattendance") == 0) {
                    switch (attribute) {
                        case 0:
                            return Integer.parseInt(tasks.get(i)[1]);
                        case 1:
                            return Integer.parseInt(tasks.get(i)[2]);
                        default:
                            return -1;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * day is a 0-based position among the "attendance" tasks only, in list order. With tasks
     * [attendance A, allattendance, attendance B], day 1 selects B. It returns -1 when there are
     * fewer matches, or for an attribute other than 0 or 1.
     */
    public static int getAttendanceTaskValue(int attribute, int day) {
        if(tasks.size() != 0){
            int num = 0;
            for(int i = 0; i < tasks.size(); i++){
                if(tasks.get(i)[0].compareTo("attendance") == 0){
                    if(num == day){
                        switch (attribute) {
                            case 0:
                                return Integer.parseInt(tasks.get(i)[1]);
                            case 1:
                                return Integer.parseInt(tasks.get(i)[2]);
                            default:
                                return -1;
                        }
                    }
                    num++;
                }
            }
        }
        return -1;
    }

}

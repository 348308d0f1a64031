/*
 * Shows the user's account center: a header with name, level, points, experience, balance, coupon
 * count, daily sign-in state and a QR code, above a menu of shortcuts that open other screens.
 * onCreate captures the orientation once and uses it with SdkStore.rechargeEnabled to choose a
 * portrait list layout or a landscape grid layout. It then binds the header views and attaches the
 * one matching adapter. Updates reach the view through messageHandler: reply codes parse JSON into
 * the static PromoState and then post message 1, which redraws the header from PromoState.
 * onResume redraws at once and starts only the refreshes PromoState reports as needed, and a
 * "Refresh" broadcast triggers the same redraw.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.CheckinInfo;
import com.lorretra.xysdk.tools.DrawableUtils;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.QrCodeUtil;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.SdkState;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.UiHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the item-click listener for whichever menu view the orientation selects, so
 * onItemClick handles both the portrait ListView and the landscape GridView.
 */
public class AccountCenterActivity extends Activity implements OnItemClickListener{

	private TextView userNameTextView;
	private TextView creditTextView;
	private TextView experienceTextView;
	private TextView purchaseTextView;
	private TextView rewardCreditTextView;
	private TextView rewardExperienceTextView;
	private TextView rewardTextView;
	private TextView calendarTextView;
	private TextView couponsTextView;
	TextView signinTextView;
	private LinearLayout rechargeLayout;
	private LinearLayout qrIconLayout;
	private LinearLayout rewardLayout;
	LinearLayout signinLayout;
	private LinearLayout signLayout;
	private LinearLayout purchaseLayout;
	private ImageView levelImageView;
	private ImageView qrCodeImageView;
	private ImageView qrIcon;
	private ImageView logoImageView;
	private ImageView verifyIdImageView;
	private ImageView giftBagImageView;
	private ListView listView;
	private GridView gridView;
	
	
	/**
	 * Filled in onCreate before either adapter exists; the adapters size rows, icons and corner
	 * tags from its pixel width and height.
	 */
	private DisplayMetrics displayMetrics;
	private ImageLoaderManager imageLoaderManager;
	private HintDialog hintDialog;
	
	/**
	 * Parallel to menuTitles: both hold 8 entries when recharge is enabled and 4 otherwise, and
	 * the adapters index both by the same position, so an entry must be added or moved in both
	 * arrays and in onItemClick's switch together.
	 */
	Drawable[] menuIcons;
	private String []menuTitles;


	/**
	 * Only assigned in onCreate, from SdkStore.phoneNumber; the adapters read it to choose between
	 * the bind-prompt corner tag and the masked-number display.
	 */
	private boolean isPhoneBound = false;

	ListAdapter listAdapter;
	GridAdapter gridAdapter;
	MessageHandler messageHandler;
	RefreshReceiver refreshReceiver;
	
	RelativeLayout qrParentLayout;//二维码父组件



	
	/**
	 * Besides the layout, this decides which of listView or gridView is used, the header offset in
	 * onItemClick and the phone-number format in the adapters.
	 */
	int orientation;//记录当前方向

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		orientation = getResources().getConfiguration().orientation;
		DisplayMetrics dm=new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		Drawable experienceDrawable=getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xysdk_experience_small"));
		Drawable pointsDrawable=getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xysdk_points_small"));
		DrawableUtils.tintDrawable(experienceDrawable, ColorStateList.valueOf(Color.parseColor("#ffb100")));
		DrawableUtils.tintDrawable(pointsDrawable, ColorStateList.valueOf(Color.parseColor("#ffb100")));
		// Portrait always uses one content layout and varies only the header inflated later;
		// landscape chooses between two content layouts by rechargeEnabled.
		if(orientation ==  Configuration.ORIENTATION_PORTRAIT){
			setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_account_center_portrait"));
		}else if(orientation ==  Configuration.ORIENTATION_LANDSCAPE){
			if(SdkStore.rechargeEnabled){
				setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_account_center_landscape"));
			}else{
				setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_account_center_landscape_no_recharge"));
			}
		}
		// 初始化菜单数组内容
		if(SdkStore.rechargeEnabled){
			// Icon order here matches the title order set further down; the adapters take
			// menuIcons.length as the item count.
			menuIcons = new Drawable[] {
					getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xysdk_account_integral_mall_selector")),
					getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xysdk_account_vip_selector")),
					getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xysdk_account_excharge_selector")),
					getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xysdk_game_default")),
					getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xysdk_account_bind_selector")),
					getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xysdk_account_coupon_selector")),
					getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xysdk_account_change_password_selector")),
					getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xysdk_account_help_center_selector")) };
		}else{
			menuIcons = new Drawable[] {
					getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xysdk_game_default")),
					getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xysdk_account_bind_selector")),
					getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xysdk_account_change_password_selector")),
					getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xysdk_account_help_center_selector")) };
		}
		//dpi矫正
		displayMetrics=new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// When the screen measures 1024 by 576 pixels in either orientation and the stored density
		// is 191, the shared SdkStore.screenDensityDpi is overwritten with 420; the adapters'
		// text-size formula reads this value, so the change reaches every later row and every
		// other reader of SdkStore.
		if(((displayMetrics.heightPixels == 576 && displayMetrics.widthPixels ==1024) || (displayMetrics.widthPixels ==576 && displayMetrics.heightPixels ==1024)) && SdkStore.screenDensityDpi == 191){
			SdkStore.screenDensityDpi = 420;
		}
		imageLoaderManager = ImageLoaderManager.getInstance(AccountCenterActivity.this);
		hintDialog=new HintDialog(this, "XYSDKHintDialog");
		messageHandler = new MessageHandler();
		
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity; it only posts message 1 and never touches views itself.
		refreshReceiver = new RefreshReceiver();
		registerReceiver(refreshReceiver, new IntentFilter("Refresh"));
		//初始化UI
		LinearLayout backLayout=(LinearLayout)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));
		backLayout.setOnClickListener(new AccountCenterClickListener(this));
		// Landscape finds every header view in the content layout itself; portrait, below, finds
		// them in a separately inflated header that becomes the ListView's first row.
		if(orientation ==  Configuration.ORIENTATION_LANDSCAPE){
			// The wallet, recharge and coupon views are looked up only with recharge enabled, and
			// every later use of them sits behind the same rechargeEnabled check, so they stay
			// null otherwise.
			if(SdkStore.rechargeEnabled){
				purchaseTextView=(TextView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyPurcherseTextView"));
				rechargeLayout=(LinearLayout)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyRechargeLayout"));
				purchaseLayout=(LinearLayout)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "purcherseLayout"));
				couponsTextView=(TextView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyCouponsTextView"));
			}
			gridView=(GridView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyGridView"));
			userNameTextView = (TextView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyUserNameTextView"));
			giftBagImageView=(ImageView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyGiftBagImageView"));
			levelImageView=(ImageView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyLevelImageView"));
			logoImageView=(ImageView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyLogoImageView"));
			qrCodeImageView=(ImageView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_account_qrcode"));
			qrIcon=(ImageView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_account_qr_icon"));
			qrIconLayout=(LinearLayout)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_account_qr_icon_layout"));//二维码背景
			qrParentLayout=(RelativeLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_qr_parent_ll"));

			experienceTextView=(TextView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyExperienceTextView"));
			creditTextView=(TextView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyCreditTextView"));

			rewardCreditTextView=(TextView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyRewardCreditTextView"));
			rewardExperienceTextView=(TextView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyRewardExperienceTextView"));
			rewardTextView=(TextView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyRewardTextView"));
			signinTextView=(TextView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xySigninTextView"));
			calendarTextView=(TextView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyCanlenderTextView"));
			rewardLayout=(LinearLayout)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyRewardLayout"));
			signinLayout=(LinearLayout)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xySigninLayout"));
			signLayout=(LinearLayout)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xySignLayout"));
			verifyIdImageView = (ImageView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyVerifyID"));
		}else{
			View headerView;
			if(SdkStore.rechargeEnabled){
				// Inflated without a parent; it gets attached to the list as a header view only
				// after all its children have been looked up.
				headerView = LayoutInflater.from(this).inflate(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_account_center_portrait_header"), null);
				purchaseLayout = (LinearLayout)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "purcherseLayout"));
				purchaseTextView=(TextView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyPurcherseTextView"));
				couponsTextView=(TextView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyCouponsTextView"));
				rechargeLayout = (LinearLayout)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyRechargeLayout"));
			}else{
				headerView = LayoutInflater.from(this).inflate(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_account_center_portrait_no_recharge_header"), null);
			}
			listView = (ListView)findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyAccountCenterListView"));
			View footerView = LayoutInflater.from(this).inflate(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_account_center_portrait_footer"), null);
			qrCodeImageView=(ImageView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_account_qrcode"));
			qrIcon=(ImageView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_account_qr_icon"));
			qrIconLayout=(LinearLayout)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_account_qr_icon_layout"));//二维码背景
			qrParentLayout=(RelativeLayout)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xysdk_qr_parent_ll"));
			userNameTextView = (TextView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyUserNameTextView"));
			giftBagImageView=(ImageView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyGiftBagImageView"));
			levelImageView=(ImageView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyLevelImageView"));
			logoImageView=(ImageView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyLogoImageView"));
			experienceTextView=(TextView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyExperienceTextView"));
			creditTextView=(TextView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyCreditTextView"));
			rewardCreditTextView=(TextView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyRewardCreditTextView"));
			rewardExperienceTextView=(TextView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyRewardExperienceTextView"));
			rewardTextView=(TextView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyRewardTextView"));
			signinTextView=(TextView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xySigninTextView"));
			calendarTextView=(TextView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyCanlenderTextView"));
			rewardLayout=(LinearLayout)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyRewardLayout"));
			signinLayout=(LinearLayout)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xySigninLayout"));
			signLayout=(LinearLayout)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xySignLayout"));
			verifyIdImageView=(ImageView)headerView.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyVerifyID"));

			// Adding the header makes it row 0 of the ListView, which is why onItemClick subtracts
			// one from the position in portrait; the footer is added after it, so it follows the
			// last menu row.
			listView.addHeaderView(headerView);
			listView.addFooterView(footerView);
		}

		userNameTextView.setText(SdkStore.userName);
		if("123".equals(SdkStore.appKey)){//默认appkey默认隐藏
			qrParentLayout.setVisibility(View.GONE);			
		}else{
			qrParentLayout.setVisibility(View.VISIBLE);
			// The QR section is shown before any image exists; the QR image itself is set only in
			// messageHandler cases 100 and 101.
			new Thread(qrRunnable).start();
		}
		// signinLayout gets the touch effect here and again in case 1 of messageHandler whenever
		// today is not yet signed.
		UiHelper.setGreenTouchEffect(this, signinLayout);
		// Wallet, VIP, level, user-name, experience and points clicks are wired only with recharge
		// enabled; the gift bag, sign-in and identity listeners below are wired in every mode.
		if(SdkStore.rechargeEnabled){
			UiHelper.setGreenTouchEffect(this, rechargeLayout);
			//充值
			rechargeLayout.setOnClickListener(new AccountChargeClickListener(this));
			//钱包
			purchaseLayout.setOnClickListener(new AccountCenterWalletClickListener(this));
			//VIP特权
			logoImageView.setOnClickListener(new CenterVipClickListener(this));
			//等级图标
			levelImageView.setOnClickListener(new AccountVipClickListener(this));
			//用户名
			userNameTextView.setOnClickListener(new PurseOpenListener(this));
			//经验
			experienceTextView.setOnClickListener(new ExperienceClickListener(this));
			//积分
			creditTextView.setOnClickListener(new CreditClickListener(this));
		}
		giftBagImageView.setOnClickListener(new GameGiftClickListener(this));
		//签到
		signLayout.setOnClickListener(new AccountCenterCheckinClickListener(this));
		//实名信息
		verifyIdImageView.setOnClickListener(new AccountIdClickListener(this));
		if(SdkStore.rechargeEnabled){
			menuTitles = new String[] { "最新活动", "我的特权", "积分兑换", "猜你喜欢", "绑定手机", "我的优惠", "修改密码", "帮助中心" };
		}else{
			menuTitles=new String[] {"猜你喜欢","绑定手机","修改密码","帮助中心"};
		}
		//判断是否有绑定手机
		isPhoneBound = (!"".equals(SdkStore.phoneNumber) && SdkUtils.isPhoneNumber(SdkStore.phoneNumber));

		// Only one adapter is created, matching the single menu view found for this orientation;
		// the other view and adapter fields stay null.
		if(orientation== Configuration.ORIENTATION_LANDSCAPE){
			gridAdapter = new GridAdapter();
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(this);
		}else{
			listAdapter = new ListAdapter();
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(this);
		}
	}

	/**
	 * Created when the activity object is constructed, before onCreate runs, and started on a new
	 * thread from onCreate only when the QR section is visible.
	 */
	Runnable qrRunnable =new AppInfoLoader(this);

	//上报返回点击并关闭页面
	static void closeAccountCenter(AccountCenterActivity activity) {
		// The click is reported first and finish then ends the activity; being static, it needs
		// the activity passed in by the click listeners.
		StatsReporter.reportClick("account", "98", "");
		activity.finish();
	}



	/**
	 * Turns a "Refresh" broadcast into message 1 so the header redraw goes through messageHandler
	 * like every other update.
	 */
	final class RefreshReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("Refresh".equals(action)) {
				messageHandler.sendEmptyMessage(1);
			}
		}
	}


	/**
	 * Created in onCreate on the main thread, so it is bound to the main looper and handleMessage
	 * may update views. 2004 to 2008 and 2025 parse a reply into PromoState, then post 1 or 2;
	 * 3001, 3004, 3007, 3028 and 3033 show a timed hint dialog; 3008 and 3009 restart two queries;
	 * 3005 posts 2; 3034 sets the identity icon; 100 and 101 fill the QR area.
	 */
	@SuppressLint("HandlerLeak")
	final class MessageHandler extends Handler {
		final AccountCenterActivity activity = AccountCenterActivity.this;

		@SuppressLint({ "SetTextI18n", "ClickableViewAccessibility" })
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			// Redraws the whole header from PromoState; it reads only cached state and starts no
			// request, so it is posted after every parse and on each resume.
			case 1:
				// 玩家信息
				if(SdkStore.rechargeEnabled){
					// A signCount of -1 is shown as a question mark rather than as a number.
					if(PromoState.signCount != -1){
						couponsTextView.setText("折扣券：" + PromoState.signCount + "张");
					}else{
						couponsTextView.setText("折扣券：？");
					}
				}

				ArrayList<CheckinInfo> attendanceList = PromoState.attendanceList;

				ArrayList tasks = PromoState.tasks;


				// Without an attendance list or a task list, signinLayout returns to the plain
				// green state with both listeners removed and a count of 0, so it cannot be tapped
				// until both lists are loaded.
				if((attendanceList==null) || (attendanceList.size() == 0)|| (tasks==null)){
					signinTextView.setText("签到");
					signinLayout.setBackgroundResource(ResourceUtil.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
					signinLayout.setOnClickListener(null);
					signinLayout.setOnTouchListener(null);
					calendarTextView.setText("0");
					rewardTextView.setText("");
				}else{
					int totalDays = PromoState.attendanceList.size();
					int checkInDays = PromoState.getCheckedInDays();
					int currentDay = PromoState.currentDay;
					// currentDay is a one-based day number, so day 1 reads element 0; this lookup
					// needs it between 1 and totalDays.
					int currentDayDone = PromoState.attendanceList.get(currentDay - 1).getDone();
					calendarTextView.setText(checkInDays + "");
					// When today is already done, the text shows completion, a last-day hint or
					// tomorrow's reward, and the button is then greyed with its click and touch
					// listeners removed.
					if(currentDayDone == 1){
						// With 7 days and all 7 checked the completion text shows; with 5 of 7
						// checked on day 7 the last-day hint shows; on day 3 the rewards for day 4
						// are shown.
						if(checkInDays == totalDays){
							rewardLayout.setVisibility(View.GONE);
							rewardTextView.setVisibility(View.VISIBLE);
							rewardTextView.setText("七天签到任务已完成");
						}else if(currentDay == totalDays){
							rewardLayout.setVisibility(View.GONE);
							rewardTextView.setVisibility(View.VISIBLE);
							rewardTextView.setText("补签即可获得额外奖励");
						}else{
							rewardLayout.setVisibility(View.VISIBLE);
							// Slot currentDay is the zero-based slot after today, so on day 3 this
							// reads slot 3, day 4's reward; type 0 feeds rewardCreditTextView and
							// type 1 feeds rewardExperienceTextView.
							int tomCredit = PromoState.getAttendanceTaskValue(0, currentDay);
							int tomExperience = PromoState.getAttendanceTaskValue(1, currentDay);
							rewardExperienceTextView.setText("  +" + tomExperience);
							rewardCreditTextView.setText("明日签到：+" + tomCredit);
						}
						signinTextView.setText("已签到");
						signinLayout.setBackgroundResource(ResourceUtil.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
						signinLayout.setOnClickListener(null);
						signinLayout.setOnTouchListener(null);
					}
					else {
						rewardLayout.setVisibility(View.VISIBLE);
						// Today not done: today's slot is currentDay - 1, for example slot 2 on
						// day 3, and the button gets the touch effect, the green background and a
						// SignInRetryListener click listener.
						int todCredit = PromoState.getAttendanceTaskValue(0, currentDay - 1);
						int todExperience = PromoState.getAttendanceTaskValue(1, currentDay - 1);
						rewardExperienceTextView.setText(" +" + todExperience);
						rewardCreditTextView.setText("今日签到：+" + todCredit);
						signinTextView.setText("签到");
						UiHelper.setGreenTouchEffect(AccountCenterActivity.this, signinLayout);
						signinLayout.setBackgroundResource(ResourceUtil.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
						signinLayout.setOnClickListener(new SignInRetryListener(this));
					}
				}

				// xyMoney is divided by 100 before display, so 12345 becomes 123.45; the pattern
				// below prints at least one integer digit and exactly two decimals, so 5 shows as
				// 0.05.
				double money = PromoState.xyMoney / 100D;
				int point = PromoState.points;
				int experience = PromoState.experience;
				String level = PromoState.level;
				// All four values must be non-negative and the level present; otherwise the level
				// icon is hidden and points, experience and balance show question marks.
				if ((money >= 0D) && (point >= 0) && (experience >= 0) && (level != null)) {
					levelImageView.setVisibility(View.VISIBLE);
					// The level string is appended to the drawable name, so level "3" loads
					// xysdk_vip_center_level3.
					levelImageView.setImageDrawable(getResources().getDrawable(ResourceUtil.getResourceId(getApplicationContext(), "drawable", "xysdk_vip_center_level" + level)));
					creditTextView.setText("积分：" + point);
					DecimalFormat df2 = new DecimalFormat("######0.00");
					if(SdkStore.rechargeEnabled){
						if(orientation == Configuration.ORIENTATION_PORTRAIT){
							purchaseTextView.setText("余额：" + df2.format(money));
						}else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
							purchaseTextView.setText("余额：" + df2.format(money));
						}
					}
					experienceTextView.setText("经验：" + experience);
				} else {
					if(SdkStore.rechargeEnabled){
						purchaseTextView.setText("余额：？");
					}
					levelImageView.setVisibility(View.GONE);
					creditTextView.setText("？");
					experienceTextView.setText("？");
				}
				break;
				//点击最新活动加载最新活动详情
			case 2:
				// Opens the detail screen only when an activity URL exists and both the recharge
				// and activity switches are on; otherwise a short toast is shown and the handler
				// returns.
				if ((PromoState.activityUrl == null) || ("".equals(PromoState.activityUrl)) ||PromoState.activityUrl.length() == 0 || !SdkStore.rechargeEnabled ||!SdkStore.activityEnabled) {
					Toast.makeText(AccountCenterActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(AccountCenterActivity.this, ActivityDetailDialog.class);
				intent.putExtra("Mode", "click_ad");
				intent.putExtra("url", PromoState.activityUrl);
				intent.putExtra("parent", "account-activity");
				startActivity(intent);
				break;
			case 100:
				try {
					// Any JSON failure in this block lands in the catch below, which shows the
					// error image and hides the icon overlay.
					String popUpData = msg.obj.toString();
					JSONObject apkObject = new JSONObject(popUpData);
					JSONArray jsonArray=apkObject.getJSONArray("apk");
					String iconUrl="";
					String gameId="";
					// Each element overwrites iconUrl and gameId, so only the last entry of the
					// apk array is used; an empty array leaves both as empty strings.
					for(int  i = 0; i<jsonArray.length();++i){
						JSONObject jObj = (JSONObject) jsonArray.opt(i);
						iconUrl = jObj.optString("iconUrl");
						gameId = jObj.optString("id");
					}
					String appDownloadUrl="http://www.gamecenter.example/apps-"+gameId+"-1.html";
					Bitmap qrcode= QrCodeUtil.createQrBitmap(appDownloadUrl, 500, 2);
					// A null bitmap gets the same error display as bad JSON; otherwise the QR
					// bitmap is shown and the game icon is loaded over it.
					if(qrcode==null){
						qrCodeImageView.setBackgroundResource(ResourceUtil.getResourceId(getApplicationContext(), "drawable", "xysdk_qrcode_error"));
						qrIconLayout.setVisibility(View.GONE);
					}else{
						qrCodeImageView.setImageBitmap(qrcode);
						imageLoaderManager.displayImage(qrIcon, iconUrl);//加载网络图片
					}

				} catch (JSONException e) {
					qrCodeImageView.setBackgroundResource(ResourceUtil.getResourceId(getApplicationContext(), "drawable", "xysdk_qrcode_error"));
					qrIconLayout.setVisibility(View.GONE);
				}
				break;
			// Same failure display as a null bitmap or bad JSON in case 100.
			case 101:
				qrCodeImageView.setBackgroundResource(ResourceUtil.getResourceId(getApplicationContext(), "drawable", "xysdk_qrcode_error"));
				qrIconLayout.setVisibility(View.GONE);
				break;
				// 玩家信息
			case 2004: {
				// Parse failures are swallowed so PromoState keeps its previous values, and
				// message 1 is still posted, so the header redraws either way.
				try {
					String object = (String) msg.obj;
					JSONObject queryObj = new JSONObject(object);
					PromoState.parseUserInfo(queryObj);
				} catch (JSONException e) {
				}
				messageHandler.sendEmptyMessage(1);
				break;
			}
			case 2005:
				try {
					String object = (String) msg.obj;
					JSONObject queryObj = new JSONObject(object);
					PromoState.parseActivity(queryObj);
				} catch (JSONException e) {
				}
				// Activity data ends by posting 2, which may open the detail screen, instead of
				// redrawing the header.
				messageHandler.sendEmptyMessage(2);
				break;
				// 任务列表
			case 2006:
				try {
					String object = (String) msg.obj;
					JSONObject taskListObj = new JSONObject(object);
					PromoState.parseTasks(taskListObj);
				} catch (JSONException e) {
				}
				messageHandler.sendEmptyMessage(1);
				break;
				// 签到任务
			case 2007:
				try {
					String object = (String) msg.obj;

					JSONObject attendanceObj = new JSONObject(object);
					PromoState.parseAttendance(attendanceObj);
				} catch (JSONException e) {
				}
				messageHandler.sendEmptyMessage(1);
				break;
				// 今日签到
			case 2008:
				try {
					String object = (String) msg.obj;
					JSONObject registerObj = new JSONObject(object);
					PromoState.handleTodayCheckIn(AccountCenterActivity.this, registerObj);
					// When the check-in reply reports presentticketcount above 0, the message
					// request is started again with this handler; this is the only parse case that
					// chains a new request.
					if (registerObj.optInt("presentticketcount") > 0) {
						RequestLauncher.startMessageRequest(messageHandler);
					}
				} catch (JSONException e) {
				}
				messageHandler.sendEmptyMessage(1);
				break;
			case 3008:
				// 3008 and 3009 both restart the user query and startActivateAccount, each handed
				// this handler.
				RequestLauncher.startHandlerQuery(messageHandler);
				RequestLauncher.startActivateAccount(messageHandler);
				break;
			case 3001:
				// Each failure code shows the hint dialog for a fixed time of 1000 or 1500 with a
				// callback object built from this handler.
				hintDialog.showDialogTimeout(3, "网络连接失败", 1000, new TimeoutNetworkCallback(this));
				break;
			case 3004:
				hintDialog.showDialogTimeout(3, "用户信息获取失败，未知错误", 1500, new TimeoutUserInfoCallback(this));
				break;
			case 3007:
				hintDialog.showDialogTimeout(3, "签到信息获取失败，未知错误", 1500, new TimeoutSignInCallback(this));
				break;
			case 3028:
				hintDialog.showDialogTimeout(3, "折扣券信息获取失败，未知错误", 1500, new TimeoutCouponCallback(this));
				break;
			case 3033:
				hintDialog.showDialogTimeout(3, "身份信息获取失败，未知错误", 1000, new TimeoutIdentityCallback(this));
				break;
 			// Forwards to case 2 without parsing anything, so the detail screen opens from
 			// whatever activityUrl PromoState already holds.
 			case 3005:
 				messageHandler.sendEmptyMessage(2);
 				break;
			case 2025:
				try {
					String object = (String) msg.obj;
					JSONObject adQueryObj = new JSONObject(object);
					PromoState.parseSignCount(adQueryObj);
				} catch (JSONException e) {
				}
				// Same parse-then-redraw pattern as 2004, applied to PromoState.parseSignCount.
				messageHandler.sendEmptyMessage(1);
				break;
			case 3009:
				RequestLauncher.startHandlerQuery(messageHandler);
				RequestLauncher.startActivateAccount(messageHandler);
				break;
	        case 3034:
	            try {
	                String object = (String) msg.obj;
	                JSONObject idObject = new JSONObject(object);
	                // The idcard field holds JSON as a string inside the reply, so it is parsed a
	                // second time; a missing field yields an empty string, which fails that parse
	                // and leaves the icon unchanged.
	                JSONObject cardObject = new JSONObject(idObject.optString("idcard"));
	                String idNumber = cardObject.optString("idnumber");
	                String name = cardObject.optString("name");
	                // The success icon needs both idnumber and name non-empty; if either is empty
	                // the unverified icon is set.
	                if ("".equals(idNumber) || "".equals(name)) {
	                    verifyIdImageView.setImageResource(ResourceUtil.getResourceId(AccountCenterActivity.this, "drawable", "xysdk_id_verify"));
	                } else {
	                    verifyIdImageView.setImageResource(ResourceUtil.getResourceId(AccountCenterActivity.this, "drawable", "xysdk_id_verify_success"));
	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	            break;
			}
		}
	}

	/**
	 * Dismisses the hint dialog so it does not outlive the window, and unregisters the receiver
	 * registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
		if(refreshReceiver != null){
			unregisterReceiver(refreshReceiver);
		}
	}

	/**
	 * Maps a tapped row to a screen by menu index; the switch follows the order of menuTitles, and
	 * cases 0 to 3 branch on rechargeEnabled because the four-item menu puts different entries in
	 * those slots.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		String orientation1;
		int pos = position;
		// 1 is Configuration.ORIENTATION_PORTRAIT; in portrait the header occupies row 0, so
		// position 1 becomes menu index 0, and a tap on the header gives -1, which matches no
		// case.
		if(orientation == 1){
			pos=position-1;
		}
		 switch (pos) {
		case 0:
			if (SdkStore.rechargeEnabled) {
				StatsReporter.reportClick("account-activity", "", "");
				intent = new Intent(this,XYWebActivity.class);
				intent.putExtra("title", "最新活动");
				intent.putExtra("url", "http://www.gamecenter.example/event/activity.html");
				startActivity(intent);
			} else {
				intent = new Intent(this, RecommendFavoriteActivity.class);
				intent.putExtra("parent", "account-RecommendFavorite");
				startActivity(intent);
			}
			break;
		case 1:
			if (SdkStore.rechargeEnabled) {
				StatsReporter.reportClick("account-privilege", "", "");
				intent = new Intent(this, MyPrerogativeActivity.class);
				intent.putExtra("parent", "account-privilege");
				startActivity(intent);
			} else {
				// Without recharge, index 1 is the phone item: an empty phoneNumber opens binding,
				// any other value opens the change screen, and the chosen tag is both reported and
				// passed as the parent extra.
				if ("".equals(SdkStore.phoneNumber)) {
					orientation1 = "account-bindingphone";
					intent = new Intent(this, BindPhoneActivity.class);
					intent.putExtra("action", "Account");
				} else {
					orientation1 = "account-rebindingphone";
					intent = new Intent(this, ChangePhoneActivity.class);
				}
				StatsReporter.reportClick(orientation1, "", "");
				intent.putExtra("parent", orientation1);
				startActivity(intent);
			}
			break;
		case 2:
			// Index 2 is points exchange with recharge and change password without it.
			if (SdkStore.rechargeEnabled) {
				StatsReporter.reportClick("pointsconvert", "", "");
				// Points exchange also needs its own switch. The two SdkState fields are cleared
				// before entering so the exchange screen starts without a leftover order or
				// coupon.
				if(SdkStore.pointsExchangeEnabled){
					SdkState.orderStatus="";
					SdkState.couponValue="";
					intent = new Intent(this,ExchangeDetailActivity.class);
					intent.putExtra("parent", "account-pointsconvert");
					startActivity(intent);
				}else{
					Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
				}
			} else {
				StatsReporter.reportClick("account-changepassword", "", "");
				intent = new Intent(this, ChangePassWordActivity.class);
				intent.putExtra("parent", "account-changepassword");
				startActivity(intent);
			}
			break;
		case 3:
			if (SdkStore.rechargeEnabled) {
				intent = new Intent(this, RecommendFavoriteActivity.class);
				intent.putExtra("parent", "account-RecommendFavorite");
				startActivity(intent);
			}else{
				StatsReporter.reportClick("account-helpcenter", "", "");
				intent = new Intent(this, XYWebActivity.class);
				intent.putExtra("title", "帮助中心");
				intent.putExtra("url","http://www.gamecenter.example/help/sdk-help.html");
				startActivity(intent);
			}
			break;
		// Indexes 4 to 7 follow the eight-item recharge menu: phone binding, coupons, change
		// password and help.
		case 4:
			if (SdkStore.phoneNumber.equals("")) {
				orientation1 = "account-bindingphone";
				intent = new Intent(this, BindPhoneActivity.class);
				intent.putExtra("action", "Account");
			} else {
				orientation1 = "account-rebindingphone";
				intent = new Intent(this, ChangePhoneActivity.class);
			}
			StatsReporter.reportClick(orientation1, "", "");
			intent.putExtra("parent", orientation1);
			startActivity(intent);
			break;
		case 5:
			StatsReporter.reportClick("account-coupon", "", "");
			intent = new Intent(this, CouponsActivity.class);
			intent.putExtra("parent", "account-wallet");
			startActivity(intent);
			break;
		case 6:
			StatsReporter.reportClick("account-changepassword", "", "");
			intent = new Intent(this, ChangePassWordActivity.class);
			intent.putExtra("parent", "account-changepassword");
			startActivity(intent);
			break;
		case 7:
			StatsReporter.reportClick("account-helpcenter", "", "");
			intent = new Intent(this, XYWebActivity.class);
			intent.putExtra("title", "帮助中心");
			intent.putExtra("url","http://www.gamecenter.example/help/sdk-help.html");
			startActivity(intent);
			break;
		}
	}




	/**
	 * Posts 1 first so cached PromoState shows at once, then starts only the requests whose data
	 * PromoState marks as needing refresh, each handed messageHandler.
	 */
	@Override
	protected void onResume() {
		messageHandler.sendEmptyMessage(1);
		if (PromoState.needUserRefresh()) {
			RequestLauncher.startHandlerQuery(messageHandler);
		}
		if (PromoState.needAttendanceListRefresh()) {
			RequestLauncher.startActivateAccount(messageHandler);
		}
		if (PromoState.needTaskListRefresh()) {
			RequestLauncher.startUnbindAccount(messageHandler);
		}
		if (PromoState.needSignCountRefresh()) {
			RequestLauncher.startMessageRequest(messageHandler);
		}
		// The service check and the guess-like query run on every resume whatever the cached
		// state; the latter reports to an AccountGuessCallback rather than to messageHandler.
		RequestLauncher.startServiceCheck(messageHandler);
		RequestLauncher.startThreeStringQuery("getguesslike", "sdk","icon", new AccountGuessCallback(this));
		super.onResume();
	}



	/**
	 * Builds portrait rows. getView ignores convertView and inflates a fresh row on every call, so
	 * tags and number text shown for one position never carry over to another.
	 */
	final class ListAdapter extends BaseAdapter{
		@SuppressLint("ViewHolder")
		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {
			View viewContent = LayoutInflater.from(AccountCenterActivity.this).inflate(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_account_center_list_item"), null);
			//List长度
			int listViewHeight=(int) (displayMetrics.heightPixels*0.071);
			// Each row is 7.1% of screen height; on a 1920-pixel tall screen that is (int)136.32 =
			// 136 pixels.
			ListView.LayoutParams listLp=new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,ListView.LayoutParams.MATCH_PARENT);
			listLp.height=listViewHeight;
			viewContent.setLayoutParams(listLp);
			ImageView imageView = (ImageView)viewContent.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyItemImageView"));
			ImageView textTagImageView=(ImageView)viewContent.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyConerImageView"));
			TextView textView = (TextView)viewContent.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyItemTextView"));
			TextView numberTextView=(TextView)viewContent.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyPhoneNumberTextView"));
			// ListView passes adapter positions that exclude the header, so position indexes
			// menuIcons and menuTitles directly, with no offset unlike onItemClick.
			imageView.setImageDrawable(menuIcons[position]);
			textView.setText(menuTitles[position]);

			if (SdkStore.rechargeEnabled) {
				// With recharge, slot 0 gets the activity corner tag when the activity switch is
				// on and PromoState reports no refresh needed, and slot 4 is the phone item;
				// without recharge the phone item is slot 1.
				if ((position == 0)
						&& (SdkStore.activityEnabled) && (!PromoState.needActivityRefresh())) {
					textTagImageView.setVisibility(View.VISIBLE);
					textTagImageView.setImageDrawable(getResources().getDrawable(ResourceUtil.getResourceId(AccountCenterActivity.this, "drawable", "xysdk_corner_activity")));
				}else if(position==4){
					if (!isPhoneBound) {
						textTagImageView.setVisibility(View.VISIBLE);
						textTagImageView.setImageDrawable(getResources().getDrawable(ResourceUtil.getResourceId(AccountCenterActivity.this, "drawable", "xysdk_corner_point")));
					} else {
						String number=SdkStore.phoneNumber;							
						if(number != null && number.length()>0){
							numberTextView.setVisibility(View.VISIBLE);
							// Masks the middle: characters 0 to 2 are kept, four asterisks follow,
							// and everything from index 7 on is kept, so an 11-digit number prints
							// as 3 digits, ****, 4 digits; substring(7) needs the number to be at
							// least 7 characters long.
							String firstNum=number.substring(0, 3);
							String endNum=number.substring(7, number.length());
							String phoneNumber=new StringBuilder(String.valueOf(firstNum)).append("****").append(endNum).toString();
							// Landscape shows the masked number alone; portrait prefixes a "bound"
							// label, and either way the icon and title switch to the change-phone
							// form.
							if(orientation ==  Configuration.ORIENTATION_LANDSCAPE){
								numberTextView.setText(phoneNumber);
							}else if(orientation ==  Configuration.ORIENTATION_PORTRAIT){
								numberTextView.setText("已绑定   "+phoneNumber);
							}
							imageView.setImageDrawable(getResources().getDrawable(ResourceUtil.getResourceId(getApplicationContext(), "drawable", "xysdk_account_unbind_selector")));
							textView.setText("换绑手机");
						}
						textTagImageView.setVisibility(View.GONE);
					}
				}
			}else{
				if(position==1){
					if (!isPhoneBound) {
						textTagImageView.setVisibility(View.VISIBLE);
						textTagImageView.setImageDrawable(getResources().getDrawable(ResourceUtil.getResourceId(AccountCenterActivity.this, "drawable", "xysdk_corner_point")));
					} else {
						String number=SdkStore.phoneNumber;							
						if(number != null && number.length()>0){
							numberTextView.setVisibility(View.VISIBLE);
							String firstNum=number.substring(0, 3);
							String endNum=number.substring(7, number.length());
							String phoneNumber=new StringBuilder(String.valueOf(firstNum)).append("****").append(endNum).toString();
							if(orientation ==  Configuration.ORIENTATION_LANDSCAPE){
								numberTextView.setText(phoneNumber);
							}else if(orientation ==  Configuration.ORIENTATION_PORTRAIT){
								numberTextView.setText("已绑定   "+phoneNumber);
							}
							imageView.setImageDrawable(getResources().getDrawable(ResourceUtil.getResourceId(getApplicationContext(), "drawable", "xysdk_account_unbind_selector")));
							textView.setText("换绑手机");
						}
						textTagImageView.setVisibility(View.GONE);
					}
				}
			}
			//写死高度适配
			UiHelper.setViewSize(imageView, (int)(displayMetrics.widthPixels/20.83),(int)(displayMetrics.heightPixels/37.04));
			//写死文字大小，1.35系数
			textView.setTextSize(12.0F * (float) (1.35-0.0008*SdkStore.screenDensityDpi));
			// Text size shrinks as density rises: 12 × (1.35 − 0.0008 × dpi) gives 14.66 at 160
			// dpi and 12.17 at 420 dpi, the value forced by onCreate's correction; the number text
			// uses 11 as its base.
			numberTextView.setTextSize(11.0F * (float) (1.35-0.0008*SdkStore.screenDensityDpi));
			// The corner tag is a square one fifteenth of screen width, for example 72 pixels on a
			// 1080-pixel wide screen; the icon above is width/20.83 by height/37.04, about 51 by
			// 51 on 1080 by 1920.
			UiHelper.setViewSize(textTagImageView, displayMetrics.widthPixels/15, displayMetrics.widthPixels/15);
			return viewContent;
		}

		@Override
		public final int getCount() {
			// Row count comes from menuIcons, so menuTitles must be at least as long.
			return menuIcons.length;
		}

		@Override
		public final Object getItem(int position) {
			// No item objects exist; onItemClick works from positions alone.
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

	}

	/**
	 * Landscape counterpart of ListAdapter with the same slot rules; it differs in cell height,
	 * icon and tag sizing, and in overriding the icon at slot 0.
	 */
	final class GridAdapter extends BaseAdapter{
		@SuppressLint("ViewHolder")
		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {
			View viewContent = LayoutInflater.from(AccountCenterActivity.this).inflate(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_account_center_grid_item"), null);
			//gridview长度放大0.128
			int gridViewHeight=(int) (displayMetrics.heightPixels*0.128);
			// Each cell is 12.8% of screen height, for example (int)(1080 × 0.128) = 138 pixels.
			GridView.LayoutParams lpParams=new GridView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT);
			lpParams.height=gridViewHeight;
			viewContent.setLayoutParams(lpParams);
			ImageView imageView = (ImageView)viewContent.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyItemImageView"));
			ImageView textTagImageView=(ImageView)viewContent.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyConerImageView"));
			TextView textView = (TextView)viewContent.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyItemTextView"));
			TextView numberTextView=(TextView)viewContent.findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "xyPhoneNumberTextView"));
			imageView.setImageDrawable(menuIcons[position]);
			// Slot 0's icon is replaced: with recharge by the same integral-mall drawable
			// menuIcons holds, without recharge by xysdk_icon instead of xysdk_game_default.
			if(position==0){
				if(SdkStore.rechargeEnabled){
					imageView.setImageResource(ResourceUtil.getResourceId(AccountCenterActivity.this, "drawable", "xysdk_account_integral_mall_selector"));
				}else{
					imageView.setImageResource(ResourceUtil.getResourceId(AccountCenterActivity.this, "drawable", "xysdk_icon"));
				}

			}
			textView.setText(menuTitles[position]);
			if (SdkStore.rechargeEnabled) {
				if ((position == 0)
						&& (SdkStore.activityEnabled) && (!PromoState.needActivityRefresh())) {
					textTagImageView.setVisibility(View.VISIBLE);
					textTagImageView.setImageDrawable(getResources().getDrawable(ResourceUtil.getResourceId(AccountCenterActivity.this, "drawable", "xysdk_corner_activity")));
				}else if(position==4){
					if (!isPhoneBound) {
						textTagImageView.setVisibility(View.VISIBLE);
						textTagImageView.setImageDrawable(getResources().getDrawable(ResourceUtil.getResourceId(AccountCenterActivity.this, "drawable", "xysdk_corner_point")));
					} else {
						String number=SdkStore.phoneNumber;							
						if(number != null && number.length()>0){
							numberTextView.setVisibility(View.VISIBLE);
							String firstNum=number.substring(0, 3);
							String endNum=number.substring(7, number.length());
							String phoneNumber=new StringBuilder(String.valueOf(firstNum)).append("****").append(endNum).toString();
							if(orientation ==  Configuration.ORIENTATION_LANDSCAPE){
								numberTextView.setText(phoneNumber);
							}else if(orientation ==  Configuration.ORIENTATION_PORTRAIT){
								numberTextView.setText("已绑定   "+phoneNumber);
							}
							imageView.setImageDrawable(getResources().getDrawable(ResourceUtil.getResourceId(getApplicationContext(), "drawable", "xysdk_account_unbind_selector")));
							textView.setText("换绑手机");
						}
						textTagImageView.setVisibility(View.GONE);
					}
				}
			}else{
				if(position==1){
					if (!isPhoneBound) {
						textTagImageView.setVisibility(View.VISIBLE);
						textTagImageView.setImageDrawable(getResources().getDrawable(ResourceUtil.getResourceId(AccountCenterActivity.this, "drawable", "xysdk_corner_point")));
					} else {
						String number=SdkStore.phoneNumber;							
						if(number != null && number.length()>0){
							numberTextView.setVisibility(View.VISIBLE);
							String firstNum=number.substring(0, 3);
							String endNum=number.substring(7, number.length());
							String phoneNumber=new StringBuilder(String.valueOf(firstNum)).append("****").append(endNum).toString();
							if(orientation ==  Configuration.ORIENTATION_LANDSCAPE){
								numberTextView.setText(phoneNumber);
							}else if(orientation ==  Configuration.ORIENTATION_PORTRAIT){
								numberTextView.setText("已绑定   "+phoneNumber);
							}
							imageView.setImageDrawable(getResources().getDrawable(ResourceUtil.getResourceId(getApplicationContext(), "drawable", "xysdk_account_unbind_selector")));
							textView.setText("换绑手机");
						}
						textTagImageView.setVisibility(View.GONE);
					}
				}
			}
			
			//此处写死宽高做适配
			UiHelper.setViewSize(imageView, (int)(displayMetrics.widthPixels/31.25),(int)(displayMetrics.heightPixels/17.24));
			//写死文字大小，1.35系数
			textView.setTextSize(12.0F * (float) (1.35-0.0008*SdkStore.screenDensityDpi));
			numberTextView.setTextSize(11.0F * (float) (1.35-0.0008*SdkStore.screenDensityDpi));
			// Unlike the list, the grid sizes the corner tag from screen height, 1080 / 15 = 72
			// pixels; the icon above is width/31.25 by height/17.24, about 61 by 62 on 1920 by
			// 1080.
			UiHelper.setViewSize(textTagImageView, displayMetrics.heightPixels/15, displayMetrics.heightPixels/15);
			return viewContent;
		}

		@Override
		public final int getCount() {
			return menuIcons.length;
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

	}


}

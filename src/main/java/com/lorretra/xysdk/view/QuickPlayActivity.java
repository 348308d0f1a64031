/*
 * Shows the quick-play account dialog: onCreate fills the username and password views from
 * SdkStore according to the login type. It parses an optional "json" extra into experience, points
 * and a flattened ticket list, then attaches the enter-game, bind-phone and no-tips listeners. A
 * back press with no repeat is consumed. Each onResume posts a screenshot task one second later
 * when SdkStore is initialized or the "screenShot" extra is true. saveScreenshot writes the window
 * to a PNG on external storage.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.UiHelper;

public class QuickPlayActivity extends Activity{

    private LinearLayout  bindPhoneLayout;
    private LinearLayout enterGameButton;
    private TextView enterGameText;
    private TextView demoUsernameView;
	private TextView demoPasswordView;
	CheckBox notipsAgainCheckBox;
	private TextView  notipsAgainText;
	private LinearLayout notipsAgainLayout;
	private LinearLayout bindPhoneContainer;
	private TextView titleCheckPhoneView;
	private String password;
	String json;
	/**
	 * Holds one entry per ticket copy: a ticket with count 3 adds the same map instance three
	 * times, so a change to one entry shows in all three.
	 */
	ArrayList<Map<String, String>> presentTickets = new ArrayList<Map<String, String>>();
	int experience;
	int points;
	private String parent;
	/**
	 * Comes from the "screenShot" extra; it is false when the extra is absent.
	 */
	private Boolean screenShot = false;

	// Saves a PNG of the activity's window to external storage, named after the current account
	static void saveScreenshot(QuickPlayActivity activity) {
		// The drawing cache must be enabled and built before getDrawingCache returns a bitmap; if
		// it is still null, nothing is written and no toast appears.
		View decorView = activity.getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		Bitmap bitmap = decorView.getDrawingCache();
		if(bitmap != null){
			try {
				String sdPath = Environment.getExternalStorageDirectory().getPath();
				// The name depends only on SdkStore.userName, so a later capture for the same user
				// overwrites the earlier file.
				String filePath = sdPath + File.separator + "screenshot-" + SdkStore.userName + ".png";
				File file = new File(filePath);
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
				Toast.makeText(activity, "临时账号截图已保存" + filePath, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so a touch outside the dialog-styled window does not finish
		// the activity.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout", "xysdk_quickplay_dialog"));
		
		Intent intent = getIntent();
		password = intent.getStringExtra("password");
		json = intent.getStringExtra("json");
		screenShot = intent.getBooleanExtra("screenShot",false);
		parent = intent.getStringExtra("parent");
		StatsReporter.reportDetail("quickplay", parent);
		bindPhoneLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id","xysdk_bangdings_phone"));
		enterGameButton = (LinearLayout) findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id","xysdk_enter_game_btn"));
		enterGameText = (TextView) findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_enter_game_text"));
		demoUsernameView= (TextView)findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_demo_username"));
		demoPasswordView= (TextView)findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_demo_password"));
		notipsAgainCheckBox= (CheckBox)findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_notips_again"));
		notipsAgainText= (TextView)findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_notips_again_text"));
		notipsAgainLayout= (LinearLayout)findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_notips_again_ll"));
		bindPhoneContainer = (LinearLayout) findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_bind_phone_ll"));
		titleCheckPhoneView = (TextView) findViewById(ResourceUtil.getResourceId(this.getApplicationContext(), "id", "xysdk_title_check_phone"));
		// 获取账号
		
		if(SdkStore.currentLoginType.equals(SdkStore.loginTypeAccount)){
			demoUsernameView.setText(SdkStore.prefs.getString("RMUserName"+ 1 , ""));
			String p = SdkStore.prefs.getString(SdkStore.userName, "");
			String key1 = SdkUtils.md5(p);
			if(key1.equals(SdkStore.getSavedPassword())){
				demoPasswordView.setText(p);
				
			}else{
				demoPasswordView.setText("********");
			}
		}else{
			demoUsernameView.setText(SdkStore.userName);
			// A null, empty or all-whitespace password extra is masked instead of shown.
			if(password == null || "".equals(password.trim()) || password.trim().length() ==0 ){
				demoPasswordView.setText("********");
			}else{
				demoPasswordView.setText(password);
			}
			
		}
		
		
		// For example
		// {"experience":10,"points":5,"presenttickets":[{"count":2,"ticket":{"id":7}}]} sets
		// experience 10 and points 5, then adds two maps with ticketid "7". If "presenttickets" is
		// missing, getJSONArray throws, and the catch leaves experience and points set but the
		// list empty.
		if(json != null && !json.equals("")){
			String js = json;
			try {
				JSONObject jsonObject = new JSONObject(js);
				experience = jsonObject.optInt("experience");
				points = jsonObject.optInt("points");
				presentTickets.clear();
				JSONArray jsonArray = jsonObject.getJSONArray("presenttickets");
				for(int i = 0;i<jsonArray.length();i++){
					int count = jsonArray.getJSONObject(i).optInt("count");
					JSONObject ticket = jsonArray.getJSONObject(i).optJSONObject("ticket");
					Map<String, String> map = new HashMap<String, String>();
					map.put("overamount", ticket.optInt("overamount")+"");
					map.put("reduceamount",ticket.optInt("reduceamount")+"");
					map.put("category",ticket.optString("category"));
					map.put("rate", ticket.optInt("rate")+"");
					map.put("name", ticket.optString("name"));
					map.put("enddate", ticket.optLong("enddate")+"");
					map.put("ticketid", ticket.optInt("id")+"");
					// A count of zero or less adds no entry for that ticket.
					for(int j = 0 ; j<count;j++){
						presentTickets.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		enterGameButton.setOnClickListener(new EnterGameClickListener(this));
		UiHelper.setGreenTouchEffect(this, bindPhoneLayout);
		UiHelper.setClauseTouchEffect(this, enterGameButton, enterGameText);
		// The button label is replaced whenever SdkStore.payTimeoutMs is anything other than 2000.
		if(SdkStore.payTimeoutMs != 2000){
    		enterGameText.setText("进入市场");
    	}
		bindPhoneLayout.setOnClickListener(new BindPhoneClickListener(this));
		notipsAgainText.setOnClickListener(new NotipsAgainClickListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, is swallowed; key repeats and other keys
		// reach the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(SdkStore.isInitialized || screenShot){
        	// The Handler is bound to the main thread's looper, so the task runs on the UI thread
        	// after 1000 ms. Because this runs on every resume, each resume schedules another
        	// capture.
        	new Handler().postDelayed(new DelayedScreenshotTask(this), 1000);
        }
	}
}

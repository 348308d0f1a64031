/*
 * Shows the download QR screen. Each onResume posts message 4 to QRDownHandler and starts a new
 * thread running QRInfoFetchRunnable. When the screen is destroyed, message 5 is posted only if
 * the loading animation has started. Back reports a click and finishes.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;

public class QRDownActivity extends Activity {

	private LinearLayout outerLayout;
	LinearLayout qrIconLayout, loadingLayout;
	private String parentSource;
	ImageView qrCodeImage, qrIconImage, loadingImage;
	Animation loadingAnimation;
	ImageLoaderManager imageLoader;
	
	/**
	 * Codes posted to messageHandler: 4 when the screen resumes and 5 when it is destroyed.
	 */
	private final int messageStart = 4, messageStop = 5;
	/**
	 * Start as empty strings rather than null.
	 */
	String qrUrl = "";
	String qrContent = "";
	Handler messageHandler = new QRDownHandler(QRDownActivity.this);
	Runnable downloadTask = new QRInfoFetchRunnable(QRDownActivity.this);
	
	final void reportAndFinish() {
		StatsReporter.reportClick(parentSource + "-download", "98", "");
		QRDownActivity.this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		
		setContentView(ResourceUtil.getResourceId(getApplicationContext(), "layout" , "xysdk_qr_down"));
		parentSource = getIntent().getStringExtra("parent");
		StatsReporter.reportDetail("download", parentSource);
		
		imageLoader = ImageLoaderManager.getInstance(QRDownActivity.this);
		
		outerLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_user_register_out"));
		qrCodeImage = (ImageView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_qrcode"));
		qrIconImage = (ImageView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_qr_icon"));
		qrIconLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_qr_icon_layout"));
		loadingLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_loading_animation"));
		loadingImage = (ImageView) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id" , "xysdk_loading_image"));
		
		outerLayout.setOnClickListener(new QRDownClickListener(QRDownActivity.this));
	}
	
	@Override
	protected void onDestroy() {
		// Only an animation that exists and has started gets the stop message. The message is
		// queued, so the handler runs it after onDestroy returns.
		if (loadingAnimation != null && loadingAnimation.hasStarted()) {
			messageHandler.sendEmptyMessage(messageStop);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stuffChanged = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			reportAndFinish();
		} else {
			stuffChanged = super.onKeyDown(keyCode, event);
		}
		return stuffChanged;
	}
	
	@Override
	protected void onResume() {
		// Each resume starts a new thread, so every return to this screen runs the task again.
		messageHandler.sendEmptyMessage(messageStart);
		new Thread(downloadTask).start();
		super.onResume();
	}
	
}

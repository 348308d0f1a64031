/*
 * WeChat QR payment screen. onCreate first registers a receiver for the QR success broadcast, then
 * draws the QR image from the "wx_pub_qr" extra, and only then starts AliPayResultService, so the
 * receiver is already listening when the service begins. A success broadcast is passed on to the
 * handler as message 1. onDestroy stops the service and unregisters the receiver. Back opens a
 * confirm dialog whose buttons are handled by listener classes given this activity.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.QrCodeUtil;
import com.lorretra.xysdk.tools.ResourceUtil;

/**
 * @description 微信扫码支付
 **/
public class WeChatQRActivity extends Activity {
	/**
	 * Read from the "from" and "Category" extras; either is null when its extra is absent.
	 */
	String fromSource, category;
	/**
	 * A new dialog is built on each back press and kept here, where the listeners given this
	 * activity can reach it.
	 */
	AlertDialog exitDialog = null;
	private Handler handler = new WeChatQRPayHandler(this);
	private SuccessReceiver successReceiver;

	private final class SuccessReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			// The result poll is AliPayResultService's: it asks for the charge in SdkStore.serverId,
			// whatever its channel.
			if ("XYSDK_Alipay_QR_SUCCESS".equals(intent.getAction())) {
				// The success is passed to the handler as message 1 rather than acted on here.
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		setContentView(ResourceUtil.getId(getApplicationContext(), "layout", "xysdk_qrpay_dialog"));
		Intent intent = getIntent();
		fromSource = intent.getStringExtra("from");
		category = intent.getStringExtra("Category");
		successReceiver = new SuccessReceiver();
		// From API 33 RECEIVER_NOT_EXPORTED limits the receiver to this app's broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(successReceiver, new IntentFilter("XYSDK_Alipay_QR_SUCCESS"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(successReceiver, new IntentFilter("XYSDK_Alipay_QR_SUCCESS"));
		}

		ImageView qrImage = (ImageView) findViewById(ResourceUtil.getId(getApplicationContext(), "id", "xysdk_alipay_qr_image"));
		LinearLayout closeArea = (LinearLayout) findViewById(ResourceUtil.getId(getApplicationContext(), "id", "xysdk_user_register_out"));
		ImageView qrIcon = (ImageView) findViewById(ResourceUtil.getId(getApplicationContext(), "id", "xysdk_qr_icon"));
		TextView titleText = (TextView) findViewById(ResourceUtil.getId(getApplicationContext(), "id", "xysdk_title_clause"));
		TextView qrText = (TextView) findViewById(ResourceUtil.getId(getApplicationContext(), "id", "xysdk_qr_text"));
		titleText.setText("微信扫码支付");
		qrText.setText(" 微 信 扫 码 付 款 ");
		qrIcon.setBackgroundResource(ResourceUtil.getId(getApplicationContext(), "drawable", "xysdk_wechat_qr"));
		closeArea.setOnClickListener(new WeChatQRDeleteClickListener(this));
		qrImage.setImageBitmap(QrCodeUtil.createQrBitmap(intent.getStringExtra("wx_pub_qr"), 400, 3));
		startService(new Intent(this, AliPayResultService.class));
	}

	@Override
	protected void onDestroy() {
		// The service is stopped before the receiver is unregistered; unregisterReceiver throws
		// for a receiver that is not registered, so this matches the single registration made in
		// onCreate.
		stopService(new Intent(this, AliPayResultService.class));
		unregisterReceiver(successReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks before leaving a pending payment, as on the Alipay QR screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitDialog = new AlertDialog.Builder(this).create();
			exitDialog.show();
			// The content view is replaced only after show(), because an AlertDialog installs its
			// own layout when first shown and would cover one set earlier.
			exitDialog.getWindow().setContentView(ResourceUtil.getId(getApplicationContext(), "layout", "xysdk_delete_dialog"));
			exitDialog.getWindow().findViewById(ResourceUtil.getId(getApplicationContext(), "id", "xysdk_delete_ok"))
					.setOnClickListener(new WeChatQRCloseClickListener(this));
			exitDialog.getWindow().findViewById(ResourceUtil.getId(getApplicationContext(), "id", "xysdk_delete_cancel"))
					.setOnClickListener(new WeChatQRDismissClickListener(this));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

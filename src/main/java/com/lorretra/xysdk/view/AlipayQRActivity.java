/*
 * Shows a QR code for the "Alipay_qr" extra and starts AliPayResultService to poll for the payment
 * result. Each success broadcast from that service becomes a successWhat message on the
 * PayHandler. The receiver and the service live exactly as long as the activity: both are set up
 * in onCreate and released in onDestroy. The back key opens a confirmation dialog instead of
 * closing the activity.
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
 * @description 支付宝扫码支付
 **/
public class AlipayQRActivity extends Activity {
	String from, category;
	private ImageView qrImage, qrIcon;
	private String qrUrl;

	/**
	 * Message code the receiver sends to the handler for each success broadcast.
	 */
	private final int successWhat = 1;
	private Handler handler = new PayHandler(this);
	AlertDialog exitDialog = null;
	private LinearLayout closeArea;
	private TextView titleText, qrText;
	private SuccessReceiver successReceiver;

	private final class SuccessReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			// The IntentFilter already admits only this action, so this check passes for every
			// delivery the filter lets through.
			if (action.equals("XYSDK_Alipay_QR_SUCCESS")) {
				handler.sendEmptyMessage(successWhat);
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside the dialog-style window do not close it, so leaving goes through the
		// close area or the back-key dialog.
		setFinishOnTouchOutside(false);
		setContentView(ResourceUtil.getId(getApplicationContext(), "layout",
				"xysdk_qrpay_dialog"));
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		category = intent.getStringExtra("Category");
		qrUrl = intent.getStringExtra("Alipay_qr");
		this.successReceiver = new SuccessReceiver();
		// The receiver is registered before the payment service is started, so no success
		// broadcast is missed. onDestroy undoes both. From API 33 RECEIVER_NOT_EXPORTED limits it
		// to this app's broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(successReceiver, new IntentFilter("XYSDK_Alipay_QR_SUCCESS"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(successReceiver, new IntentFilter(
					"XYSDK_Alipay_QR_SUCCESS"));
		}
		
		this.qrImage = (ImageView) findViewById(ResourceUtil.getId(getApplicationContext(),
				"id", "xysdk_alipay_qr_image"));
		this.closeArea = (LinearLayout) findViewById(ResourceUtil.getId(getApplicationContext(),
				"id", "xysdk_user_register_out"));
		this.qrIcon = (ImageView) findViewById(ResourceUtil.getId(getApplicationContext(),
				"id", "xysdk_qr_icon"));
		this.titleText = (TextView) findViewById(ResourceUtil.getId(getApplicationContext(),
				"id", "xysdk_title_clause"));
		this.qrText = (TextView) findViewById(ResourceUtil.getId(getApplicationContext(),
				"id", "xysdk_qr_text"));
		titleText.setText("支付宝扫码支付");
		qrText.setText(" 支 付 宝 扫 码 付 款 ");
		qrIcon.setBackgroundResource(ResourceUtil.getId(getApplicationContext(),
				"drawable", "xysdk_alipay"));
		closeArea.setOnClickListener(new AlipayQRCloseClickListener(this));
		qrImage.setImageBitmap(QrCodeUtil.createQrBitmap(qrUrl,
				400, 3));
		startService(new Intent(this, AliPayResultService.class));
	}

	@Override
	protected void onDestroy() {
		// Stopping the service ends its polling before the receiver is removed.
		stopService(new Intent(this, AliPayResultService.class));
		unregisterReceiver(successReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a repeat count of 0, holding back down opens only one dialog. Returning true
		// consumes the key, so the default back handling does not finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitDialog = new AlertDialog.Builder(this).create();
			// show comes before setContentView because an AlertDialog builds its own content when
			// shown, which would replace a layout set earlier.
			exitDialog.show();
			exitDialog.getWindow().setContentView(
					ResourceUtil.getId(getApplicationContext(),
							"layout",
							"xysdk_delete_dialog"));
			// The buttons belong to the custom layout that was just set, so they are looked up
			// through the dialog window rather than the activity.
			exitDialog.getWindow()
					.findViewById(
							ResourceUtil.getId(getApplicationContext(),
									"id",
									"xysdk_delete_ok"))
					.setOnClickListener(new DeleteOkListener(this));
			exitDialog.getWindow()
					.findViewById(
							ResourceUtil.getId(getApplicationContext(),
									"id",
									"xysdk_delete_cancel"))
					.setOnClickListener(new DeleteCancelListener(this));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Collects a name and ID card number, checks them locally and sends them off through
 * RequestLauncher, with replies going to a handler built around this activity. onCreate binds the
 * views, wires the close, save and key listeners, shows a dialog and starts a service check on
 * that handler. The save listener calls submit, which validates the input before starting the
 * ordered query. The back key and onDestroy report outcomes to shared SdkStore listeners,
 * depending on the "type" extra.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.IdCardUtil;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.SDKEditView;

public class IDActivity extends Activity {
	private ImageView closeImage;
	private LinearLayout saveLayout;
	TextView formatErrorView;
	TextView matchErrorView;
	SDKEditView nameEdit;
	SDKEditView idCardEdit;

	Intent intent;
	/**
	 * Both start empty. submit compares input against them to spot unchanged data, and uses
	 * originalIdCard in place of a masked entry.
	 */
	String originalIdCard = "";
	String originalName = "";
	/**
	 * Read from the "type" extra, defaulting to 0. Type 1 changes how the activity closes, and
	 * type 3 changes the close button and what onDestroy reports.
	 */
	int idType;
	HintDialog transparentDialog;
	HintDialog hintDialog;

	String parentTag;

	/**
	 * Only type 1 reports code 203 to the pay listener before finishing; every other type just
	 * finishes.
	 */
	void finishWithPayStatus() {
		if (idType == 1) {
			SdkStore.payListener.onPayFinished(203);
		}
		finish();
	}

	/**
	 * The checks run in order and each failure stops the submit. For example, a trimmed name "A"
	 * (length 1) only shows a hint for 1000 ms, and nothing is sent.
	 */
	static void submit(IDActivity activity) {
		String name = activity.nameEdit.getText().toString().trim();
		if (name.length() < 2) {
			activity.hintDialog.showDialogTimeout(3, "\u8bf7\u8f93\u5165\u771f\u5b9e\u59d3\u540d", 1000L,
					new NameHintTimeoutListener(activity));
		} else {
			String idCard = activity.idCardEdit.getText().toString().trim();
			// A masked number still shown in the field stands for the original one
			if ((idCard.length() == 15 || idCard.length() == 18) && idCard.contains("****")) {
				idCard = activity.originalIdCard;
			}
			// An invalid number only shows the format error; no request is made.
			if (!IdCardUtil.isValid(idCard)) {
				activity.formatErrorView.setVisibility(View.VISIBLE);
			} else {
				if (activity.formatErrorView.getVisibility() != View.INVISIBLE) {
					activity.formatErrorView.setVisibility(View.INVISIBLE);
				}
				// If both values are identical to the originals, a hint is shown instead of a
				// request.
				if (name.equals(activity.originalName) && idCard.equals(activity.originalIdCard)) {
					activity.hintDialog.showDialogTimeout(3, "\u4e0e\u539f\u4fe1\u606f\u76f8\u540c", 1000L,
							new SameInfoTimeoutListener(activity));
				} else {
					// The submitting dialog is shown first, then the query is started with this
					// activity's handler.
					activity.transparentDialog.showDialog(1, 4, "\u6b63\u5728\u63d0\u4ea4\u4e2d");
					RequestLauncher.startOrderedQuery(activity.handler, name, idCard);
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new IdActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Keeps the activity open when the user touches outside its window.
		this.setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);

		intent = getIntent();
		parentTag = intent.getStringExtra("parent");
		idType = intent.getIntExtra("type", 0);

		StatsReporter.reportDetail("ID", parentTag);
		setContentView(ResourceUtil.getId(getApplicationContext(), "layout",
				"xysdk_id_activity"));

		transparentDialog = new HintDialog(this, "XYSDKHintDialogTransparent");
		hintDialog = new HintDialog(this, "XYSDKHintDialog");

		closeImage = (ImageView) findViewById(ResourceUtil.getId(
				getApplicationContext(), "id", "xysdk_close_image"));

		matchErrorView = (TextView) findViewById(ResourceUtil.getId(
				getApplicationContext(), "id", "xysdk_match_error"));
		formatErrorView = (TextView) findViewById(ResourceUtil.getId(
				getApplicationContext(), "id", "xysdk_format_error"));

		nameEdit = (SDKEditView) findViewById(ResourceUtil.getId(
				getApplicationContext(), "id", "xysdk_id_name"));
		idCardEdit = (SDKEditView) findViewById(ResourceUtil.getId(
				getApplicationContext(), "id", "xysdk_id_card"));

		saveLayout = (LinearLayout) findViewById(ResourceUtil.getId(
				getApplicationContext(), "id", "xysdk_info_save"));

		matchErrorView.setVisibility(View.INVISIBLE);
		formatErrorView.setVisibility(View.INVISIBLE);

		closeImage.setVisibility(View.VISIBLE);
		closeImage.setOnClickListener(new IdActivityClickListener(this));

		// For type 3 with bit 1 set and bit 2 clear, the close button is hidden. onDestroy tests
		// the same condition.
		if (idType == 3
				&& SdkStore.isBit1Set() && !SdkStore.isBit2Set()) {
			closeImage.setVisibility(View.INVISIBLE);
		}

		saveLayout.setOnClickListener(new IdSubmitClickListener(this));

		idCardEdit.setOnKeyListener(new IdBackspaceKeyListener(this));

		// This dialog is shown just before the service check below is started.
		transparentDialog.showDialog(1, 5, "");

		RequestLauncher.startServiceCheck(handler);
	}

	@Override
	public void onDestroy() {
		if (transparentDialog != null) {
			transparentDialog.dismiss();
		}
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
		// For type 3, onDestroy either clears auto login (under the same bit condition) or reports
		// login result 200 with the stored game user info.
		if (idType == 3) {
			if (SdkStore.isBit1Set() && !SdkStore.isBit2Set()) {
				SdkStore.clearAutoLogin();
			} else {
				SdkStore.notifyLoginResult(200,
						SdkStore.gameUserInfo);
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled; repeats from a held key fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithPayStatus();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}

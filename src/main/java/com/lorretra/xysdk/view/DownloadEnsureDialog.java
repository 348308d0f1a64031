/*
 * Asks the user to confirm a download and starts it through DownloadService when the target app is
 * not yet installed. While the dialog is up, show and dismiss toggle FloatWindowManager.enabled
 * and hide, then restore, the floating window on SdkStore.currentActivity.
 */
package com.lorretra.xysdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.lorretra.xysdk.download.DownloadInfo;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.view.common.ToastHelper;

public class DownloadEnsureDialog extends AlertDialog {

	/**
	 * The transparent background leaves only the layout's own drawing visible; because the dialog
	 * is not cancelable, back presses and outside touches don't close it.
	 */
	public DownloadEnsureDialog(Context context) {
		super(context);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCancelable(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayout(getContext(), "xysdk_download_ensure_dialog"));
		
		findViewById(ResourceUtil.getId(getContext(), "xysdk_ensure")).setOnClickListener(new DownloadEnsureConfirmListener(this));
		findViewById(ResourceUtil.getId(getContext(), "xysdk_cancel")).setOnClickListener(new DownloadEnsureCancelListener(this));
	}
	
	/**
	 * Does nothing without a current activity. If the package is already installed it only shows a
	 * toast; otherwise it starts DownloadService with the start-download action and a DownloadInfo
	 * whose sizes start at "0" and whose save path is the Download folder on external storage.
	 */
	final void downloadMarket() {
		if (SdkStore.currentActivity != null) {
			if (SdkStore.isPackageInstalled(SdkStore.currentActivity, "com.lorretra.xymarket")) {
				ToastHelper.showToast(SdkStore.currentActivity, "逍遥市场已安装");
			}else {
				DownloadInfo info = new DownloadInfo();
				info.setAppName("逍遥市场");
				info.setDownloadUrl("https://downloads.example/new_market/apk/market.20170427.apk");
				info.setPackageName("com.lorretra.xymarket");
				info.setSavePath(Environment.getExternalStorageDirectory() + "/Download/");
				info.setTotalSize("0");
				info.setCurrentSize("0");
				info.setIconUrl("https://downloads.example/new_market/img/market_icon.png");
				info.setShowType("bigview");
				Intent intent = new Intent(SdkStore.currentActivity, DownloadService.class);
				intent.putExtra("downloadInfo", info);
				intent.setAction("com.lorretra.xysdk.startdownload");
				SdkStore.currentActivity.startService(intent);
			}
		}
	}
	
	@Override
	public void dismiss() {
		// enabled is cleared before the floating window is shown again, reversing what show set.
		super.dismiss();
		FloatWindowManager.enabled = false;
		if (SdkStore.currentActivity != null) {
			FloatWindowManager.showFloatWindow(SdkStore.currentActivity); 
		}
	}
	
	@Override
	public void show() {
		// The menu is hidden before the dialog appears, and enabled stays true until dismiss runs.
		if (SdkStore.currentActivity != null)
			FloatWindowManager.hideMenu(SdkStore.currentActivity);
		FloatWindowManager.enabled = true;
		super.show();
	}
}

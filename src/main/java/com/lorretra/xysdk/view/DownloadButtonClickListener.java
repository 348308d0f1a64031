/*
 * Handles the gift screen's app button, choosing an action from whether the app's package is
 * installed and from the button's current text. 下载 queues a download through DownloadService, 启动
 * launches the installed app, and 安装 installs the APK already saved in external storage's Download
 * folder. The button text serves as the state, so code that sets it must use these exact strings
 * for a tap to act. A tap does nothing without a detail, when the app's name equals
 * SdkStore.appName, or when the name would place the APK outside Download.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.IOException;

import com.lorretra.xysdk.download.DownloadInfo;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.SdkUtils;

final class DownloadButtonClickListener implements View.OnClickListener {
	final GameGiftActivity activity;

	DownloadButtonClickListener(GameGiftActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (this.activity.detail == null)
			return;
		String name = this.activity.detail.getApp().getName();
		if (name.equals(SdkStore.appName))
			return;
		// The name becomes part of a file path, so a name such as ../x that resolves outside
		// Download stops the tap here.
		if (!isInsideDownloadDir(name))
			return;
		String packageName = this.activity.detail.getApp().getPackagename();

		if ((!SdkStore.isPackageInstalled(this.activity, packageName)) && ("下载".equals(this.activity.downloadButton.getText(). toString()))) {
			// pendingNames maps the package to its future APK path, which is the same path the 安装
			// branch builds from the name.
			this.activity.pendingNames.put(packageName,
					Environment.getExternalStorageDirectory()  + "/Download/" + name + ".apk");
			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.setName(name);
			downloadInfo.setUrl(this.activity.detail.getApp().getDownload());
			downloadInfo.setPackageName(packageName);
			downloadInfo.setSavePath(Environment.getExternalStorageDirectory() + "/Download/");
			downloadInfo.setFileSize(this.activity.detail.getApp().getSize());
			downloadInfo.setDownloadedSize("0");
			downloadInfo.setIcon(this.activity.detail.getApp().getIcon());
			// The source tag gift travels with the download info given to the service.
			downloadInfo.setSource("gift");

			Intent downloadService = new Intent(this.activity,
					DownloadService.class);
			downloadService.putExtra("downloadInfo", downloadInfo);
			downloadService.setAction("com.lorretra.xysdk.startdownload");
			this.activity.startService(downloadService);

			// The button takes the downloading look and 等待中, a text that matches none of the three
			// labels, so further taps do nothing until other code changes it.
			this.activity.downloadButton
					.setBackgroundResource(ResourceUtil
							.getResourceId(this.activity.getApplicationContext(),
									"drawable",
							"xysdk_shape_solid_downloading"));

			this.activity.downloadButton.setText("等待中");
			this.activity.downloadButton.setTextColor(0xff0dc5a0);
		} else if ((SdkStore.isPackageInstalled(this.activity, packageName))
				&& ("启动".equals(this.activity.downloadButton.getText()
						.toString()))) {
			Intent launch = this.activity.appContext.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			// A package with no launch intent cannot be started, so the tap does nothing.
			if (launch == null)
				return;
			// FLAG_ACTIVITY_NEW_TASK is needed because the launch goes through appContext rather
			// than an activity.
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.activity.appContext.startActivity(launch);
		} else if ((!SdkStore.isPackageInstalled(this.activity, packageName))
				&& ("安装".equals(this.activity.downloadButton.getText()
						.toString())))
			SdkUtils.installApk(this.activity.getApplicationContext(),
					Environment.getExternalStorageDirectory() +  "/Download/" + this.activity.detail
							.getApp().getName() + ".apk");
	}

	/**
	 * Resolves both paths canonically, following .. segments, then requires the APK to sit
	 * strictly inside Download, so a/b passes and ../x does not. The trailing separator keeps a
	 * sibling such as Download2/x.apk from passing the prefix test, and any IOException counts as
	 * outside.
	 */
	private static boolean isInsideDownloadDir(String name) {
		try {
			File base = new File(Environment.getExternalStorageDirectory(),
					"Download").getCanonicalFile();
			File apk = new File(base, name + ".apk").getCanonicalFile();
			return apk.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}

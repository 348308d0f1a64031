/*
 * Turns download task callbacks into app-wide broadcasts and updates the progress notification
 * that DownloadService built, reaching it through the service's static maps keyed by package name.
 * On success it also clears each per-package map entry and the database row, then starts
 * installing the file.
 */
package com.lorretra.xysdk.download;

import android.content.Intent;
import android.widget.RemoteViews;

import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.SdkUtils;

final class DownloadBroadcaster implements DownloadListener {
	
	final DownloadService service;
	
	/**
	 * One Intent is reused for all broadcasts, so extras set by an earlier call, such as progress,
	 * stay on it for later ones.
	 */
	Intent intent;
	
	DownloadBroadcaster(DownloadService service){
		this.service = service;
		intent = new Intent();
	}

	@Override
	public final void onFailed(String packageName, String downloadFrom) {
		service.notificationManager.cancel(DownloadService.notificationIds.get(packageName));
		intent.setAction("download_fail");
		intent.putExtra("packageName", packageName);
		intent.putExtra("downloadFrom", downloadFrom);
		service.sendBroadcast(intent);
	}

	@Override
	public final void onProgress(String progress, String packageName,
			long current, long total, String downloadFrom) {
		// Rounds the fraction to a whole percent: 3,145,729 of 10,000,000 bytes gives 31.457,
		// which rounds to 31.
		int progressInt = Math.round(((float) current / total) * 100);
		RemoteViews remoteViews = DownloadService.remoteViewsMap.get(packageName);
		remoteViews.setProgressBar(ResourceUtil
						.getResId(service.getApplicationContext(),"id", "pb"), 100,
				progressInt, false);
		service.notificationManager.notify(
				DownloadService.notificationIds.get(packageName),
				DownloadService.notifications.get(packageName));
		intent.setAction("download_progress");
		intent.putExtra("progress", progress);
		intent.putExtra("packageName", packageName);
		intent.putExtra("downloadFrom", downloadFrom);
		service.sendBroadcast(intent);
	}

	@Override
	public final void onSuccess(String packageName,
			String filePath, String downloadFrom) {
		intent.setAction("download_success");
		intent.putExtra("filePath", filePath);
		intent.putExtra("packageName", packageName);
		intent.putExtra("downloadFrom", downloadFrom);
		service.sendBroadcast(intent);
		// Cleanup follows the broadcast, and the notification id is read before its map entry is
		// removed.
		service.notificationManager.cancel(DownloadService.notificationIds
				.get(packageName));
		DownloadService.notifications.remove(packageName);
		DownloadService.remoteViewsMap.remove(packageName);
		DownloadService.notificationIds.remove(packageName);
        DownloadService.tasks.remove(packageName);
        DownloadService.dao.deleteByPackage(packageName);
        SdkUtils.installApk(service.context, filePath);
	}
}

/*
 * Runs on the UI thread to fill GameGiftActivity's header from a game detail: the entity becomes
 * the activity's detail, the download button gets a label and visibility from install and download
 * state, and the icon, name and size-with-count text are set. When the entity is null every step
 * is skipped.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.download.DownloadInfo;
import com.lorretra.xysdk.request.SdkStore;

final class GameGiftDetailUiUpdater implements Runnable {
	final GameGiftDetailCallback parent;
	private final GameDetailEntity entity;

	GameGiftDetailUiUpdater(GameGiftDetailCallback parent, GameDetailEntity entity) {
		this.parent = parent;
		this.entity = entity;
	}

	@Override
	public final void run() {
		if (this.entity != null) {
			this.parent.activity.detail = this.entity;
			if (SdkStore.isPackageInstalled(this.parent.activity, this.entity
					.getApp().getPackagename())) {
				// When the app name equals SdkStore.appName, the button is hidden. It is
				// still labelled "启动" (launch).
				if (SdkStore.appName.equals(this.entity.getApp()
						.getName()))
					this.parent.activity.downloadButton.setVisibility(View.GONE);
				else {
					this.parent.activity.downloadButton
							.setVisibility(View.VISIBLE);
				}
				this.parent.activity.downloadButton.setText("启动");
			} else {
				// Because detail now holds this entity, the download record is found by the same
				// package that failed the install check.
				DownloadInfo downloadInfo = this.parent.activity.downloader
						.findByPackage(this.parent.activity.detail.getApp()
								.getPackagename());
				// Equal file sizes mean "安装", no record means "下载", and any other record means
				// "等待中"; e.g. with no record for the package the button reads "下载".
				if ((downloadInfo != null)
						&& (downloadInfo.getFileSize().equals(
								this.parent.activity.detail.getApp().getSize())))
					this.parent.activity.downloadButton.setText("安装");
				else if (downloadInfo == null)
					this.parent.activity.downloadButton.setText("下载");
				else if (!downloadInfo.getFileSize().equals(
						this.parent.activity.detail.getApp().getSize())) {
					this.parent.activity.downloadButton.setText("等待中");
				}
			}

			this.parent.activity.imageLoader.displayImage(
					this.parent.activity.icon, this.entity.getApp().getIcon());
			this.parent.activity.gameName.setText(this.entity.getApp()
					.getName());
			// formatSizeAndCount turns the app's size and download times into the single text
			// shown in the size view.
			this.parent.activity.size.setText(GameGiftActivity
					.formatSizeAndCount(
							this.entity.getApp().getSize(),
							this.entity.getApp().getDownloadTimes()));
		}
	}
}

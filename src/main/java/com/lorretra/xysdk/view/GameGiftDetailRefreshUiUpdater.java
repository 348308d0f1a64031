/*
 * Applies a fetched game detail to GameGiftActivity on the UI thread. It stores the entity as the
 * activity's detail, picks the download button's label from whether the package is installed or
 * has a download record, then shows the icon, the name and the combined size and download-count
 * text. A null entity changes nothing, so an earlier detail and its views stay as they were.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.download.DownloadInfo;
import com.lorretra.xysdk.request.SdkStore;

final class GameGiftDetailRefreshUiUpdater implements Runnable {
	final GameGiftDetailRefreshCallback parent;
	private final GameDetailEntity entity;

	GameGiftDetailRefreshUiUpdater(GameGiftDetailRefreshCallback parent, GameDetailEntity entity) {
		this.parent = parent;
		this.entity = entity;
	}

	@Override
	public final void run() {
		if (this.entity != null) {
			this.parent.activity.detail = this.entity;
			if (SdkStore.isPackageInstalled(this.parent.activity, this.entity
					.getApp().getPackagename())) {
				// A matching appName hides the button but still sets its label to "启动".
				if (SdkStore.appName.equals(this.entity.getApp()
						.getName()))
					this.parent.activity.downloadButton.setVisibility(View.GONE);
				else {
					this.parent.activity.downloadButton
							.setVisibility(View.VISIBLE);
				}
				this.parent.activity.downloadButton.setText("启动");
			} else {
				// detail was assigned this entity just above, so this lookup uses the same package
				// name as the install check.
				DownloadInfo downloadInfo = this.parent.activity.downloader
						.findByPackage(this.parent.activity.detail.getApp()
								.getPackagename());
				// The branches are checked in order: a record whose file size equals the app's
				// size gives "安装", no record gives "下载", and a record with a different size gives
				// "等待中"; e.g. a record size of "20M" against an app size of "18M" ends as "等待中".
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
			// The size label is built by GameGiftActivity.formatSizeAndCount from the app's size
			// and its download count.
			this.parent.activity.size.setText(GameGiftActivity
					.formatSizeAndCount(
							this.entity.getApp().getSize(),
							this.entity.getApp().getDownloadTimes()));
		}
	}
}

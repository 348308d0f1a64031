/*
 * After a successful claim, restyles the row's button as claimed (gray text, "已领取", new
 * background) and shows a GiftCodeDialog holding the first returned code.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.tools.ResourceUtil;

final class GiftCodeSuccessUiUpdater implements Runnable {
	final GiftCodeResultCallback parent;
	private final GameGiftActivity.GiftViewHolder holder;
	private final GiftResultCode code;

	GiftCodeSuccessUiUpdater(GiftCodeResultCallback parent, GameGiftActivity.GiftViewHolder holder,
			GiftResultCode code) {
		this.parent = parent;
		this.holder = holder;
		this.code = code;
	}

	public final void run() {
		// Drawable and color ids are resolved by name through ResourceUtil with the application
		// context, then loaded from the adapter context's resources.
		this.holder.getButtonLayout.setBackground(this.parent.parent.adapter.context
				.getResources().getDrawable(
						ResourceUtil.getResourceId(
								this.parent.parent.adapter.activity
										.getApplicationContext(),
								"drawable",
										"xysdk_install_button_shape")));

		// Turning clickable off leaves the row's button layout no longer responding to taps.
		this.holder.getButtonLayout.setClickable(false);
		this.holder.getButtonText.setTextColor(this.parent.parent.adapter.context
				.getResources().getColor(
						ResourceUtil.getResourceId(
								this.parent.parent.adapter.activity
										.getApplicationContext(),
								"color",
								"xysdk_font_color_gray_b")));

		this.holder.getButtonText.setText("已领取");

		// Index 0 always exists here because GiftCodeResultCallback posts this updater only for a
		// non-empty code list.
		GiftCodeDialog dialog = new GiftCodeDialog(
				this.parent.parent.adapter.activity.appContext,
				(this.code.getCode().get(0)).getCode());
		dialog.show();
	}
}

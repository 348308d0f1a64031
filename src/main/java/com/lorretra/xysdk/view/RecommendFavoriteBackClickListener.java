/*
 * Click handler for the back control that asks the recommend-favorite activity to leave through
 * exitPage on every click.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class RecommendFavoriteBackClickListener implements View.OnClickListener {
	final RecommendFavoriteActivity activity;

	RecommendFavoriteBackClickListener(final RecommendFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.exitPage();
	}
}

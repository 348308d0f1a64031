/*
 * Hides the wallet's promotion detail layout on click; GONE also frees its space in the
 * surrounding layout.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class HideViewClickListener implements View.OnClickListener {
  final PurseActivity activity;

  HideViewClickListener(PurseActivity paramPurseActivity) {
    this.activity = paramPurseActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.activityDetailLayout.setVisibility(View.GONE);
  }
}

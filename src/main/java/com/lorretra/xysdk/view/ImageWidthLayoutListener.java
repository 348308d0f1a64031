/*
 * Sizes the VIP progress image once the progress layout has been measured, scaling the width by
 * widthPercent over the activity's experience value.
 */
package com.lorretra.xysdk.view;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.lorretra.xysdk.tools.DisplayUtil;

final class ImageWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final VIPActivity activity;
    private final int widthPercent;

    ImageWidthLayoutListener(VIPActivity activity, int widthPercent) {
        this.activity = activity;
        this.widthPercent = widthPercent;
    }

    @Override
    public final void onGlobalLayout() {
        // -2 is WRAP_CONTENT, but the width is replaced below; the height is set to the screen
        // height.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(-2, DisplayUtil.getScreenHeight(activity));
        float currentWidth = (((float) widthPercent) / activity.experience) * ((float) this.activity.progressLayout.getMeasuredWidth());
        // Example: 50 / 200 × 400 px gives 100 px. A result of 10 px, or NaN, fails this test and
        // becomes the 30 px minimum.
        if (!(currentWidth > 30.0f)) {
            currentWidth = 30.0f;
        }
        layoutParam.width = (int) currentWidth;
        activity.progressImageView.setLayoutParams(layoutParam);
        // Removing itself makes the sizing run only on the first layout pass.
        activity.progressLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}

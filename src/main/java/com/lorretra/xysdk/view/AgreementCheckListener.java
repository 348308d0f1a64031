/*
 * Keeps the register dialog's next button in step with the agreement checkbox: each click reads
 * the checkbox state and changes the checkbox drawable, the button background and the button's
 * clickable flag together.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.view.common.UiHelper;

final class AgreementCheckListener implements View.OnClickListener {
	final UserRegisterDialog dialog;
    AgreementCheckListener(UserRegisterDialog dialog) {
    	this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// A CompoundButton toggles before its click listener runs, so isChecked already reports
		// the state the user just chose.
		if (this.dialog.autoAgreeCheckBox.isChecked()) {
			this.dialog.autoAgreeCheckBox.setButtonDrawable(ResourceUtil.getResId(this.dialog.getApplicationContext(), "drawable", "xysdk_checkbox_pressed"));
			this.dialog.nextButton.setBackgroundResource(ResourceUtil.getResId(this.dialog.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
			this.dialog.nextButton.setClickable(true);
			UiHelper.setGreenTouchEffect(this.dialog, this.dialog.nextButton);
		} else {
			this.dialog.autoAgreeCheckBox.setButtonDrawable(ResourceUtil.getResId(this.dialog.getApplicationContext(), "drawable", "xysdk_checkbox_normal"));
			this.dialog.nextButton.setBackgroundResource(ResourceUtil.getResId(this.dialog.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
			this.dialog.nextButton.setClickable(false);
			// Clearing the touch listener as well as clickability stops the green press effect set
			// in the checked branch from showing on the gray button.
			this.dialog.nextButton.setOnTouchListener(null);
		}
	}
}

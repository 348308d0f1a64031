/*
 * A two-button confirmation dialog that keeps the OnChoiceListener given at construction; each
 * button's click listener receives the dialog itself.
 */
package com.lorretra.xysdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.lorretra.xysdk.tools.ResourceUtil;

public class EnsureDialog extends AlertDialog {

	public static final int DIALOG_OK = 0;
	public static final int DIALOG_CANCEL = 1;
	/**
	 * Package-private, so the button listeners in this package can reach it through the dialog.
	 */
	OnChoiceListener listener;
	
	public EnsureDialog(Context context, OnChoiceListener listener) {
		super(context);
		// Not cancelable, so back presses and outside touches don't close it.
		setCancelable(false);
		this.listener = listener;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayout(getContext(), "xysdk_ensure_dialog"));
		
		findViewById(ResourceUtil.getId(getContext(), "xysdk_ensure")).setOnClickListener(new EnsureDialogConfirmListener(this));
		findViewById(ResourceUtil.getId(getContext(), "xysdk_cancel")).setOnClickListener(new EnsureDialogCancelListener(this));
	}

	interface OnChoiceListener{
		void onChoice(int state);
	}
}

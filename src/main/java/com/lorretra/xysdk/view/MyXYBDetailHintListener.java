/*
 * Callback passed with the 3018 hint dialog; onHintFinished does nothing, so closing the dialog
 * triggers no further step.
 */
package com.lorretra.xysdk.view;

final class MyXYBDetailHintListener extends HintFinishListener {
	final MyXYBDetailHandler handler;

	MyXYBDetailHintListener(final MyXYBDetailHandler myXYBDetailHandler) {
		this.handler = myXYBDetailHandler;
	}

	@Override
	public final void onHintFinished() {

	}

}

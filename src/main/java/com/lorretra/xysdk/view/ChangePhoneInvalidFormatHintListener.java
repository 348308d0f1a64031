/*
 * Finish callback for the invalid-format hint on the change-phone screen; when the hint ends, the
 * screen is left as it is.
 */
package com.lorretra.xysdk.view;

final class ChangePhoneInvalidFormatHintListener extends HintFinishListener {
    final ChangePhoneClickListener listener;

    ChangePhoneInvalidFormatHintListener(ChangePhoneClickListener chpc) {
        this.listener = chpc;
    }

	@Override
	public void onHintFinished() {
	}
}

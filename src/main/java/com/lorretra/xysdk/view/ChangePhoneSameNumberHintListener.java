/*
 * Finish callback for the same-number hint on the change-phone screen; when the hint ends, the
 * screen is left as it is.
 */
package com.lorretra.xysdk.view;

final class ChangePhoneSameNumberHintListener extends HintFinishListener {
    final ChangePhoneClickListener listener;

    ChangePhoneSameNumberHintListener(ChangePhoneClickListener chpc) {
        this.listener = chpc;
    }

	@Override
	public void onHintFinished() {
	}
}

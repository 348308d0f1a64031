/*
 * Runs when a login error hint finishes: it stores IsAutoLogin as "0", commits it and clears
 * SdkStore.isInitialized, which changes the text later shown for code -4.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.request.SdkStore;

final class ThirdLoginHintDismissListener extends HintFinishListener {
	final ThirdLoginHandler handler;

	ThirdLoginHintDismissListener(final ThirdLoginHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onHintFinished() {
		SdkStore.prefsEditor.putString("IsAutoLogin", "0");
		SdkStore.prefsEditor.commit();
		SdkStore.isInitialized = false;
	}
}

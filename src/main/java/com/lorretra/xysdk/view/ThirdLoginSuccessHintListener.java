/*
 * Continues login after the success hint ends: unless rechargeEnabled and activityEnabled are both
 * set, login finishes at once; otherwise startBindAccount runs with the activity's loginHandler.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;

final class ThirdLoginSuccessHintListener extends HintFinishListener {
	final ThirdLoginHandler handler;

	ThirdLoginSuccessHintListener(final ThirdLoginHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onHintFinished() {
		if (!SdkStore.rechargeEnabled || !SdkStore.activityEnabled) {
			ThirdLoginActivity.onLoginSuccess(handler.activity);
			return;
		}

		RequestLauncher.startBindAccount(handler.activity.loginHandler);
	}
}

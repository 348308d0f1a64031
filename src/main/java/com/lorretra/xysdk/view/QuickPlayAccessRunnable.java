/*
 * Runnable that calls the quick-play activity's setAwPara on whatever thread runs it, and does
 * nothing else.
 */
package com.lorretra.xysdk.view;

final class QuickPlayAccessRunnable implements Runnable {
	final QuickPlayActivity activity;

	QuickPlayAccessRunnable(final QuickPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.setAwPara();
	}
}

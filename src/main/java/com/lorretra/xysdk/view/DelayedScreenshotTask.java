package com.lorretra.xysdk.view;

/**
 * Posts the activity's screenshot as a runnable.
 */
final class DelayedScreenshotTask implements Runnable {
	final QuickPlayActivity activity;

	DelayedScreenshotTask(final QuickPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// A Runnable, so the capture can be posted instead of run inline.
		QuickPlayActivity.saveScreenshot(activity);
	}
}

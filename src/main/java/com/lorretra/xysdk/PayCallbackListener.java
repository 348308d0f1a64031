package com.lorretra.xysdk;

/**
 * Told when a payment screen finishes, with its result code (202, 203...).
 */
public interface PayCallbackListener {
	/**
	 * The result code is the only thing reported; no order detail comes with it.
	 */
	void onPayFinished(int code);
}

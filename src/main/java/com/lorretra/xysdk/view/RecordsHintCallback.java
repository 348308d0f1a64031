/*
 * Finish callback for the records error hint; its empty onHintFinished leaves the screen as the
 * handler set it.
 */
package com.lorretra.xysdk.view;

final class RecordsHintCallback extends HintFinishListener {
	final TransactionRecordsHandler handler;
    RecordsHintCallback(TransactionRecordsHandler handler) {
    	this.handler = handler;
	}

	@Override
	public final void onHintFinished() {
	}
}

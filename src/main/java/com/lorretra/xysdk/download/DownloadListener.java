package com.lorretra.xysdk.download;

/** What a DownloadTask reports: progress, the finished file, or the failure after its retries. */
interface DownloadListener {
	void onFailed(String packageName, String downloadFrom);

	/**
	 * Progress arrives twice, as a preformatted string and as raw current and total byte counts.
	 */
	void onProgress(String progress, String packageName, long current, long total, String downloadFrom);

	void onSuccess(String packageName, String filePath, String downloadFrom);
}

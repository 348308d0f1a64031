package com.lorretra.xysdk.tools;

/**
 * Told how a FileDownloader is doing. status: 1 progress (speed in KB/s, bytes so far, total
 * bytes), 2 failed, 3 finished, 4 cancelled; the numbers are 0 except for progress.
 */
public interface DownloadListener {
    /**
     * speed is in KB/s, while downloaded and total are in bytes.
     */
    void listener(int status, long speed, long downloaded, long total);
}

/*
 * Downloads one URL over HttpURLConnection into a file under the external storage Download folder,
 * on whatever thread runs it. Each attempt deletes any existing file of that name and writes from
 * byte zero. Progress, end of stream, cancellation and final failure go to DownloadListener as
 * event codes 1, 3, 4 and 2. An IOException restarts the whole attempt. cancel sets a flag that
 * the read loop checks after each read. When the loop ends, the file and stream are handed to a
 * StreamCloser on a separate thread.
 */
package com.lorretra.xysdk.tools;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader implements Runnable {
    private String url;
    private String fileName;
    private String savePath;
    private DownloadListener listener;
    private int retryCount;
    private boolean cancelled;
    private volatile long speed;
    private String progressText;

    public FileDownloader(String url, String fileName, DownloadListener listener) {
        this.url = url;
        this.fileName = fileName;
        this.retryCount = 0;
        // The folder path ends with a separator. run replaces savePath with the full file path, so
        // getSavePath returns the folder before run and the file path after it.
        this.savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download" + File.separator;
        this.listener = listener;
        this.cancelled = false;
    }

    public final String getSavePath() {
        return this.savePath;
    }

    public final void cancel() {
        if(!this.cancelled) {
            this.cancelled = true;
        }

    }

    @Override
    public final void run() {
        // Copied once, so retries rebuild the file from the original folder even after savePath
        // becomes the file path below.
        String folder = this.savePath;
        while(true) {
            try {
                File file = new File(folder, this.fileName);
                if(!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
                    throw new IOException("cannot create download folder");
                }

                // Removing the old copy makes every attempt, retries included, start from an empty
                // file instead of resuming.
                if(file.exists()) {
                    file.delete();
                }

                this.savePath = file.getAbsolutePath();
                RandomAccessFile output = new RandomAccessFile(file, "rwd");
                HttpURLConnection connection = (HttpURLConnection)(new URL(this.url)).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setUseCaches(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                byte[] buffer = new byte[1024];
                long totalBytes = (long)connection.getContentLength();
                long lastReportTime = System.currentTimeMillis();
                long downloaded = 0L;
                long lastReported = 0L;

                while(true) {
                    int read = input.read(buffer);
                    // Cancellation is seen only after a read returns, and the chunk from that read
                    // is not written.
                    if(read == -1 || this.cancelled) {
                        if(this.cancelled) {
                            if(this.listener != null) {
                                this.listener.listener(4, 0L, 0L, 0L);
                            }
                        } else if(this.listener != null) {
                            this.listener.listener(3, 0L, 0L, 0L);
                        }

                        new Thread(new StreamCloser(this, output, input)).start();
                        return;
                    }

                    output.write(buffer, 0, read);
                    downloaded += (long)read;
                    long sinceLastReport = downloaded - lastReported;
                    // report progress roughly every 512 KB
                    if(sinceLastReport > 524288L) {
                        long now = System.currentTimeMillis();
                        // Example: 614400 bytes in 500 ms gives 1000*614400/(500*1024) = 1200 KB
                        // per second. Integer division truncates the result.
                        this.speed = 1000L * sinceLastReport / ((now - lastReportTime) * 1024L);
                        // Percentage of the content length, truncated: 1048576 of 4194304 bytes
                        // gives 25%.
                        this.progressText = (int)(100L * downloaded / totalBytes) + "%";
                        if(this.listener != null) {
                            this.listener.listener(1, this.speed, downloaded, totalBytes);
                        }

                        lastReportTime = now;
                        lastReported = downloaded;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // retryCount starts at 0 and is only ever incremented, so six retries follow the
                // first attempt, seven tries in all, before event 2 is sent.
                if(this.retryCount <= 5) {
                    ++this.retryCount;
                    continue;
                }
                if(this.listener != null) {
                    this.listener.listener(2, 0L, 0L, 0L);
                }
            }
            return;
        }
    }
}

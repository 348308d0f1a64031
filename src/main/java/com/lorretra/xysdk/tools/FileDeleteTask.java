/*
 * Runnable posted by FileCleaner that tries once to delete a regular file. If the delete fails, it
 * asks FileCleaner to post a new attempt, so retries repeat every five seconds until the delete
 * succeeds or the file is gone.
 */
package com.lorretra.xysdk.tools;

import android.os.Handler;

import java.io.File;

final class FileDeleteTask implements Runnable {
    private final String filePath;
    private final Handler handler;

    FileDeleteTask(String filePath, Handler handler) {
        this.filePath = filePath;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                // Directories are skipped, since isFile is false for them, so they are neither
                // deleted nor rescheduled.
                if(file.isFile()&&!file.delete()){
                    FileCleaner.scheduleDelete(filePath, handler);
                }
            }
        } catch (Exception e) {
            // A thrown exception is printed and ends the retry chain, because nothing is
            // rescheduled from here.
            e.printStackTrace();
        }
    }
}

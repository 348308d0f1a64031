/*
 * Queues a FileDeleteTask on the caller's Handler so the file is deleted five seconds later.
 */
package com.lorretra.xysdk.tools;

import android.os.Handler;

public final class FileCleaner {

    //删除文件
    public static boolean scheduleDelete(String filePath, Handler handler){
        FileDeleteTask task = new FileDeleteTask(filePath, handler);
        handler.postDelayed(task, 5000L);
        // Returns false every time, before the delete has run, so the result says nothing about
        // whether the file was removed.
        return false;
    }
}

/*
 * Runs APK downloads in the background, one DownloadTask per package name, and shows a progress
 * notification for each. Static maps keyed by package name hold the tasks, the notification ids,
 * the notifications and their views; DownloadBroadcaster updates and clears them as tasks report.
 * A startdownload command either resumes a stored record or inserts a new one. onCreate resumes
 * stored records that still need work, so downloads continue after the service is recreated.
 */
package com.lorretra.xysdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.lorretra.xysdk.tools.NotifyHelper;
import com.lorretra.xysdk.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {

	DownloadInfo currentInfo;

	DownloadListener listener;
	static DownloadDao dao;

	Context context;

	/**
	 * At most three downloads run at once; further tasks wait in the pool's queue.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(3);

	public static Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

	/**
	 * Notification id per package; for a new download it is the qrid read back from the database.
	 */
	public static Map<String, Integer> notificationIds = new HashMap<String, Integer>();

	NotifyHelper notifyHelper;

	public static Map<String, Notification> notifications = new HashMap<String, Notification>();

	public static Map<String, RemoteViews> remoteViewsMap = new HashMap<String, RemoteViews>();

	NotificationManager notificationManager;
	
	RemoteViews notificationView;
	
	Notification notification;

	public DownloadService() {
		listener = new DownloadBroadcaster(this);
	}

	/**
	 * Scans the keys for one equal to packageName. A task stays listed from its start until the
	 * broadcaster removes it on success.
	 */
	private static boolean isTaskRunning(String packageName) {
		boolean exist = false;
		Iterator<Entry<String, DownloadTask>> iterator = tasks.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, DownloadTask> next = iterator.next();
			if (next.getKey().equals(packageName)) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
            currentInfo = intent.getParcelableExtra("downloadInfo");
            String action = intent.getAction();
            if ("com.lorretra.xysdk.startdownload".equals(action)) {
            	// Nothing happens while a task for this package is listed, so repeated start
            	// commands do not start duplicates.
            	if(!isTaskRunning(currentInfo.h())){
            		dao = new DownloadDao(context);
            		DownloadInfo downloadInfo = dao.findByPackage(currentInfo.h());
            		if (downloadInfo != null) { // 已经存在的下载信息，不添加
            			// no task runs for it, so the recorded one starts again from its offset
            			resume(downloadInfo);
            		} else { // 添加新的下载信息
            			dao.insert(currentInfo);
            			DownloadTask task = new DownloadTask(currentInfo,listener, dao);
            			// The qrid is read back after the insert, passed to currentInfo and stored
            			// as the notification id, which showNotification needs to find in the map.
            			int qrid = dao.getQrid(currentInfo.h());
            			currentInfo.a(qrid);
            			tasks.put(currentInfo.h(), task);
            			notificationIds.put(currentInfo.h(), qrid);
            			showNotification(getApplicationContext(),currentInfo.i(), currentInfo);
            			// started once its notification exists, which the task's reports update
            			executor.submit(task);
            		}
            	}
            }
        }
		// START_STICKY lets the system restart the service after it is killed, possibly with a
		// null intent, which the check above skips.
		return START_STICKY;
	}

	private void showNotification(Context context, String appName, DownloadInfo info) {
		Notification.Builder builder = new Notification.Builder(context);
		builder.setOngoing(true);
		builder.setSmallIcon(
				ResourceUtil.getResId(getApplicationContext(), "drawable", "xysdk_icon"));
		notificationView = new RemoteViews(context.getPackageName(),
				ResourceUtil.getResId(getApplicationContext(), "layout", "xysdk_download_notification_view"));
		notificationView.setProgressBar(
				ResourceUtil.getResId(getApplicationContext(), "id","pb"), 100, 0, false);
		notificationView.setTextViewText(
				ResourceUtil.getResId(getApplicationContext(), "id","tv_message"), "下载中...");
		notificationView.setTextViewText(
				ResourceUtil.getResId(getApplicationContext(), "id","tv_name"), appName);
		notifyHelper.loadIcon(info.b(),notificationView,context);
		builder.setContent(notificationView);
		builder.setTicker("开始下载...");
		notification = builder.build();
		// Stored so the broadcaster can update the progress bar and post this notification again
		// by package name.
		notifications.put(info.h(), notification);
		remoteViewsMap.put(info.h(), notificationView);
		// This assignment replaces all flags the builder set, including the ongoing flag from
		// setOngoing, leaving only auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Unboxing throws if no id was stored for the package, so both callers put the id first.
		Integer notificationId = notificationIds.get(info.h());
		assert notificationManager != null;
		notificationManager.notify(notificationId, notification);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		notifyHelper = new NotifyHelper(context);
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		dao = new DownloadDao(context);
		ArrayList<DownloadInfo> downloads = dao.loadAll();
		if (downloads != null && downloads.size() > 0) {
			for (DownloadInfo info : downloads) {
				// A record is skipped when info.e() and info.f() hold equal strings, or when a
				// task for its package is already listed.
				if (info.e().equals(info.f()))
					continue;
				if(isTaskRunning(info.h()))
					continue;
				resume(info);
			}
		}
	}

	/** Shows the record's notification and runs a task for it from its recorded offset. */
	private void resume(DownloadInfo info) {
		notificationIds.put(info.h(), info.c());
		showNotification(getApplicationContext(), info.i(), info);
		DownloadTask task = new DownloadTask(info, listener, dao);
		executor.submit(task);
		tasks.put(info.h(), task);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Starting itself again on destroy brings the service back after it is stopped.
		startService(new Intent(this, DownloadService.class));
	}
}

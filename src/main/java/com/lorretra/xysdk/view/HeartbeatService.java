package com.lorretra.xysdk.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorretra.xysdk.request.RequestLauncher;

public class HeartbeatService extends Service {

	/**
	 * True means the loop should stop. Each new task clears it at start, and the finish action
	 * sets it to stop the current loop.
	 */
	private static volatile boolean stopRequested = true;

	/**
	 * The most recently started task; any other task ends its loop at the next poll.
	 */
	private static volatile HeartbeatTask currentTask;

	/**
	 * 心跳任务
	 */
	private final class HeartbeatTask implements Runnable {

		@Override
		public final void run() {
			// Clearing the flag here re-arms the loop after the start action set it.
			stopRequested = false;
			while (true) {
				try {
					RequestLauncher.startBackgroundTask();
					boolean needRequest = true;
					// The background task is sent once per round. The flag is polled every 3 s, 20
					// times, so rounds are about 60 s apart, and a stop request takes effect
					// within about 3 s.
					for (int i = 0; i < 20; i++) {// 60秒计算一次
						if (stopRequested || currentTask != this) {
							needRequest = false;
							break;
						}
						// 间隔查看状态间隔3s
						Thread.sleep(3000);
					}

					if (!needRequest) {
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			if ("com.lorretra.xysdk.heart_action_finish".equals(intent.getAction())) {
				// 停止心跳
				if (!stopRequested) {
					stopRequested = true;
				}

			} else if ("com.lorretra.xysdk.heart_action_start".equals(intent.getAction())) {
				stopRequested = true;
				HeartbeatTask task = new HeartbeatTask();
				currentTask = task;
				Thread heartbeatThread = new Thread(task);
				heartbeatThread.start();
			}
		}
		// START_STICKY lets the system recreate the service with a null intent, which the null
		// check above ignores.
		return Service.START_STICKY;
	}
}

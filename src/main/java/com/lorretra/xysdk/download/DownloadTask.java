/*
 * Downloads one file over HTTP into an .apk named after the app. It starts at the stored offset
 * with a Range request and writes through a RandomAccessFile positioned there. Each time more than
 * 3 MiB arrive since the last report, progress is saved to the database and sent to the listener.
 * onSuccess is called once the streams are closed. An IOException repeats the attempt after a
 * one-second pause, up to a limit, after which onFailed is called.
 */
package com.lorretra.xysdk.download;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask implements Runnable {
	private DownloadDao dao;
	private DownloadInfo info;
	private DownloadListener listener;
	/**
	 * Not reset between attempts: failures with counts 0 to 5 each sleep and retry, and the
	 * seventh failure ends the loop, so there are at most seven attempts.
	 */
	private int retryCount = 0;
	private String progressText;

	public DownloadTask(DownloadInfo info, DownloadListener listener,
			DownloadDao dao) {
		this.info = info;
		this.listener = listener;
		this.dao = dao;
	}

	private static void closeQuietly(RandomAccessFile raf, InputStream is) {
		if (raf != null) {
			try {
				raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void run() {
		while (true) {
			RandomAccessFile raf = null;
			MarkResetInputStream mis = null;
			InputStream is = null;
			try {
				File file = new File(info.d(), info.i() + ".apk");
				if (file.getParentFile().isDirectory()
						|| file.getParentFile().mkdirs()) {
					long current = 0;
					// Mode rwd writes each change to the file's content to storage synchronously.
					raf = new RandomAccessFile(file, "rwd");
					current = Long.parseLong(info.e());
					raf.seek(current);
					HttpURLConnection connection = (HttpURLConnection) new URL(
							info.g()).openConnection();
					connection.setConnectTimeout(5 * 1000);
					connection.setReadTimeout(5 * 1000);
					connection.setUseCaches(true);
					connection.setRequestProperty("Range", "bytes=" + info.e()
							+ "-"); // 设置获取实体数据的范围
					connection.connect();
					is = connection.getInputStream();
					mis = new MarkResetInputStream(is);
					byte[] buf = new byte[16 * 1024]; // 16kb
					if (info.f().equals("0")) {
						info.e(String.valueOf(connection.getContentLength()));
					}
					long total = Long.parseLong(info.f());
					long progress = Long.parseLong(info.e());
					boolean flag = true;
					int len = 0;
					long lastNotifyPos = 0;
					if (dao != null) {
						dao.updateProgress(info.h(), info.f(),
								String.valueOf(progress));
						flag = false;
						lastNotifyPos = progress;
					}
					while (true) {
						if (flag) {
							flag = false;
							lastNotifyPos = progress;
						}
						if ((len = mis.read(buf, 0, buf.length)) == -1) {
							break;
						}
						raf.write(buf, 0, len);
						progress += len;
						// 3 * 1024 * 1024 is 3,145,728 bytes. With 16 KiB reads from zero, the
						// 193rd read (3,162,112 bytes) triggers a report, which shows 31% for a
						// total of 10,000,000.
						if (progress - lastNotifyPos > 3 * 1024 * 1024) {
							progressText = ((int) ((progress * 100) / total))
									+ "%";
							info.d(String.valueOf(progress));
							if (dao != null) {
								dao.updateProgress(info.h(), info.f(),
										String.valueOf(progress));
							}
							if (listener != null) {
								listener.onProgress(progressText, info.h(),
										progress, total, info.a());
							}
							flag = true;
						}
					}
					// Closed before onSuccess, so the finished file is fully written and released
					// when the listener gets it.
					closeQuietly(raf, is);
					mis.close();
					if (dao != null) {
						dao.updateProgress(info.h(), info.f(),
								String.valueOf(info.f()));
					}
					if (listener != null) {
						listener.onSuccess(info.h(),
								info.d() + info.i() + ".apk", info.a());
					}
					return;
				} else {
					throw new IOException("cannot create download folder");
				}
			} catch (IOException e) {
				// Only IOException reaches this retry path; a runtime exception, such as a
				// NumberFormatException from the parses above, leaves run without calling
				// onFailed.
				e.printStackTrace();
				if (retryCount > 5) {
					break;
				}
				SystemClock.sleep(1000);
				retryCount++;
			} finally {
				// release the file and stream of every attempt
				closeQuietly(raf, is);
				if (mis != null) {
					try {
						mis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (listener != null) {
			listener.onFailed(info.h(), info.a());
		}
	}
}

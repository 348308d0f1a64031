/*
 * Robolectric tests that drive DownloadService, either through a start intent or by creation
 * alone, then wait for its success or failure broadcast. They check the saved APK bytes, the HTTP
 * requests ServiceStub recorded, the records left in DownloadDao and the install activity. Each
 * test registers its own app with MarketActions, and downloads land as the app name plus .apk in
 * the Download folder of external storage. A half-written file plus a DownloadDao record sets up
 * the two resume cases.
 */
package com.lorretra.xysdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.lorretra.xysdk.stub.MarketActions;
import com.lorretra.xysdk.stub.ServiceStub;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * DownloadService with DownloadTask, DownloadDao and DownloadBroadcaster against the stand-in's
 * files: a whole download, a resume from the recorded offset after a restart, and a file the
 * server does not have.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	private ServiceStub stub;
	private Application app;
	private File dir;

	/** FileProvider keeps the storage root it resolved first, and each Robolectric test has its own. */
	public static void forgetFileProviderRoots() throws Exception {
		// Reflection reaches the private static cache; clearing it first in setUp, before any URI
		// is made, lets the install test resolve paths against this test's storage.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Before
	public void setUp() throws Exception {
		forgetFileProviderRoots();
		stub = ServiceStub.start();
		app = RuntimeEnvironment.getApplication();
		dir = new File(Environment.getExternalStorageDirectory(), "Download"); // where the screens save
		dir.mkdirs();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private DownloadInfo info(MarketActions.App market, String total, String current) {
		DownloadInfo info = new DownloadInfo();
		info.setAppName(market.name);
		info.setDownloadUrl(market.downloadUrl());
		info.setPackageName(market.packageName);
		// The first test expects the file at Download/Tower.apk, the app name plus .apk under this
		// path, which is why the path ends in a slash.
		info.setSavePath(dir.getPath() + "/");
		// Sizes travel as strings; a total and current of "0" describe a download not yet begun.
		info.setTotalSize(total);
		info.setCurrentSize(current);
		info.setDownloadFrom("recommend");
		return info;
	}

	private Intent awaitBroadcast(String action, String packageName) throws InterruptedException {
		// Up to 200 rounds of 25 ms give the service about five seconds. Each round first runs the
		// main looper so posted broadcasts are delivered, then scans every broadcast sent so far,
		// so one sent before this call also matches.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				if (action.equals(intent.getAction()) && packageName.equals(intent.getStringExtra("packageName"))) {
					return intent;
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no " + action + " for " + packageName);
	}

	@Test
	public void startDownloadSavesTheServedFileThenInstallsIt() throws Exception {
		MarketActions.App market = MarketActions.addApp("20", "Tower", "com.example.tower", 50000);
		Intent start = new Intent(app, DownloadService.class).setAction("com.lorretra.xysdk.startdownload")
				.putExtra("downloadInfo", info(market, "0", "0"));
		// startCommand(0, 1) delivers the start intent with no flags and start id 1, as the system
		// would after create.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

		Intent done = awaitBroadcast("download_success", market.packageName);
		File apk = new File(dir, "Tower.apk");
		assertEquals(apk.getPath(), done.getStringExtra("filePath"));
		assertArrayEquals(MarketActions.apkBytes(market), Files.readAllBytes(apk.toPath()));
		// the installer is asked for the file last, after the finished record is dropped
		for (int i = 0; i < 200 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			Thread.sleep(25);
		}
		assertNull(new DownloadDao(app).findByPackage(market.packageName));
		// The install activity starts after the success broadcast, which is why the loop above
		// polls for it separately for up to about five seconds.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// a content URI of the app's file provider, readable by the installer, never a file:// one
		assertEquals("content", install.getData().getScheme());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Reading through the content resolver proves that the URI maps back to the saved APK.
		assertArrayEquals(Files.readAllBytes(apk.toPath()), app.getContentResolver().openInputStream(install.getData()).readAllBytes());
	}

	@Test
	public void aRecordLeftHalfwayResumesFromItsOffsetWhenTheServiceStarts() throws Exception {
		MarketActions.App market = MarketActions.addApp("20", "Farm", "com.example.farm", 40000);
		byte[] all = MarketActions.apkBytes(market);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "Farm.apk"))) {
			// Only the first 12345 of the app's bytes are on disk, matching the current size in
			// the record inserted next.
			out.write(Arrays.copyOf(all, 12345));
		}
		new DownloadDao(app).insert(info(market, "40000", "12345"));

		// Creation alone, with no start command, must pick up the unfinished record.
		Robolectric.buildService(DownloadService.class).create();

		awaitBroadcast("download_success", market.packageName);
		assertArrayEquals(all, Files.readAllBytes(new File(dir, "Farm.apk").toPath()));
		List<ServiceStub.Request> asked = stub.requests("com.example.farm.apk", null);
		// The last request for the file asks for the bytes from the recorded offset on, so the
		// 12345 bytes already saved are not fetched again.
		assertEquals("bytes=12345-", asked.get(asked.size() - 1).headers.get("range"));
	}

	@Test
	public void aRecordedDownloadStartedAgainResumesFromItsOffset() throws Exception {
		MarketActions.App market = MarketActions.addApp("20", "Mill", "com.example.mill", 30000);
		byte[] all = MarketActions.apkBytes(market);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "Mill.apk"))) {
			out.write(Arrays.copyOf(all, 2000));
		}
		Intent start = new Intent(app, DownloadService.class).setAction("com.lorretra.xysdk.startdownload")
				.putExtra("downloadInfo", info(market, "0", "0"));
		// The record is inserted after create but before the start command, so the command, not
		// creation, must find it; the intent itself still says 0 of 0.
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create();
		new DownloadDao(app).insert(info(market, "30000", "2000"));
		service.startCommand(0, 1);

		awaitBroadcast("download_success", market.packageName);
		assertArrayEquals(all, Files.readAllBytes(new File(dir, "Mill.apk").toPath()));
	}

	@Test
	public void aFileTheServerLacksFailsAfterTheRetries() throws Exception {
		MarketActions.App market = MarketActions.addApp("20", "Gone", "com.example.gone", 100);
		DownloadInfo missing = info(market, "0", "0");
		// The path is one the server has no file for; the package name stays the market app's,
		// which is what awaitBroadcast matches on.
		missing.setDownloadUrl("http://files.game-market.example/apk/com.example.nothere.apk");
		Intent start = new Intent(app, DownloadService.class).setAction("com.lorretra.xysdk.startdownload")
				.putExtra("downloadInfo", missing);
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

		Intent failed = awaitBroadcast("download_fail", market.packageName);
		// The fail broadcast carries the downloadFrom value that info() set.
		assertEquals("recommend", failed.getStringExtra("downloadFrom"));
		// the first try and each retry asked the server again
		assertEquals(7, stub.requests("com.example.nothere.apk", null).size());
	}
}

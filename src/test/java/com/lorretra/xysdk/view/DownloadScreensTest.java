/*
 * Tests three download screens against the catalogue that MarketActions fills for ServiceStub. The
 * recommended list leaves out the game itself and marks an app already downloaded to full size as
 * installable. A click on another row starts a download service. The market dialog's confirm
 * starts DownloadService. The QR page shows the app's code, or hides its icon layout when the
 * service is down.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.download.DownloadDao;
import com.lorretra.xysdk.download.DownloadInfo;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.MarketActions;
import com.lorretra.xysdk.stub.ServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The recommended-games list, the market download dialog and the QR download page, against the
 * stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {
	private ServiceStub stub;

	@Before
	public void setUp() {
		stub = ServiceStub.start();
		// The game's own id "20" matches the first catalogue app added in two of the tests.
		SdkStore.gameParamInfo = new GameParamInfo("20", "secret");
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/**
	 * Unlike the center tests' waitFor, this sleeps before each idle and fails the test if the
	 * condition never holds within about 4 s.
	 */
	private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static int id(Activity activity, String name) {
		// Looks the view id up by name in the activity's own package.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	@Test
	public void recommendedGamesListTheCatalogueAndStartTheirDownload() throws Exception {
		// Three apps are added but only two rows are expected: the app with the game's own id "20"
		// is left out.
		MarketActions.addApp("20", "This game", "com.example.self", 10);
		MarketActions.App tower = MarketActions.addApp("21", "Tower", "com.example.tower", 3000);
		MarketActions.App farm = MarketActions.addApp("22", "Farm", "com.example.farm", 4000);
		DownloadInfo done = new DownloadInfo();
		done.setPackageName(farm.packageName);
		// Total and current sizes are equal and match Farm's catalogue size of 4000.
		done.setTotalSize("4000");
		done.setCurrentSize("4000");
		RecommendFavoriteActivity activity = Robolectric.buildActivity(RecommendFavoriteActivity.class,
				new Intent().putExtra("parent", "center")).setup().get();
		// The record is stored after setup, while the list is still being filled from the network.
		new DownloadDao(activity).insert(done);
		ListView list = activity.findViewById(id(activity, "xyFavoriteListView"));
		await(() -> list.getAdapter().getCount() == 2);

		// Row order is not assumed: Farm's index comes from the loaded list, and the other row is
		// at 1 - farmAt.
		int farmAt = activity.appList.get(0).getAppInfo().getName().equals("Farm") ? 0 : 1;
		View farmRow = list.getAdapter().getView(farmAt, null, list);
		// a record of the same size as the catalogue's counts as downloaded
		assertEquals("安装", ((TextView) farmRow.findViewById(id(activity, "xyDownloadTextView"))).getText().toString());
		TextView button = list.getAdapter().getView(1 - farmAt, null, list).findViewById(id(activity, "xyDownloadTextView"));
		assertEquals("下载", button.getText().toString());
		button.performClick();

		// The click marks the row as waiting at once and asks for the download service through the
		// startdownload action.
		assertEquals("等待中", button.getText().toString());
		Intent start = shadowOf(activity).getNextStartedService();
		assertEquals("com.lorretra.xysdk.startdownload", start.getAction());
		DownloadInfo info = start.getParcelableExtra("downloadInfo");
		assertEquals(tower.downloadUrl(), info.g());
		assertEquals("3000", info.f());
		assertEquals("recommend", info.a());
	}

	@Test
	public void marketDialogConfirmStartsTheMarketDownload() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		SdkStore.currentActivity = game;
		DownloadEnsureDialog dialog = new DownloadEnsureDialog(game);
		dialog.show();
		// Only the confirm button is pressed; the service is started from the game activity.
		dialog.findViewById(id(game, "xysdk_ensure")).performClick();

		Intent start = shadowOf(game).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		DownloadInfo info = start.getParcelableExtra("downloadInfo");
		assertEquals("com.lorretra.xymarket", info.h());
		assertEquals("0", info.f());
	}

	@Test
	public void qrPageShowsTheAppsCodeOrTheErrorImage() throws Exception {
		MarketActions.addApp("20", "This game", "com.example.self", 10);
		QRDownActivity page = Robolectric.buildActivity(QRDownActivity.class).setup().get();
		await(() -> ((ImageView) page.findViewById(id(page, "xysdk_qrcode"))).getDrawable() != null);
		assertNotNull(page.qrUrl);
		// With the service up, the page records the QR URL and keeps its icon layout visible.
		assertEquals(View.VISIBLE, page.qrIconLayout.getVisibility());

		// A second page opened with the service stopped must hide the icon layout, or await fails.
		stub.stop();
		QRDownActivity offline = Robolectric.buildActivity(QRDownActivity.class).setup().get();
		await(() -> offline.qrIconLayout.getVisibility() == View.GONE);
	}
}

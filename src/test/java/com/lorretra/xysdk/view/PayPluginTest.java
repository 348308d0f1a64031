/*
 * Tests the pay plugin flow. A payment started while the plugin package is missing shows a plugin
 * dialog whose download button fetches XYPay.apk from the stub service and starts an install view
 * intent; if the download fails, the button becomes a retry. Once the plugin package is installed
 * and a package-added broadcast is sent, the pending payment goes to the plugin's bound service
 * and no result is reported. Shared helpers and state such as openPay, stub, results and waitFor
 * come from PayTestBase, and file provider roots are reset before each test.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.IBinder;
import android.widget.TextView;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYPayService;
import com.lorretra.xysdk.download.DownloadsTest;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.ServiceStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The pay plugin: downloaded from the service while absent, handed the payment when present. */
@RunWith(RobolectricTestRunner.class)
public class PayPluginTest extends PayTestBase {

	/** Stand-in for the plugin app's bound service: it takes the request and pays nothing. */
	static final class PluginStandIn extends XYPayService.Stub {
		/**
		 * Holds channel, payment info, username and appid from each sendPayRequest call, in call
		 * order; the test polls until this list is non-empty.
		 */
		final List<Object[]> requests = new ArrayList<>();

		@Override
		public void sendCancelOrder(String order) {
		}

		@Override
		public void sendPayRequest(String channel, PaymentInfo info, String username, String appid, String gameId,
				String appId, int version, String discountId) {
			// Only the first four arguments are kept, since the test checks no others.
			requests.add(new Object[] {channel, info, username, appid});
		}

		@Override
		public IBinder asBinder() {
			// Returning itself lets Robolectric pass this object as the binder from bindService.
			return this;
		}
	}

	@Before
	public void forgetFileProviderRoots() throws Exception {
		// Clears file provider roots kept from earlier tests, so the install URI resolves against
		// this test's download.
		DownloadsTest.forgetFileProviderRoots();
	}

	/**
	 * With no plugin installed, starting the payment should leave the plugin dialog as the latest
	 * dialog; the cast fails if any other dialog was shown last.
	 */
	XYPayPluginDialog pluginAbsent(PayActivity activity) {
		SdkStore.startPayment(activity, SdkStore.paymentInfo);
		return (XYPayPluginDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void absentPluginIsDownloadedFromTheServiceAndOfferedForInstall() throws Exception {
		PayActivity activity = openPay(600);
		XYPayPluginDialog dialog = pluginAbsent(activity);
		assertTrue(dialog.isShowing());
		TextView button = (TextView) find(dialog.getWindow().getDecorView(), "xysdk_plugin_download");
		button.performClick();
		// Blocks until the activity starts an intent, which after the download is the install
		// intent.
		Intent install = waitForStarted(activity);

		ServiceStub.Request download = received("XYPay.apk");
		assertEquals("/tp5/XYPay.apk", download.path);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		// Reads the whole content URI back, so a partly written file fails the 600 * 1024 byte
		// check.
		assertEquals(600 * 1024, activity.getContentResolver().openInputStream(install.getData()).readAllBytes().length);
		assertEquals("下载完成，正在安装...", button.getText().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void downloadWithoutNetworkOffersARetry() throws Exception {
		XYPayPluginDialog dialog = pluginAbsent(openPay(600));
		// Stopping the server before the click makes the download fail.
		stub.stop();
		TextView button = (TextView) find(dialog.getWindow().getDecorView(), "xysdk_plugin_download");
		button.performClick();
		// The button turns clickable again only when the download has ended, so waiting on it
		// avoids racing the download thread.
		waitFor(() -> button.isClickable());
		assertEquals("网络错误，点击重试", button.getText().toString());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void installedPluginGetsThePaymentAndPaysNothing() throws Exception {
		PayActivity activity = openPay(600);
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.lorretra.xypay";
		plugin.applicationInfo = new ApplicationInfo();
		plugin.applicationInfo.packageName = plugin.packageName;
		// Registers the plugin package with the shadow package manager so the SDK finds it
		// installed.
		shadowOf(activity.getPackageManager()).installPackage(plugin);
		PluginStandIn standIn = new PluginStandIn();
		// Any bind intent with this action and package now resolves to standIn.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.lorretra.xysdk.IXYPayService").setPackage(plugin.packageName),
				new ComponentName(plugin.packageName, "XYPayService"), standIn);

		// The package-added broadcast is what makes the SDK bind to the plugin and forward the
		// pending payment.
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + plugin.packageName)));
		waitFor(() -> !standIn.requests.isEmpty());
		Object[] request = standIn.requests.get(0);
		assertEquals("wx", request[0]);
		assertEquals(600, ((PaymentInfo) request[1]).getAmount());
		assertEquals("player1", request[2]);
		assertEquals("20001", request[3]);
		// No result reaches the caller and the pay activity stays open, because the plugin takes
		// over the payment.
		assertTrue(results.isEmpty());
		assertFalse(activity.isFinishing());
	}
}

/*
 * Robolectric tests of XYWebActivity opened with a "parent" of login. They cover three cases: a
 * plain page with a back button, a sign-in redirect whose code becomes the result, and an H5
 * charge page that asks for its charge through JavaScript and closes on the pay result.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import com.lorretra.xysdk.request.SdkStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the in-app web page. */
@RunWith(RobolectricTestRunner.class)
public class LoginWebTest extends LoginTestBase {

	private XYWebActivity open(Intent intent) {
		return Robolectric.buildActivity(XYWebActivity.class, intent.putExtra("parent", "login")).setup().get();
	}

	@Test
	public void thePageLoadsItsUrlFollowsLinksAndBackAnswersNoCode() throws Exception {
		XYWebActivity w = open(new Intent().putExtra("url", "http://www.vendor.example/agreement.html").putExtra("title", "用户服务协议"));
		assertEquals("http://www.vendor.example/agreement.html", shadowOf(w.webView).getLastLoadedUrl());
		assertEquals("用户服务协议", text(w, "xyTitleTextView"));
		// Links followed inside the page load in the same web view instead of leaving the
		// activity.
		shadowOf(w.webView).getWebViewClient().shouldOverrideUrlLoading(w.webView, "http://www.vendor.example/privacy.html");
		assertEquals("http://www.vendor.example/privacy.html", shadowOf(w.webView).getLastLoadedUrl());
		// A configuration change reloads the URL the activity was opened with, not the last link
		// followed.
		w.onConfigurationChanged(new Configuration());
		assertEquals("http://www.vendor.example/agreement.html", shadowOf(w.webView).getLastLoadedUrl());

		// keys other than back are left to the system: the volume still works on the page
		assertFalse(w.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(w.isFinishing());
		click(w, "xysdk_back_btn");
		assertTrue(w.isFinishing());
		// Closing by the back button answers result code 1 with "-1" as the code, since no sign-in
		// took place.
		assertEquals(1, shadowOf(w).getResultCode());
		assertEquals("-1", shadowOf(w).getResultIntent().getStringExtra("code"));
	}

	@Test
	public void aSignInRedirectAnswersItsCode() throws Exception {
		XYWebActivity w = open(new Intent().putExtra("url", "https://graph.qq.com/oauth/show?which=Login"));
		shadowOf(w.webView).getWebViewClient().shouldOverrideUrlLoading(w.webView,
				"http://www.appmarket.example/?code=ABC123&state=appmarket");
		// The code query parameter of the redirect, here ABC123, is put into the result intent.
		assertEquals("ABC123", shadowOf(w).getResultIntent().getStringExtra("code"));
	}

	@Test
	public void anH5ChargePageAsksForItsChargeOnceAndAnUnpaidResultCloses() throws Exception {
		// The h5Charge extra already carries its quotes, so it goes into the script call as
		// getCharge('42').
		XYWebActivity w = open(new Intent().putExtra("url", "http://www.webpay.example/pay").putExtra("h5Charge", "'42'")
				.putExtra("from", "PayActivity"));
		WebViewClient client = shadowOf(w.webView).getWebViewClient();
		client.onPageFinished(w.webView, "http://www.webpay.example/pay");
		assertEquals("javascript:getCharge('42')", shadowOf(w.webView).getLastLoadedUrl());
		// A second onPageFinished leaves the last loaded URL as that same call.
		client.onPageFinished(w.webView, "http://www.webpay.example/pay");
		assertEquals("javascript:getCharge('42')", shadowOf(w.webView).getLastLoadedUrl());

		// back on an h5 charge page does not close it; the page's pay result does (0: unpaid)
		click(w, "xysdk_back_btn");
		assertFalse(w.isFinishing());
		// A charge id unknown to the server makes the pay result come back unpaid, which closes
		// the page.
		SdkStore.serverId = "no-such-charge";
		((XYWebActivity.PayBridge) shadowOf(w.webView).getJavascriptInterface("h5Pay")).getPayResult();
		// The finish follows the payresult.php reply rather than the bridge call itself, so the
		// test waits for it.
		waitFor(w::isFinishing);
		assertTrue(w.isFinishing());
		assertEquals("no-such-charge", last("payresult.php", null).param("chargeid"));
	}
}

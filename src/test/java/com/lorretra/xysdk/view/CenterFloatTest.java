/*
 * Drives the floating SDK icon on a Robolectric activity that showIcon prepares before each test.
 * windows() finds the float views through the shadow window manager, and touch() feeds them
 * synthetic events. A tap swaps the icon for the menu, and each menu item opens its SDK screen and
 * removes every float window. A drag moves the icon, which later snaps to the edge and half-hides.
 * Logout clears the session and reaches both the listener and the server-side account record.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.stub.CoreActions;
import com.lorretra.xysdk.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CenterFloatTest extends CenterTestBase {
	Activity host;
	/**
	 * Each onLogout call appends "code message", so a single logout reads as one entry.
	 */
	final List<String> logouts = new ArrayList<>();

	@Before
	public void showIcon() {
		SdkStore.heartbeatEnabled = true;
		SdkStore.payPluginReady = true;
		SdkStore.isLoggedIn = true;
		// the icon's size follows the density initSDK reads; the drags below assume the default
		SdkStore.screenDensityDpi = 192;
		SdkStore.loginListener = new LoginCallbackListener() {
			@Override
			public void onLogin(int code, GameUserInfo userInfo) {
			}

			@Override
			public void onLogout(int code, String msg) {
				logouts.add(code + " " + msg);
			}
		};
		host = Robolectric.buildActivity(Activity.class).setup().get();
		host.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SdkStore.currentActivity = host;
		// Clears static state that an earlier test may have left in the manager, before the icon
		// is shown again.
		FloatWindowManager.resetState();
		FloatWindowManager.showFloatWindow(host);
	}

	/** The float windows on screen: the icon or the menu. */
	private List<View> windows() {
		List<View> out = new ArrayList<>();
		// The shadow window manager lists every added view, including the activity's own window,
		// so only the two float view types are kept.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(host.getSystemService("window"))).getViews()) {
			if (v instanceof FloatWindowView || v instanceof FloatWindowBigView) {
				out.add(v);
			}
		}
		return out;
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are all 0, and the event is recycled once it has
		// been dispatched.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps the icon; returns the menu it opened. */
	private FloatWindowBigView openMenu() {
		View icon = windows().get(0);
		// A down and an up at the same point with no move between them count as a tap, which
		// replaces the icon with the menu.
		touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
		touch(icon, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(1, windows().size());
		return (FloatWindowBigView) windows().get(0);
	}

	@Test
	public void tapOpensTheMenuAndEachItemOpensItsScreen() throws Exception {
		SdkStore.appKey = "abcd";
		assertTrue(windows().get(0) instanceof FloatWindowView);
		String[][] items = { { "xysdk_account", "AccountCenterActivity" }, { "xysdk_floating_recharge", "RechargeActivity" },
				{ "xysdk_gift", "GameGiftActivity" }, { "xysdk_download", "QRDownActivity" } };
		for (String[] item : items) {
			FloatWindowBigView menu = openMenu();
			find(menu, item[0]).performClick();
			// nextScreen pops the started intent, so each round sees only the screen its own item
			// opened; item[0] labels any failure.
			assertEquals(item[0], item[1], nextScreen(host).getSimpleName());
			assertTrue(windows().isEmpty());
			// Opening a screen removed every float window, so the icon is put back for the next
			// item's tap.
			FloatWindowManager.showFloatWindow(host);
		}
		find(openMenu(), "xysdk_back").performClick();
		assertTrue(windows().get(0) instanceof FloatWindowView);
		openMenu().performClick();
		assertTrue(windows().get(0) instanceof FloatWindowView);
	}

	@Test
	public void dragMovesTheIconWhichSnapsToTheEdgeAndHidesHalf() throws Exception {
		View icon = windows().get(0);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
		touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
		touch(icon, MotionEvent.ACTION_MOVE, 60, 200);
		// The window moves by the finger's travel: 60 - 10 = 50 across and 200 - 10 = 190 down.
		assertEquals(50, params.x);
		assertEquals(190, params.y);
		touch(icon, MotionEvent.ACTION_UP, 60, 200);
		assertTrue(icon.getParent() != null && windows().get(0) == icon);

		// Half a second after release, the icon has snapped to the left edge (x 0) with dock side
		// 1.
		later(500);
		assertEquals(0, params.x);
		assertEquals(1, FloatWindowManager.getDockSide());
		// After 4 more seconds without a touch, the dock side drops to 0 and the icon shows the
		// empty drawable, its half-hidden state.
		later(4000);
		assertEquals(0, FloatWindowManager.getDockSide());
		assertEquals(ResourceUtil.getResourceId(host, "drawable", "xysdk_float_window_empty"),
				shadowOf(((FloatWindowView) icon).floatImage.getDrawable()).getCreatedFromResId());

		// A tap on the half-hidden icon restores dock side 1 and leaves the icon, not the menu, on
		// screen.
		touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
		touch(icon, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(1, FloatWindowManager.getDockSide());
		assertTrue(windows().get(0) instanceof FloatWindowView);
	}

	@Test
	public void logoutRemovesTheWindowsAndLogsTheAccountOut() throws Exception {
		find(openMenu(), "xysdk_logout").performClick();
		assertTrue(windows().isEmpty());
		assertEquals("", SdkStore.userName);
		// userName is already empty right after the click, but the listener is called later, so
		// the test polls for it.
		waitFor(() -> !logouts.isEmpty());
		assertEquals("[200 SDK_LOGOUT_ACCOUNT]", logouts.toString());
		assertEquals("[player1]", CoreActions.current().logouts.toString());
	}
}

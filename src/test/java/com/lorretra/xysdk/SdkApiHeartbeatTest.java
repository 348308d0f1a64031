/*
 * Follows the heartbeat for an app with durationctrl set. After login the SDK starts
 * HeartbeatService with a start action, and the service shows the stub's notice for the player as
 * a toast. Once the stub kicks the player, a background round logs the player out, tells the game
 * with 200 SDK_LOGOUT_ACCOUNT and sends the service a finish action.
 */
package com.lorretra.xysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.view.HeartbeatService;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The heartbeat the service asks for: started after login, its message and its forced logout. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiHeartbeatTest extends SdkApiTestBase {

	/** The next HeartbeatService intent the SDK started, or null. */
	private static Intent heartbeat() {
		Application app = RuntimeEnvironment.getApplication();
		// Drains the started-service queue and skips other services. Each call consumes what it
		// reads, so a second call sees only later starts.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (HeartbeatService.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void heartbeatShowsTheServiceMessageAndForcesTheLogout() throws Exception {
		app.durationctrl = 1;
		core.notice("player1", "您已连续游戏3小时");
		init(null);
		login();
		Intent start = heartbeat();
		assertNotNull("started after login", start);
		assertEquals("com.lorretra.xysdk.heart_action_start", start.getAction());
		ServiceController<HeartbeatService> service = Robolectric.buildService(HeartbeatService.class, start).create()
				.startCommand(0, 1);
		waitFor(() -> "您已连续游戏3小时".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("您已连续游戏3小时", ShadowToast.getTextOfLatestToast());

		// the next round after the service logged the player out elsewhere
		core.kick("player1");
		RequestLauncher.startBackgroundTask();
		waitFor(() -> !logouts.isEmpty());
		assertEquals(Collections.singletonList("200 SDK_LOGOUT_ACCOUNT"), logouts);
		assertFalse(XYSDK.checkLoginStatus());
		assertEquals(Collections.singletonList("player1"), core.logouts);
		Intent finish = heartbeat();
		assertEquals("com.lorretra.xysdk.heart_action_finish", finish.getAction());
		// The finish intent goes to the same service instance, so that instance's stop path runs.
		service.get().onStartCommand(finish, 0, 2);
	}
}

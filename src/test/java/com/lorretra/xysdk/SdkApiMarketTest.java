/*
 * Drives the market calls of a logged-in player against the stub. A booking is made, marked
 * downloaded and listed back, and an installed app is recorded and listed back, with each answer
 * checked as JSON.
 */
package com.lorretra.xysdk;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bookings and installed-app records of the logged-in player, answered through ResultCallback. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiMarketTest extends SdkApiTestBase {

	private static JSONObject await(Answer answer) throws Exception {
		waitFor(() -> answer.got != null);
		// Waits for the callback, then drops everything up to the first space: ok followed by
		// {rc:0} yields the object {rc:0}. An error text such as 1 no such user is not JSON and
		// throws.
		return new JSONObject(answer.got.substring(answer.got.indexOf(' ') + 1));
	}

	@Test
	public void bookingsAreMadeDownloadedAndListed() throws Exception {
		init(null);
		login();
		Answer booked = new Answer();
		XYSDK.bookGame("b7", 1, booked);
		assertEquals(0, await(booked).getInt("rc"));
		XYSDK.downloadGame("b7");
		// downloadGame gives no callback, so the test polls the stub's booking record instead.
		waitFor(() -> core.bookings("player1").get(0).optInt("downloaded") == 1);

		Answer list = new Answer();
		XYSDK.getBookingList(game, new GameParamInfo(APP_ID, SECRET), 0, 10, list);
		JSONObject page = await(list);
		assertEquals(1, page.getInt("count"));
		JSONObject booking = page.getJSONArray("bookings").getJSONObject(0);
		assertEquals("b7", booking.getString("bookingid"));
		assertEquals("1", booking.getString("download"));
		assertEquals(1, booking.getInt("downloaded"));
	}

	@Test
	public void installedAppsAreRecordedAndListed() throws Exception {
		init(null);
		login();
		XYSDK.recordInstalledApp("Second game", "com.example.second");
		waitFor(() -> !core.installedApps("player1").isEmpty());

		Answer history = new Answer();
		XYSDK.getHistoryInstalledApp(0, 10, history);
		JSONObject page = await(history);
		assertEquals(1, page.getInt("count"));
		assertEquals("com.example.second", page.getJSONArray("apps").getJSONObject(0).getString("packagename"));
		assertEquals("Second game", page.getJSONArray("apps").getJSONObject(0).getString("appname"));
	}
}

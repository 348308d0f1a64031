/*
 * Tests the one-key trial login. LoginDialog's pollRunnable, run on its own thread, asks the
 * ServiceStub for a generated account and logs it in, then opens QuickPlayActivity showing the
 * name and password. The tests check that screen's contents, entering the game, the phone-binding
 * offer and the daily-limit refusal.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the one-key trial account and the quick-play screen that shows it. */
@RunWith(RobolectricTestRunner.class)
public class LoginQuickPlayTest extends LoginTestBase {

	/** The trial account the service hands out, logged in and shown on the quick-play screen. */
	private QuickPlayActivity quickPlay() throws Exception {
		LoginDialog d = Robolectric.buildActivity(LoginDialog.class).setup().get();
		// pollRunnable runs on a separate thread, so the test waits for its success hint rather
		// than assuming it has run.
		new Thread(d.pollRunnable).start();
		waitFor(() -> d.secondaryHintDialog != null && tip(d.secondaryHintDialog) != null);
		// Once the success hint's timer runs out, the dialog opens the quick-play screen with
		// screenShot set.
		later(1600);
		Intent next = awaitNext(d);
		assertEquals(QuickPlayActivity.class, screen(next));
		assertTrue(next.getBooleanExtra("screenShot", false));
		return Robolectric.buildActivity(QuickPlayActivity.class, next).setup().get();
	}

	@Test
	public void theGeneratedAccountIsShownAndEnterGameLogsIn() throws Exception {
		QuickPlayActivity q = quickPlay();
		String name = SdkStore.prefs.getString("RMUserName1", "");
		// Generated names start with guest, and the shown plain password hashes to the one stored
		// for that account.
		assertTrue(name.startsWith("guest"));
		assertEquals(name, text(q, "xysdk_demo_username"));
		String password = text(q, "xysdk_demo_password");
		assertEquals(accounts.get(name).password, md5(password));
		assertEquals(name, last("account.php", "login").param("username"));

		((CheckBox) find(q, "xysdk_notips_again")).setChecked(true);
		click(q, "xysdk_enter_game_btn");
		assertEquals(Integer.valueOf(200), results.get(0));
		assertEquals(name, users.get(0).getUsername());
		assertFalse(PreferenceUtils.getLocalFlag(q, "bindTips", true));
		assertTrue(q.isFinishing());
	}

	@Test
	public void theBindPhoneOfferOpensPhoneBinding() throws Exception {
		QuickPlayActivity q = quickPlay();
		click(q, "xysdk_bangdings_phone");
		// The offer opens BindPhoneActivity with action Demo and reports no login result.
		Intent bind = awaitNext(q);
		assertEquals(BindPhoneActivity.class, screen(bind));
		assertEquals("Demo", bind.getStringExtra("action"));
		assertTrue(results.isEmpty());
	}

	@Test
	public void theDaysTrialLimitShowsItsHint() throws Exception {
		// Forcing rc -15 on account.php makes the dialog show the daily trial limit hint and
		// report no result.
		stub.forced.put("account.php", new JSONObject().put("rc", -15));
		LoginDialog d = Robolectric.buildActivity(LoginDialog.class).setup().get();
		new Thread(d.pollRunnable).start();
		assertEquals("一键试玩账号已达到当日分配数量上限", awaitTip(() -> d.tertiaryHintDialog, "一键试玩账号已达到当日分配数量上限"));
		assertTrue(results.isEmpty());
	}
}

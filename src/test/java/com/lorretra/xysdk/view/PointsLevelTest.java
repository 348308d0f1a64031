/*
 * Checks the VIP centre, the experience rules list and the privileges screen. The player's
 * experience and level are set on the stub's account before each activity starts, and
 * accountLoaded is not called. The screens therefore show what their own requests return, and a
 * stopped stub shows unknown values.
 */
package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.lorretra.xysdk.request.PromoState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointsLevelTest extends PointsTestBase {

	@Test
	public void vipCentreShowsTheLevelAndTheWayToTheNext() throws Exception {
		// 350 experience at level 3, with 600 needed for the next level.
		player.experience = 350;
		player.level = 3;
		VIPActivity a = Robolectric.buildActivity(VIPActivity.class).setup().get();
		waitFor(() -> a.listView.getAdapter() != null);

		View root = a.getWindow().getDecorView();
		assertEquals("VIP3", text(root, "bigLevelTextView"));
		assertEquals("350/600", text(root, "progressTextView"));
		// 600 − 350 = 250 more experience reaches VIP4.
		assertEquals("再获得250经验升级到VIP4", text(root, "descriptionTextView"));
		assertEquals("月首充返币率3%", text(root, "monthRechargeTextView"));
		ListAdapter list = a.listView.getAdapter();
		// The level list has 11 rows, and row 4 shows 600 as its level-up experience.
		assertEquals(11, list.getCount());
		assertEquals("600", text(list.getView(4, null, a.listView), "levelUpTextView"));

		// Dispatching a global layout runs the listener that sizes the progress bar from the
		// layout's measured width.
		a.progressLayout.getViewTreeObserver().dispatchOnGlobalLayout();
		int width = a.progressLayout.getMeasuredWidth();
		// The bar is 350/600 of the width but never narrower than 30. A width of 300 gives 175.
		assertEquals((int) Math.max(30f, 350f / 600 * width), a.progressImageView.getLayoutParams().width);

		find(root, "documentTextView").performClick();
		// The document link starts the check-in screen and closes the VIP centre.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CheckinInfoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void experienceRulesListEachTaskReward() throws Exception {
		ExperienceActivity a = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
		waitFor(() -> a.experienceListView.getAdapter() != null);

		ListAdapter list = a.experienceListView.getAdapter();
		// The rules list has 10 rows: row 1 is the first check-in day, row 8 seven days in a row,
		// and row 9 holds the link to more experience.
		assertEquals(10, list.getCount());
		View first = list.getView(1, null, a.experienceListView);
		assertEquals("第1天签到", text(first, "activityTextView"));
		assertEquals("+10", text(first, "creditTextView"));
		assertEquals("+5", text(first, "experienceTextView"));
		View week = list.getView(8, null, a.experienceListView);
		assertEquals("连续七天签到", text(week, "activityTextView"));
		assertEquals("+100", text(week, "creditTextView"));

		find(list.getView(9, null, a.experienceListView), "moreExperienceTextView").performClick();
		assertEquals(CheckinInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void privilegesShowTheLevelAndTheMonthlyRecharge() throws Exception {
		player.experience = 350;
		player.level = 3;
		MyPrerogativeActivity a = Robolectric.buildActivity(MyPrerogativeActivity.class).setup().get();
		// The screen is ready once PromoState has a level and privilegeUsed is non-negative.
		waitFor(() -> PromoState.level != null && PromoState.privilegeUsed >= 0);

		assertEquals("350", a.userExperienceText.getText().toString());
		assertEquals(View.VISIBLE, a.svipImage.getVisibility());
		assertEquals("月首充返币率3%", a.userPrerogativeText.getText().toString());
		assertEquals("特权充值", a.prerogativeText.getText().toString());
		assertTrue(a.rechargeButton.hasOnClickListeners());
	}

	@Test
	public void privilegesThatFailToLoadShowUnknownExperience() throws Exception {
		// With the stub stopped, the experience shows as unknown and the SVIP image stays hidden.
		stub.stop();
		MyPrerogativeActivity a = Robolectric.buildActivity(MyPrerogativeActivity.class).setup().get();
		waitFor(() -> "？".equals(a.userExperienceText.getText().toString()));
		assertEquals("？", a.userExperienceText.getText().toString());
		assertEquals(View.GONE, a.svipImage.getVisibility());
	}
}

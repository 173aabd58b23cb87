/*
 * Checks the first-run guide: LoaddingActivity shows an eight-page pager whose last page's button
 * opens LoginActivity and finishes the guide. A second launch in the same test goes straight to
 * login, so the guide's seen state must outlive the first instance.
 */
package com.lanvevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.lanvevik.mobile.ui.account.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideTest extends AppTestCase {

	@Test
	public void firstStartShowsTheGuideWhoseLastPageOpensLogin() {
		LoaddingActivity guide = Robolectric.buildActivity(LoaddingActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.loadding_viewpager);
		assertEquals(8, pager.getAdapter().getCount());
		// Without smooth scroll, the pager jumps at once to page 7, the last of eight.
		pager.setCurrentItem(7, false);
		guide.findViewById(R.id.guide_login_app).performClick();
		LoginActivity login = next(guide, LoginActivity.class);
		assertTrue(guide.isFinishing());

		// a later start goes straight to login
		LoaddingActivity again = Robolectric.buildActivity(LoaddingActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}

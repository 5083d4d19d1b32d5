/*
 * Walks the first-run path. AppHost.launch() yields the guide screen, and AppHost.pastGuide moves
 * on to the home screen and finishes the guide. Clicking each radio button then makes
 * AppHost.currentTab return the matching tab activity. It uses the same Robolectric shadows as
 * ServerTest but starts no server.
 */
package com.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cn.host.AppHost;
import com.cn.host.HostShadows;
import com.lovereader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class,
		HostShadows.StartingActivityManager.class })
public class HomeTabActivityTest {

	/** S1: the guide leads to the home screen, whose radio bar switches its five tab screens. */
	@Test
	public void guideLeadsHomeAndRadioBarSwitchesTabs() throws Exception {
		Activity guide = AppHost.launch();
		assertEquals(GuideActivity.class, guide.getClass());

		HomeTabActivity home = AppHost.pastGuide(guide);
		assertTrue(guide.isFinishing());
		Activity first = AppHost.currentTab(home);
		assertEquals(ListenReaderActivity.class, first.getClass());
		assertNotNull(first.findViewById(R.id.vp_listen_reader));

		int[] radios = { R.id.rbtn_look_reader, R.id.rbtn_user_center, R.id.rbtn_bookshelf,
				R.id.rbtn_ranking_reader, R.id.rbtn_listen_reader };
		Class<?>[] screens = { LookReaderActivity.class, LoveCelebrityActivity.class,
				BookshelfActivity.class, RankingActivity.class, ListenReaderActivity.class };
		// The radio order ends with the listen tab, so the loop returns to where it began. The
		// last assertion then checks that the very same activity instance is shown again, not a
		// new one.
		for (int i = 0; i < radios.length; i++) {
			home.findViewById(radios[i]).performClick();
			assertEquals(screens[i], AppHost.currentTab(home).getClass());
		}
		assertEquals(first, AppHost.currentTab(home));
	}
}

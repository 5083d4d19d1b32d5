/*
 * Checks under Robolectric that a user saved through ListenReaderApp is restored when the app
 * object is created again, and that the saved membership value decides isVip.
 */
package com.cn.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cn.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListenReaderAppTest {

	/**
	 * Builds a user whose membership flag is associator; the test uses 1 for a member and 0 for a
	 * non-member.
	 */
	private static UserInfo user(String id, int associator) {
		UserInfo user = new UserInfo();
		user.setId(id);
		user.setUsername("13800000000");
		user.setMobilePhone("13800000000");
		user.setPassword("secret1");
		user.setAssociator(associator);
		return user;
	}

	/** The silent log-in at start (A3) and the members-only gate read the user saved here. */
	@Test
	public void savedUserSurvivesRestartAndDecidesMembership() {
		ListenReaderApp app = (ListenReaderApp) RuntimeEnvironment.getApplication();
		assertFalse(ListenReaderApp.isLogin());
		assertFalse(ListenReaderApp.isVip());
		assertNull(ListenReaderApp.getLoginUserId());

		ListenReaderApp.setUserInfo(user("7", 1));
		// Clearing the in-memory copy before onCreate means the values asserted below must come
		// from what setUserInfo stored.
		ListenReaderApp.sLastUserInfo = null;
		app.onCreate();

		assertTrue(ListenReaderApp.isLogin());
		assertTrue(ListenReaderApp.isVip());
		assertEquals("7", ListenReaderApp.getLoginUserId());
		assertEquals("13800000000", ListenReaderApp.getPhoneNumber());
		assertEquals("secret1", ListenReaderApp.sLastUserInfo.getPassword());

		// Saving another user replaces the first: the app is still logged in, but associator 0
		// makes isVip false.
		ListenReaderApp.setUserInfo(user("8", 0));
		assertTrue(ListenReaderApp.isLogin());
		assertFalse(ListenReaderApp.isVip());
	}
}

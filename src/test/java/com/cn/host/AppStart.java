package com.cn.host;

import android.app.Activity;

import com.cn.ui.activity.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start command (README): starts the app from its launcher under Robolectric, goes past the
 * guide, prints which screen shows and writes a screenshot of the home screen to target/home.png.
 * The stand-in server answers the app's calls in-process.
 * Run it alone: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class,
		HostShadows.StartingActivityManager.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		try {
			run();
		} finally {
			server.stop();
		}
	}

	private void run() throws Exception {
		Activity guide = AppHost.launch();
		System.out.println("START: launcher shows " + guide.getClass().getSimpleName());
		HomeTabActivity home = AppHost.pastGuide(guide);
		System.out.println("START: home shows " + home.getClass().getSimpleName() + ", its tab shows "
				+ AppHost.currentTab(home).getClass().getSimpleName());
		AppHost.settle(3000);
		System.out.println("START: screenshot " + AppHost.screenshot(home, "home"));
	}
}

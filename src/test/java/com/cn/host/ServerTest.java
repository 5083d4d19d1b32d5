package com.cn.host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Base of the job tests: the app runs under Robolectric with the host gaps filled, and a fresh
 * stand-in server answers on the proxy port for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.RealTabHost.class, HostShadows.RealTabSpec.class,
		HostShadows.StartingActivityManager.class })
public abstract class ServerTest {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		AppHost.newProcess();
		server = StandInServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
	}

	@After
	public void stopServer() {
		server.stop();
	}
}

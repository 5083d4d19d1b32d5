package com.cn.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cn.app.ListenReaderApp;
import com.cn.http.ListenReaderClient;
import com.cn.model.UserInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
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

	/** The proxy port the app's clients go through, where the servers of a test listen. */
	protected static final int PORT = Integer.parseInt(System.getProperty("http.proxyPort"));

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		AppHost.newProcess();
		startStandIn();
	}

	/** Starts a fresh stand-in server on the proxy port. */
	protected void startStandIn() throws IOException {
		server = StandInServer.start(PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The seeded user (not a member), saved as his log-in leaves him. */
	protected static void loggedIn() {
		UserInfo user = new UserInfo();
		user.setId("1");
		user.setUsername("13800000000");
		user.setMobilePhone("13800000000");
		user.setNickname("读者小王");
		user.setPassword("123456");
		ListenReaderApp.setUserInfo(user);
	}

	/** The activity this one asked to start, checked to be of the expected class. */
	protected static Intent started(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A server on the proxy port, in place of the stand-in, that answers every call with body[0]. */
	protected static HttpServer answering(final String[] body) throws IOException {
		HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		bare.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes = body[0].getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		bare.start();
		return bare;
	}

	/** GET on the stand-in server through the app's own client. */
	protected static String fetch(String path) throws Exception {
		return EntityUtils.toString(ListenReaderClient.getHttpClient()
				.execute(new HttpGet("http://203.0.113.10" + path)).getEntity(), "UTF-8");
	}
}

/*
 * Checks that the app's two HTTP paths share one cookie store and one proxy route: a blocking POST
 * to /login through getHttpClient(), then an async GET to /home through ListenReaderClient.get. A
 * local HttpServer bound to the http.proxyHost and http.proxyPort system properties answers every
 * call with the request target and its Cookie header, joined by "|". Each answer therefore shows
 * both the URL the proxy received and the cookie that came with it.
 */
package com.cn.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every account job logs in with getHttpClient() and then calls the server with the async
 * client: both go through the proxy setting, and the session cookie of /login reaches the later
 * calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenReaderClientTest {

	@Test
	public void logInSessionReachesAsyncCallsThroughTheProxy() throws Exception {
		// The server listens only on the proxy host and port, so a call reaches it only if the
		// client sends through the proxy settings.
		HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("http.proxyHost"),
				Integer.parseInt(System.getProperty("http.proxyPort"))), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String target = exchange.getRequestURI().toString();
				if (target.endsWith("/login")) {
					// Only /login sets the cookie, so a SESSION value seen on /home must have been
					// kept by the client from the earlier call.
					exchange.getResponseHeaders().add("Set-Cookie", "SESSION=s42; Path=/");
				}
				String cookie = exchange.getRequestHeaders().getFirst("Cookie");
				byte[] body = (target + "|" + cookie).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			HttpResponse login = ListenReaderClient.getHttpClient().execute(
					new HttpPost("http://203.0.113.10/login"));
			// A proxied request carries the absolute URI as its target, which is why the echo
			// starts with the full URL rather than just /login.
			assertTrue(EntityUtils.toString(login.getEntity()).startsWith("http://203.0.113.10/login|"));

			final String[] home = new String[1];
			ListenReaderClient.get("http://203.0.113.10/home", null, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					home[0] = responseString;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					home[0] = "failed " + throwable;
				}
			});
			// The async handler is run through the main looper under Robolectric. The loop idles
			// that looper until the handler fills home[0] or ten seconds pass; a slot still empty
			// then fails the assertion with null.
			long end = System.currentTimeMillis() + 10000;
			while (home[0] == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertEquals("http://203.0.113.10/home|SESSION=s42", home[0]);
		} finally {
			server.stop(0);
		}
	}
}

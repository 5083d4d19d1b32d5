/*
 * Wraps one static AsyncHttpClient created when the class loads. get passes straight through to
 * it, and the two accessors expose the same instance or its underlying HttpClient, so every caller
 * shares one connection pool and cookie store.
 */
package com.cn.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.client.HttpClient;

/**
 * 全应用共用一个HTTP客户端，登录的会话Cookie因此带到之后的每次请求。
 * 设置了JVM标准属性 http.proxyHost/http.proxyPort 时，所有请求都走这个代理。
 */
public class ListenReaderClient {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		// The properties are read once in this static initializer, so setting them after the class
		// is first used has no effect.
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		if (host != null && host.length() > 0) {
			// A missing or empty port falls back to 80, and no proxy is set when the host is
			// empty.
			client.setProxy(host, port == null || port.length() == 0 ? 80 : Integer.parseInt(port));
		}
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}

	public static AsyncHttpClient getAsyncHttpClient() {
		return client;
	}

	/**
	 * 同步请求用，与异步客户端共用连接和Cookie
	 */
	public static HttpClient getHttpClient() {
		return client.getHttpClient();
	}
}

package com.cn.http;

/**
 * 异步HTTP客户端（loopj android-async-http）
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}

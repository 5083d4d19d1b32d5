package com.cn.http;

/**
 * 文本响应（loopj android-async-http）
 */
public abstract class TextHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler {
}

package com.cn.http;

import java.io.File;

/**
 * 下载到文件的响应（loopj android-async-http）
 */
public abstract class FileAsyncHttpResponseHandler extends com.loopj.android.http.FileAsyncHttpResponseHandler {

	public FileAsyncHttpResponseHandler(File file) {
		super(file);
	}
}

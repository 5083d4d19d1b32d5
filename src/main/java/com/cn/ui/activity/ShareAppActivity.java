/*
 * Has no layout and no views: processLogic opens the share chooser with the recommendation text
 * and the download address, then finishes at once, so only the chooser stays on screen.
 */
package com.cn.ui.activity;

import android.view.View;

/**
 * 分享应用：打开分享选择器，发送应用的下载地址
 */
public class ShareAppActivity extends BaseActivity {

	private static final String DOWNLOAD_URL = "http://3g.reader.example/link/atpage.htm";

	@Override
	protected void loadViewLayout() {
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setlistener() {
	}

	@Override
	protected void processLogic() {
		initUMShare("推荐你用爱上读者看文章、听文章\n下载地址:" + DOWNLOAD_URL, DOWNLOAD_URL);
		finish();
	}

	@Override
	protected void onClickEvent(View v) {
	}
}

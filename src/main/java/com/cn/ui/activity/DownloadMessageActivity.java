/*
 * Shows download messages by reusing MessageActivityBase with its own title and a
 * DownloadMessageAdapter, while the server query is overridden to do nothing.
 */
package com.cn.ui.activity;

import com.cn.rallazo.AdapterBase;
import com.cn.rallazo.DownloadMessageAdapter;

/**
 * 下载信息
 */
public class DownloadMessageActivity extends MessageActivityBase {

	@Override
	protected void processLogic() {
		super.processLogic();
		tvTitle.setText("下载消息");
	}
	
	@Override
	protected void queryDataFromServer() {
	}
	
	@Override
	protected AdapterBase<?> initAdapter() {
		return new DownloadMessageAdapter();
	}

}

package com.cn.ui.activity;

import com.cn.rallazo.AdapterBase;
import com.cn.rallazo.DownloadMessageAdapter;

/**
 * 系统消息
 */
public class SystemMessageActivity extends MessageActivityBase<String> {

	@Override
	protected void processLogic() {
		super.processLogic();
		tvTitle.setText("系统消息");
	}

	@Override
	protected AdapterBase<String> initAdapter() {
		return new DownloadMessageAdapter();
	}

	@Override
	protected void queryDateFromServer() {
		checkListEmpty();
	}
}

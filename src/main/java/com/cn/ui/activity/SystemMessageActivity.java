/*
 * Fills the shared message list with system messages as plain strings, requesting the page set by
 * the base class's pageNo and pageSize. Parsed lists go to setupData, and checkListEmpty runs
 * after every answer, whether it succeeds or fails, so the empty state is updated after each
 * request.
 */
package com.cn.ui.activity;

import com.alibaba.fastjson.JSON;
import com.cn.calnovan.ParseUtil;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Result;
import com.cn.rallazo.AdapterBase;
import com.cn.rallazo.DownloadMessageAdapter;

import org.apache.http.Header;

/**
 * 系统消息：服务器的系统消息，一页一页加载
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
	protected void queryDataFromServer() {
		ListenReaderClient.get("http://203.0.113.10/systemMessage/list/" + pageNo + "/" + pageSize, null,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Result result = ParseUtil.parseObject(responseString, Result.class);
						// A null parse or a failed result adds no rows but still reaches the empty
						// check.
						if (result != null && result.isSuccess()) {
							setupData(JSON.parseArray(result.getList(), String.class));
						}
						checkListEmpty();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						checkListEmpty();
					}
				});
	}
}

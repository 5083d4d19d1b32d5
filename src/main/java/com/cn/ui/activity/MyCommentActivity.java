/*
 * Lists the logged-in user's comments page by page, plugging an adapter and a request into the
 * paged list base class. Each response is parsed into Comments and handed to setupData.
 * checkListEmpty then ends the refresh and shows the no-data text if the list is still empty.
 */
package com.cn.ui.activity;

import com.cn.rallazo.AdapterBase;
import com.cn.rallazo.MyCommentAdapter;
import com.cn.app.ListenReaderApp;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Comments;
import com.cn.model.Result;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ParseUtil;

import java.util.List;

import org.apache.http.Header;

public class MyCommentActivity extends MessageActivityBase<Comments> {

	private static final String TAG = MyCommentActivity.class.getSimpleName();

	@Override
	protected void processLogic() {
		super.processLogic();

		tvTitle.setText("我的评论");
	}

	@Override
	protected AdapterBase<Comments> initAdapter() {
		return new MyCommentAdapter(mContext);
	}

	@Override
	protected void queryDataFromServer() {

		ListenReaderClient.get("http://203.0.113.10/comments/list/byUserInfoId/" + buildUrlSuffix(), null, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.e(TAG, responseString);
				Result result = ParseUtil.parseObject(responseString, Result.class);
				// A null or unsuccessful result skips setupData, so pageNo and the adapter stay
				// unchanged.
				if (result != null && result.isSuccess()) {
					List<Comments> data = ParseUtil.parseArray(result.getList(), Comments.class);
					setupData(data);
				}
				checkListEmpty();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				checkListEmpty();
			}
		});
	}

	/**
	 * 请求URL的后续部分
	 */
	private String buildUrlSuffix() {

		// Built from the current paging state; for user id 42 on page 1 this gives /42/1/10.
		return "/" + ListenReaderApp.getLoginUserId() + "/" + pageNo + "/" + pageSize;
	}
}

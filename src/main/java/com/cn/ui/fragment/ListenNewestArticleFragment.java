/*
 * Shows the newest listen articles in a paged pull-to-refresh list, pageSize items per request,
 * and starts ListenActivity with the whole loaded list and the tapped index. A pull-down resets to
 * page 0 and rebuilds the adapter; a pull-up asks for the next page and appends it. The refresh
 * callbacks and the response handler share pageNo, hasMore, mAdapter and allData. A failed request
 * rolls pageNo back, and an empty page sets hasMore false so that later pull-ups only stop the
 * animation. An item that is not free opens only for VIP users; other users are sent to login or
 * VIP.
 */
package com.cn.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.rallazo.LookReaderNewestListArticleAdapter;
import com.cn.app.ListenReaderApp;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Article;
import com.cn.model.Result;
import com.cn.ui.activity.ListenActivity;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ToastUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lovereader.R;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

public class ListenNewestArticleFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {
	private static final String TAG = ListenNewestArticleFragment.class
			.getName();
	private PullToRefreshListView mListView;
	/**
	 * Proxy for the loading layout at the pull-up end, getLoadingLayoutProxy(false, true);
	 * setLoadingLayout switches its label between loading and no more.
	 */
	private ILoadingLayout footer;
	private List<Article> data, allData;
	private LookReaderNewestListArticleAdapter mAdapter;
	/**
	 * pageNo is the zero-based page index sent in the URL; pageSize is the number of items per
	 * page.
	 */
	private int pageNo = 0, pageSize = 10;
	private boolean hasMore = true;
	private View loadingLayout;
	private TextView loadingTextView;
	private ProgressBar loadingProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_look_newest_article, null);
		mListView = (PullToRefreshListView) v.findViewById(R.id.look_newest_article_list);
		loadingLayout = v.findViewById(R.id.include_loading_layout);
		loadingTextView = (TextView) v.findViewById(R.id.include_loading_text);
		loadingProgressBar = (ProgressBar) v
				.findViewById(R.id.include_loading_progress);
		initListView();
		return v;
	}

	private void initListView() {
		footer = mListView.getLoadingLayoutProxy(false, true);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A kept adapter means the data is already loaded, so returning to this fragment
		// reattaches it instead of reloading page 0.
		if (mAdapter == null) {
			getDataFromServer();			
		} else {
			mListView.setAdapter(mAdapter);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	private void getDataFromServer() {
		// getParams appends the page, e.g. pageNo 2 gives ".../latestReleased/listen/2/10".
		ListenReaderClient.get("http://203.0.113.10/article/list/latestReleased/listen" + getParams(), null,	new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Result result = JSON.parseObject(responseString,
						Result.class);
				if (result.isSuccess()) {
					data = JSON.parseArray(result.getList(),
							Article.class);
					// hasMore depends only on whether the page is empty. A short page such as 4
					// items keeps it true, so it takes one more pull-up that returns nothing to
					// set it false and show no more.
					if (data != null && data.size() > 0) {
						hasMore = true;
						setList();
					} else {
						hasMore = false;
						mListView.onRefreshComplete();
						setLoadingLayout();
						loadingFail();
					}
					LogUtil.d(TAG, "" + (data == null ? 0 : data.size()));
				} else {
					ToastUtil.showToast(mContext, result.getMessage());
					mListView.onRefreshComplete();
					// Rolling back lets the next pull-up ask for the same page again; the guard
					// keeps pageNo from going below 0.
					if (pageNo > 0) {
						pageNo--;
					}
					loadingFail();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, throwable.toString());
				mListView.onRefreshComplete();
				if (pageNo > 0) {
					pageNo--;
				}
				loadingFail();
			}
		});
	}

	private void setList() {
		if (data != null && data.size() > 0) {
			if (mAdapter == null) {
				// The first page's list becomes allData itself, so later pages are added onto that
				// same list object.
				allData = data;
				mAdapter = new LookReaderNewestListArticleAdapter(mContext, allData);
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
			} else {
				allData.addAll(data);
				mAdapter.notifyDataSetChanged();
			}
			mListView.onRefreshComplete();
			loadingLayout.setVisibility(View.GONE);
		} else {
			LogUtil.d(TAG, "没有数据");
			mListView.onRefreshComplete();
			loadingFail();
		}
	}

	private void loadingFail() {
		if (allData == null) {
			loadingTextView.setText(R.string.no_data);
			loadingProgressBar.setVisibility(View.GONE);
		}
	}

	private void initLoadingView() {
		if (allData == null) {
			loadingTextView.setText(R.string.loading);
			loadingProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private String getParams() {
		StringBuilder param = new StringBuilder();
		// For example, pageNo 0 and pageSize 10 give "/0/10".
		param.append("/").append(pageNo)
				.append("/").append(pageSize);
		return param.toString();
	}

	private void setLoadingLayout() {
		if (hasMore) {
			footer.setRefreshingLabel(mContext.getResources().getString(
					R.string.loading));
		} else {
			footer.setRefreshingLabel(mContext.getResources().getString(
					R.string.no_more));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		hasMore = true;
		setLoadingLayout();
		// Clearing mAdapter and pageNo together makes the next response start over at page 0 and
		// replace the list instead of appending.
		mAdapter = null;
		pageNo = 0;
		initLoadingView();
		getDataFromServer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasMore) {
			// The page number advances before the request, so the fetch asks for the next page,
			// unless no page has come back since the start or a pull-down. A failure moves it back.
			if (mAdapter != null) {
				pageNo = pageNo + 1;
			}
			getDataFromServer();
		} else {
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The code indexes allData with position - 1 and passes the same index as
		// extra_play_index. An item opens when its getFree() is 1 or the user is VIP.
		if(allData.get(position - 1).getFree() == 1 || ListenReaderApp.isVip()) {
			Bundle bundle = new Bundle();
			// The whole loaded list goes with the chosen index, so ListenActivity gets every
			// article loaded so far, not just the tapped one.
			bundle.putSerializable("extra_articles", (Serializable) allData);
			bundle.putInt("extra_play_index", position - 1);
			Intent i = new Intent(getActivity(), ListenActivity.class);
			i.putExtras(bundle);
			startActivity(i);
		} else {
			// For an item that is not free, a user who is not logged in is sent to doLogin, and a
			// logged-in user without VIP to doVip.
			if(!ListenReaderApp.isLogin()) {
				doLogin();
			} else {
				doVip();
			}
		}
	}
}

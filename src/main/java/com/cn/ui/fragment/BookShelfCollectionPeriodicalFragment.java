/*
 * Shows the logged-in user's collected periodicals as a paged pull-to-refresh list. Each request
 * fetches one page keyed by user id, pageNo and pageSize. A first page creates the adapter over
 * allData and later pages are appended to it. Pull-down resets to page 0, and failures step pageNo
 * back. The footer labels come from string resources.
 */
package com.cn.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.rallazo.BookShelfCollectionShelfPeriodicalAdapter;
import com.cn.app.ListenReaderApp;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.CollectionPeriodical;
import com.cn.model.Result;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ToastUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lovereader.R;

import java.util.List;

import org.apache.http.Header;

/**
 * 书架——>收藏期刊
 * 
 */
public class BookShelfCollectionPeriodicalFragment extends BaseFragment
		implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private PullToRefreshListView mListView;

	private View loadingLayout;
	private TextView loadingTextView;
	private ProgressBar loadingProgressBar;

	/**
	 * data holds only the latest parsed page. allData accumulates every page the adapter shows and
	 * stays non-null once a page has loaded.
	 */
	private List<CollectionPeriodical> data;
	private List<CollectionPeriodical> allData;

	private BookShelfCollectionShelfPeriodicalAdapter shelfAdapter;
	private ILoadingLayout footer;

	/**
	 * Zero-based page index put in the request path. pageSize is both the requested count and the
	 * threshold for ending paging.
	 */
	private int pageNo = 0;
	private int pageSize = 10;
	private boolean hasMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_collection_periodical, null);
		mListView = (PullToRefreshListView) v.findViewById(R.id.collection_periodical_list);
		loadingLayout = v.findViewById(R.id.include_loading_layout);
		loadingTextView = (TextView) v.findViewById(R.id.include_loading_text);
		loadingProgressBar = (ProgressBar) v
				.findViewById(R.id.include_loading_progress);
		initListView();
		return v;
	}

	private void initListView() {

		// Only the end loading layout is proxied, so setLoadingLayout changes the pull-up footer
		// label.
		footer = mListView.getLoadingLayoutProxy(false, true);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ListenReaderApp.isLogin()) {
			// Loads only when nothing has loaded since the start or the last pull-down and the
			// fragment is attached. Otherwise the kept adapter is set on the recreated list view.
			if (shelfAdapter == null && mContext != null) {
				getDataFromServer();
			} else {
				mListView.setAdapter(shelfAdapter);
				loadingLayout.setVisibility(View.GONE);
			}
		} else {
			// When logged out, the no-data text shows only if no page was loaded earlier.
			loadingFail();
		}
	}

	/**
	 * 请求网络数据
	 */
	private void getDataFromServer() {
		// With user 42 and pageNo 3, the request path ends in /42/3/10.
		ListenReaderClient.get("http://203.0.113.10/collection/periodical/list"
				+ getParams(), null, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Result result = JSON.parseObject(responseString,
						Result.class);
				if (result.isSuccess()) {
					data = JSON.parseArray(result.getList(),
							CollectionPeriodical.class);
					setList();
					LogUtil.d(TAG, "" + (data == null ? 0 : data.size()));
				} else {
					ToastUtil.showToast(mContext, result.getMessage());
					// Undoes the advance made by pull-up so the same page is asked for next time.
					// Page 0 stays at 0.
					if (pageNo > 0) {
						pageNo--;
					}
					mListView.onRefreshComplete();
					loadingFail();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if (pageNo > 0) {
					pageNo--;
				}
				LogUtil.e(TAG, throwable.toString());
				mListView.onRefreshComplete();
				loadingFail();				
			}
		});
	}

	/**
	 * 填充数据
	 */
	private void setList() {
		// A null or empty page leaves the list, hasMore and pageNo as they were and only ends the
		// refresh.
		if (data != null && data.size() > 0) {
			setAdapter();
		} else {
			LogUtil.d(TAG, "未获取到数据");
			mListView.onRefreshComplete();
			loadingFail();
		}
	}

	private void setAdapter() {
		if (shelfAdapter == null) {
			// First page: allData becomes the parsed list itself, replacing earlier content.
			allData = data;
			shelfAdapter = new BookShelfCollectionShelfPeriodicalAdapter(mContext,
					allData);
			mListView.setAdapter(shelfAdapter);
			mListView.onRefreshComplete();
		} else {
			// Later pages are appended, and setCount keeps the adapter's count equal to allData's
			// size before it redraws.
			allData.addAll(data);
			shelfAdapter.setCount(allData.size());
			shelfAdapter.notifyDataSetChanged();
		}
		// Fewer than pageSize rows ends paging. For example, 4 rows with pageSize 10 sets hasMore
		// false, so later pull-ups just end the refresh.
		if (data.size() < pageSize) {
			hasMore = false;
			mListView.onRefreshComplete();
			setLoadingLayout();
		} else {
			mListView.onRefreshComplete();
		}
		loadingLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 加载失败
	 */
	private void loadingFail() {
		// Because allData survives pull-down, this placeholder appears only before the first
		// successful page.
		if (allData == null) {
			loadingTextView.setText(R.string.no_data);
			loadingProgressBar.setVisibility(View.GONE);
			mListView.onRefreshComplete();
		}
	}

	/**
	 * 初始化LoadingView
	 */
	private void initLoadingView() {
		// Has no effect once any page has loaded, since allData stays set from then on.
		if (allData == null) {
			loadingTextView.setText(R.string.loading);
			loadingProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	private String getParams() {
		return "/" + ListenReaderApp.getLoginUserId()
				+ "/" + pageNo + "/" + pageSize;
	}

	private void setLoadingLayout() {
		if (hasMore) {
			// Reads strings through mContext, so this needs the fragment to be attached.
			footer.setRefreshingLabel(mContext.getResources().getString(R.string.loading));
		} else {
			footer.setRefreshingLabel(mContext.getResources().getString(R.string.no_more));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (ListenReaderApp.isLogin()) {
			// Resetting hasMore, pageNo and the adapter makes the next response rebuild the list
			// from page 0.
			hasMore = true;
			setLoadingLayout();
			pageNo = 0;
			shelfAdapter = null;
			initLoadingView();
			getDataFromServer();
		} else {
			loadingFail();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull-up asks for the next page only while hasMore holds, and the first page again
		// while no adapter exists. A failed request moves pageNo back.
		if (hasMore) {
			if (shelfAdapter != null) {
				pageNo++;
			}
			getDataFromServer();
		} else {
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}

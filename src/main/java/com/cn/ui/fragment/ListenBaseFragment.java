/*
 * Provides a paged pull-to-refresh article list for subclasses, which supply queryDataFromServer
 * and pass each response to setupData. onCreateView wires up the list, its footer loading proxy
 * and an empty view that shows loading or no-data text. Pull-down calls refreshData, which resets
 * pageNo and clears the adapter before querying. Pull-up queries again while hasMore is set.
 * setupData replaces the adapter data on page zero and appends it otherwise, then advances pageNo,
 * so a subclass request reads pageNo to choose the page.
 */
package com.cn.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.rallazo.ReaderListenAdapter;
import com.cn.model.Article;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lovereader.R;

import java.util.List;

public abstract class ListenBaseFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	protected PullToRefreshListView mListView;
	protected ReaderListenAdapter mAdapter;
	protected ILoadingLayout footer;
	protected View loadingLayout;
	protected TextView loadingTextView;
	protected ProgressBar loadingProgressBar;
	/**
	 * Zero-based index of the next page to request; setupData advances it when a non-null list
	 * arrives, and refreshData resets it to zero.
	 */
	protected int pageNo = 0;
	protected int pageSize = 10;
	protected boolean hasMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is kept on the fragment rather than the view, so it is built once and
		// onCreateView attaches the same one to each new list.
		if (mAdapter == null) {
			mAdapter = new ReaderListenAdapter(mContext);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listen_boutique, container,
				false);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.reader_listen_listview);
		footer = mListView.getLoadingLayoutProxy(false, true);
		mListView.setOnRefreshListener(this);
		View headerView = initHeaderView();
		if (headerView != null) {
			mListView.getRefreshableView().addHeaderView(headerView);
		}
		mListView.setAdapter(mAdapter);

		loadingLayout = view.findViewById(R.id.include_loading_layout);
		loadingTextView = (TextView) view
				.findViewById(R.id.include_loading_text);
		loadingProgressBar = (ProgressBar) view
				.findViewById(R.id.include_loading_progress);
		mListView.setEmptyView(loadingLayout);
		return view;
	}

	/**
	 * Subclasses override this to put a row above the list items; the default null adds nothing.
	 */
	protected View initHeaderView() {
		// 头部
		return null;
	}

	protected void setLoadingState() {
		loadingTextView.setText(R.string.loading);
		loadingProgressBar.setVisibility(View.VISIBLE);
	}

	protected void setNoDataState() {
		loadingTextView.setText(R.string.no_data);
		loadingProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Switches the empty view to no-data text when the adapter holds nothing, and always ends the
	 * refresh animation whether or not the list is empty.
	 */
	protected void checkListEmpty() {
		if (mAdapter.isEmpty()) {
			setNoDataState();
		}
		mListView.onRefreshComplete();
	}

	protected void setupData(List<Article> data) {
		// Page zero replaces the adapter contents, so a refresh shows just the first page; later
		// pages are appended after what is already shown.
		if (pageNo == 0) {
			mAdapter.setData(data);
		} else {
			mAdapter.addData(data);
		}
		// 加载满一页时才认为还有更多
		hasMore = (data != null && data.size() == pageSize);
		setFooterLayout();
		if (data != null) {
			pageNo++;
		}
		mAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}

	protected void refreshData() {
		setLoadingState();
		pageNo = 0;
		mAdapter.clearData();
		queryDataFromServer();
	}

	protected abstract void queryDataFromServer();

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData();
		// The footer label is set from the hasMore left by the previous load; setupData sets it
		// again once the new first page arrives.
		setFooterLayout();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasMore) {
			queryDataFromServer();
		} else {
			// Even with no request made, onRefreshComplete is needed to take the footer out of its
			// refreshing state.
			mListView.onRefreshComplete();
		}
	}

	private void setFooterLayout() {
		if (hasMore) {
			footer.setRefreshingLabel("加载中...");
		} else {
			footer.setRefreshingLabel("没有更多了~");
		}
	}
}

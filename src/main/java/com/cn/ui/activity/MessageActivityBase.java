/*
 * Generic paged list screen: subclasses supply the adapter and the request, and feed each response
 * to setupData and then checkListEmpty. A pull-down or a resume with an empty adapter restarts
 * from page 0 and clears the rows. A pull-up asks for the next page only while hasMore holds. The
 * loading layout is the list's empty view, so it shows loading or no-data text whenever the
 * adapter has no rows.
 */
package com.cn.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.rallazo.AdapterBase;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lovereader.R;

import java.util.List;

public abstract class MessageActivityBase<T> extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	protected TextView tvTitle;
	protected Button btnTopBarBack;
	protected Button btnTopBarAction;
	protected PullToRefreshListView mListView;
	protected AdapterBase<T> mAdapter;
	protected View loadingLayout;
	protected TextView loadingTextView;
	protected ProgressBar loadingProgressBar;

	/**
	 * Index of the next page to request; 0 means the list is being rebuilt.
	 */
	protected int pageNo;
	protected int pageSize = 10;
	protected boolean hasMore;
	/**
	 * Proxy for the bottom loading layout only; its refreshing label reports whether more pages
	 * exist.
	 */
	private ILoadingLayout footer;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_message_comment);
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnTopBarBack = (Button) findViewById(R.id.btn_back);
		btnTopBarAction = (Button) findViewById(R.id.btn_top_bar_action);
		mListView = (PullToRefreshListView) findViewById(R.id.message_listview);
		mListView.setOnRefreshListener(this);
		footer = mListView.getLoadingLayoutProxy(false, true);

		// The adapter is attached before any request is made, so onResume and checkListEmpty can
		// always query it.
		mAdapter = initAdapter();
		mListView.setAdapter(mAdapter);

		loadingLayout = findViewById(R.id.include_loading_layout);
		loadingLayout.setBackgroundResource(R.color.transparent);
		loadingTextView = (TextView) findViewById(R.id.include_loading_text);
		loadingProgressBar = (ProgressBar) findViewById(R.id.include_loading_progress);
		mListView.setEmptyView(loadingLayout);
	}

	@Override
	protected void setlistener() {
		btnTopBarBack.setOnClickListener(mClickedBackListener);
	}

	@Override
	protected void processLogic() {

		btnTopBarAction.setVisibility(View.GONE);
	}

	private View.OnClickListener mClickedBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	protected void setLoadingState() {
		loadingTextView.setText(R.string.loading);
		loadingProgressBar.setVisibility(View.VISIBLE);
	}

	protected void setNoDataState() {
		loadingTextView.setText(R.string.no_data);
		loadingProgressBar.setVisibility(View.GONE);
	}

	/**
	 * The placeholder switches to no-data only if the adapter is still empty after a response.
	 */
	protected void checkListEmpty() {
		if (mAdapter.isEmpty()) {
			setNoDataState();
		}
		mListView.onRefreshComplete();
	}

	@Override
	protected void onClickEvent(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only when nothing is shown, so returning to a filled list keeps its rows and page
		// position.
		if (mAdapter.isEmpty()) {
			refreshListData();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshListData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no more pages, the gesture just ends the refresh without a request.
		if (hasMore) {
			queryDataFromServer();
		} else {
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Resets to page 0 and empties the adapter before the request, so setupData replaces the rows
	 * rather than appending to them.
	 */
	private void refreshListData() {
		pageNo = 0;
		setLoadingState();
		mAdapter.clearData();
		mAdapter.notifyDataSetChanged();
		setFooterLayout();
		queryDataFromServer();
	}

	private void setFooterLayout() {
		if (hasMore) {
			footer.setRefreshingLabel("加载中...");
		} else {
			footer.setRefreshingLabel("没有更多了~");
		}
	}

	protected void setupData(List<T> data) {
		if (pageNo == 0) {
			mAdapter.setData(data);
		} else {
			mAdapter.addData(data);
		}

		// A full page implies more may follow: with pageSize 10, 10 rows keep hasMore, while 4
		// rows or null clear it. pageNo advances only for non-null data, so a null page is
		// requested again.
		hasMore = (data != null && data.size() == pageSize);
		setFooterLayout();
		if (data != null) {
			pageNo++;
		}

		mAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}

	protected abstract AdapterBase<T> initAdapter();

	/**
	 * 从服务器端获取数据
	 */
	protected abstract void queryDataFromServer();
}

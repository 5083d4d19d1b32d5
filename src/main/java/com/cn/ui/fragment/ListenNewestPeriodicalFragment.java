/*
 * Shows the newest listen periodicals in a three-column pull-to-refresh grid, 12 per page, and
 * opens DirectoryActivity for the tapped periodical with APPConfig.LISTEN_FLAG added. A pull-down
 * resets pageNo to 0 and clears the adapter so the next response rebuilds the grid. A pull-up
 * advances pageNo and appends the next page. A failed request rolls pageNo back. A page with fewer
 * than 10 items sets hasMore false and sets the footer label to no more.
 */
package com.cn.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.rallazo.LookReaderNewestListPeriodicalAdapter;
import com.cn.ixdavik.APPConfig;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Periodical;
import com.cn.model.Result;
import com.cn.ui.activity.DirectoryActivity;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ToastUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lovereader.R;

import java.util.List;

import org.apache.http.Header;

public class ListenNewestPeriodicalFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {
	private static final String TAG = ListenNewestPeriodicalFragment.class
			.getName();
	private PullToRefreshGridView mListView;
	private ILoadingLayout footer;
	private List<Periodical> data, allData;
	private LookReaderNewestListPeriodicalAdapter mAdapter;
	/**
	 * A page holds 12 items, but setList compares against 10: a page of 11 keeps hasMore true, and
	 * a page of 9 ends paging.
	 */
	private int pageNo = 0, pageSize = 12;
	private boolean hasMore = true;
	private View loadingLayout;
	private TextView loadingTextView;
	private ProgressBar loadingProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_look_newest_periodical,
				null);
		mListView = (PullToRefreshGridView) v
				.findViewById(R.id.look_newest_periodical_list);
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
		mListView.getRefreshableView().setNumColumns(3);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdapter == null) {
			getDataFromServer();
		} else {
			mListView.setAdapter(mAdapter);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	private void getDataFromServer() {
		// The base URL ends with "/" and getParams starts with one, so pageNo 1 produces
		// ".../listen//1/12".
		ListenReaderClient.get("http://203.0.113.10/periodical/list/latestReleased/listen/" + getParams(), null,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Result result = JSON.parseObject(responseString,
								Result.class);
						if (result.isSuccess()) {
							data = JSON.parseArray(result.getList(), Periodical.class);
							// An empty or missing list goes to setList's else branch, which
							// neither rolls pageNo back nor changes hasMore.
							setList();
							LogUtil.d(TAG, "" + (data == null ? 0 : data.size()));
						} else {
							ToastUtil.showToast(mContext, result.getMessage());
							mListView.onRefreshComplete();
							// Moving back one page means the next pull-up asks for the same page
							// again; pageNo never drops below 0.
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
				// The first page's list becomes allData, and later pages are appended onto it.
				allData = data;
				mAdapter = new LookReaderNewestListPeriodicalAdapter(mContext, allData);
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
			} else {
				allData.addAll(data);
				mAdapter.notifyDataSetChanged();
			}
			// For example, a last page of 5 periodicals sets hasMore false, and later pull-ups
			// only stop the animation.
			if (data.size() < 10) {
				hasMore = false;
				mListView.onRefreshComplete();
				// The no-more label is set only here; a pull-down sets the label back to loading.
				setLoadingLayout();
			} else {
				mListView.onRefreshComplete();
			}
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
	public void onPullDownToRefresh(
			PullToRefreshBase<GridView> refreshView) {
		hasMore = true;
		setLoadingLayout();
		// A null adapter with pageNo 0 makes the next response replace the grid instead of
		// appending.
		mAdapter = null;
		pageNo = 0;
		initLoadingView();
		getDataFromServer();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<GridView> refreshView) {
		if (hasMore) {
			// Increments before the request so the next page is fetched, unless no page has come
			// back since the start or a pull-down. A failed request moves it back.
			if (mAdapter != null) {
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
		Intent i = new Intent(getActivity(), DirectoryActivity.class);
		i.addFlags(APPConfig.LISTEN_FLAG);
		Bundle b = new Bundle();
		// The grid position indexes allData directly, and the periodical goes under the
		// APPConfig.PERIODICAL key.
		b.putSerializable(APPConfig.PERIODICAL, allData.get(position));
		i.putExtras(b);
		startActivity(i);
	}
}

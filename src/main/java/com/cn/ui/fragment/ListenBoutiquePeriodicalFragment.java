/*
 * Shows a three-column grid of periodicals fetched page by page over HTTP, with pull-down to
 * reload from page zero and pull-up for the next page. Responses become Periodical items through
 * fastjson. setList builds an adapter over the first page's list and appends later pages to that
 * same allData. A null adapter marks the unloaded state, which onResume and pull-down use to
 * decide whether to fetch. Tapping a cell opens DirectoryActivity with the chosen periodical and a
 * listen flag.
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
import com.cn.rallazo.LookReaderBoutiqueListPeriodicalAdapter;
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

public class ListenBoutiquePeriodicalFragment extends BaseFragment
		implements PullToRefreshBase.OnRefreshListener2<GridView>,AdapterView.OnItemClickListener {
	
	private static final String TAG = ListenBoutiquePeriodicalFragment.class.getName();
	private PullToRefreshGridView mListView;
	private LookReaderBoutiqueListPeriodicalAdapter mAdapter;
	private List<Periodical> data;
	private ILoadingLayout footer;
	private List<Periodical> allData;
	private int pageNo = 0;
	/**
	 * Twelve items per page fill four rows of the three-column grid.
	 */
	private int pageSize = 12;
	private View loadingLayout;
	private TextView loadingTextView;
	private ProgressBar loadingProgressBar;
	/**
	 * Starts true so a pull-up may request; setList clears it on a short page, and pull-down sets
	 * it again.
	 */
	private boolean hasMore = true;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_look_boutique_periodical, null);
		mListView = (PullToRefreshGridView) view.findViewById(R.id.look_boutique_periodical_list);
		loadingLayout = view.findViewById(R.id.include_loading_layout);
		loadingTextView = (TextView) view
				.findViewById(R.id.include_loading_text);
		loadingProgressBar = (ProgressBar) view
				.findViewById(R.id.include_loading_progress);
		initListView();
		return view;
	}
	
	private void initListView() {
		// The proxy covers the end loading layout only, so label changes affect the pull-up footer
		// and not the pull-down header.
		footer = mListView.getLoadingLayoutProxy(false, true);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.getRefreshableView().setNumColumns(3);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A null adapter means nothing has loaded since the start or the last pull-down. Otherwise
		// the kept adapter is attached to the new view.
		if (mAdapter == null) {
			getDataFromServer();
		} else {
			mListView.setAdapter(mAdapter);
			loadingLayout.setVisibility(View.GONE);
		}
	}
	
	private void getDataFromServer() {
		ListenReaderClient.get("http://203.0.113.10/periodical/list/fineAppreciation/listen"
				+ getParams(), null, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Result result = JSON.parseObject(responseString,
						Result.class);
				if (result.isSuccess()) {
					data = JSON.parseArray(result.getList(),
							Periodical.class);
					// Any successful result goes to setList, which handles a null or empty list
					// through its no-data branch.
					setList();
					LogUtil.d(TAG, (data == null ? 0 : data.size()) + "");
				} else {
					mListView.onRefreshComplete();
					ToastUtil.showToast(mContext, result.getMessage());
					// A pull-up had already advanced pageNo before this request, so it is moved
					// back to ask for the same page again; page zero stays at zero.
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
				if (pageNo > 0) {
					pageNo--;
				}
				loadingFail();
				mListView.onRefreshComplete();
			}
		});
	}
	
	private void setList() {
		if (data != null && data.size() > 0) {
			if (mAdapter == null) {
				// The first page's list becomes allData, so later pages appended here are what the
				// adapter shows.
				allData = data;
				mAdapter = new LookReaderBoutiqueListPeriodicalAdapter(
						mContext, allData);
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
			} else {
				allData.addAll(data);
				mAdapter.notifyDataSetChanged();
			}
			// Paging ends when a page has fewer than 10 items, not fewer than pageSize; for
			// example, a page of 11 leaves hasMore true, and a page of 9 sets it false and shows
			// the no-more label.
			if (data.size() < 10) {
				hasMore = false;
				mListView.onRefreshComplete();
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
		// The overlay shows no-data only while nothing has been loaded, so a failed later page
		// leaves the loaded grid in view.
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
	
	/**
	 * 获取参数
	 * 
	 * @return
	 */
	private String getParams() {
		// Page and size go as path segments; for example, pageNo 1 gives /1/12.
		return "/" + pageNo + "/" + pageSize;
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
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		hasMore = true;
		setLoadingLayout();
		// Dropping the adapter makes the next successful load build a new one over the new first
		// page, replacing the grid contents.
		mAdapter = null;
		pageNo = 0;
		initLoadingView();
		getDataFromServer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (hasMore) {
			// pageNo is advanced before the request, so the URL asks for the next page; with no
			// adapter the first page is asked again. A failed request moves it back.
			if (mAdapter != null) {
				// Only advanced once an adapter exists, so the request targets the page after the
				// last loaded one.
				pageNo++;
			}
			getDataFromServer();
		} else {
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), DirectoryActivity.class);
		intent.addFlags(APPConfig.LISTEN_FLAG);
		Bundle bundle = new Bundle();
		// The grid position indexes allData directly, and the chosen periodical is passed as a
		// Serializable extra.
		bundle.putSerializable(APPConfig.PERIODICAL, allData.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}
}

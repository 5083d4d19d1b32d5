/*
 * Lists newly released periodicals in a three-column pull-to-refresh grid, loaded a page at a
 * time, and opens a periodical's directory for free items or VIP users. onResume, pull-down and
 * pull-up each lead to getDataFromServer. Its callback passes non-empty pages to setList, which
 * either starts a new adapter or appends to allData. pageNo, hasMore, mAdapter and allData carry
 * the paging state between these calls. A null mAdapter marks a fresh start, so the next page
 * replaces the grid contents instead of being added to them.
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
import com.cn.app.ListenReaderApp;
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

/**
 * 最新上架期刊--（Gridview）
 */
public class LookNewestPeriodicalFragmentCopyOfNew extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {

	private static final String TAG = LookNewestPeriodicalFragment.class.getName();

	/**
	 * Zero-based page index. It goes up on pull-up and comes back down when the request fails.
	 */
	private int pageNo = 0;
	private int pageSize = 10;

	private List<Periodical> data;
	private List<Periodical> allData;
	private LookReaderNewestListPeriodicalAdapter mAdapter;

	private ILoadingLayout footer;
	private View loadingLayout;
	private TextView loadingTextView;
	private ProgressBar loadingProgressBar;
	private PullToRefreshGridView mGridView;
	/**
	 * False after the server returns an empty page. Pull-down sets it back to true.
	 */
	private boolean hasMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_look_newest_periodical, null);
		mGridView = (PullToRefreshGridView) v.findViewById(R.id.look_newest_periodical_list);
		loadingLayout = v.findViewById(R.id.include_loading_layout);
		loadingTextView = (TextView) v.findViewById(R.id.include_loading_text);
		loadingProgressBar = (ProgressBar) v.findViewById(R.id.include_loading_progress);
		initListView();

		return v;
	}

	private void initListView() {
		// Label proxy for the bottom (pull-up) indicator only, which setLoadingLayout updates.
		footer = mGridView.getLoadingLayoutProxy(false, true);
		mGridView.setOnRefreshListener(this);
		mGridView.setOnItemClickListener(this);
		// Each row holds three periodicals, so a page of 10 fills three rows plus one row with a
		// single cell.
		mGridView.getRefreshableView().setNumColumns(3);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new grid is inflated in onCreateView, so an adapter that already exists has to be set
		// on it again. The server is called only when nothing is loaded.
		if (mAdapter == null) {
			getDataFromServer();
		} else {
			mGridView.setAdapter(mAdapter);
			loadingLayout.setVisibility(View.GONE);
		}

	}

	private void getDataFromServer() {
		System.out.println("url--->>>http://203.0.113.10/periodical/list/latestReleased/look" + getParams());
		ListenReaderClient.get("http://203.0.113.10/periodical/list/latestReleased/look" + getParams(), null,
				new TextHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Result result = JSON.parseObject(responseString, Result.class);
						if (result.isSuccess()) {
							// Result's list field is itself a JSON array string, which is parsed
							// into periodicals here.
							data = JSON.parseArray(result.getList(), Periodical.class);
							System.out.println("data.size()请求玩--->>>" + (data == null ? 0 : data.size()));
							if (data != null && !data.isEmpty()) {
								hasMore = true;
								setList();
							} else {
								// An empty page switches the footer to the no-more label and hides
								// the overlay. No rows are removed.
								hasMore = false;
								mGridView.onRefreshComplete();
								loadingLayout.setVisibility(View.GONE);
								setLoadingLayout();

							}
							LogUtil.d(TAG, (data == null ? 0 : data.size()) + "");
						} else {
							ToastUtil.showToast(mContext, result.getMessage());
							mGridView.onRefreshComplete();
							// Steps back from the page that failed, so the next pull-up asks for
							// it again. For example, failing on 3 leaves pageNo at 2, and the next
							// pull-up sends 3. Page 0 is never lowered.
							if (pageNo > 0) {
								pageNo--;
							}
							loadingFail();
						}
					}

					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						LogUtil.e(TAG, throwable.toString());
						mGridView.onRefreshComplete();
						if (pageNo > 0) {
							pageNo--;
						}
						loadingFail();
					}
				});

	}

	private void setList() {
		System.out.println("data.size()" + data.size());
		if (data != null && data.size() > 0) {

			// A null adapter means a first load or a pull-down. The page becomes allData and a new
			// adapter is built on it.
			if (mAdapter == null) {
				allData = data;
				mAdapter = new LookReaderNewestListPeriodicalAdapter(mContext, allData);
				mGridView.setAdapter(mAdapter);
				mGridView.onRefreshComplete();
			} else {
				// New items go into the list the adapter already holds, so notifyDataSetChanged is
				// enough to draw them.
				allData.addAll(data);
				System.out.println("allData.size()" + allData.size());
				mAdapter.notifyDataSetChanged();
			}
			mGridView.onRefreshComplete();
			loadingLayout.setVisibility(View.GONE);

		} else {
			LogUtil.d(TAG, "没有数据");
			mGridView.onRefreshComplete();
			loadingFail();
		}

	}

	private void loadingFail() {
		// The no-data message appears only when allData was never filled. Later failures keep the
		// items already shown.
		if (allData == null) {
			loadingTextView.setText(R.string.no_data);
			loadingProgressBar.setVisibility(View.GONE);
		}
	}

	private void initLoadingView() {
		// Puts the loading text and spinner back, but only while nothing has loaded yet.
		if (allData == null) {
			loadingTextView.setText(R.string.loading);
			loadingProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private String getParams() {

		StringBuilder paramString = new StringBuilder();
		// For pageNo 0 and pageSize 10 this gives "/0/10".
		paramString.append("/" + pageNo + "/" + pageSize);
		return paramString.toString();
	}

	private void setLoadingLayout() {
		if (hasMore) {
			footer.setRefreshingLabel(mContext.getResources().getString(R.string.loading));
		} else {
			footer.setRefreshingLabel(mContext.getResources().getString(R.string.no_more));

		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		hasMore = true;
		setLoadingLayout();
		// With the adapter cleared, setList will replace allData with page 0 instead of appending
		// to it.
		mAdapter = null;
		pageNo = 0;
		initLoadingView();
		getDataFromServer();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (hasMore) {
			System.out.println("hasMore" + hasMore);
			// Before the first page arrives, pageNo stays at 0, so a pull-up requests page 0
			// again.
			if (mAdapter != null) {
				pageNo++;
			}
			getDataFromServer();
		} else {
			System.out.println("hasMore" + hasMore);
			mGridView.onRefreshComplete();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The grid position arg2 is used directly as the allData index, so the fourth cell
		// (position 3) opens allData.get(3).
		System.out.println("arg2--->>>" + arg2);
		// 只有免费期刊或者vip才能打开期刊目录
		if (allData.get(arg2).getFree() == 1 || ListenReaderApp.isVip()) {
			// The periodical is sent as a Serializable extra under APPConfig.PERIODICAL, with the
			// LOOK_FLAG added to the intent.
			Intent i = new Intent(getActivity(), DirectoryActivity.class);
			i.addFlags(APPConfig.LOOK_FLAG);
			Bundle b = new Bundle();
			b.putSerializable(APPConfig.PERIODICAL, allData.get(arg2));
			i.putExtras(b);
			startActivity(i);
		} else {
			// A user who cannot open the item is sent to login if not logged in, or to the VIP
			// flow if already logged in.
			if (!ListenReaderApp.isLogin()) {
				doLogin();
			} else {
				doVip();
			}
		}

	}

}

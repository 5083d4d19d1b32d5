/*
 * Shows newly released periodicals in a pull-to-refresh list, loaded page by page from the server,
 * and opens a periodical's directory when the user may read it. onResume starts the first load,
 * pull-down starts over from page 0, and pull-up asks for the next page. All three go through
 * getDataFromServer, whose callback either passes a non-empty page to setList or marks the end of
 * the data. pageNo, hasMore, mAdapter and allData are shared by these paths: a null mAdapter means
 * the next page replaces the list, otherwise the page is appended to allData.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lovereader.R;

import java.util.List;

import org.apache.http.Header;

public class LookNewestPeriodicalFragmentCopyOf extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private static final String TAG = LookNewestPeriodicalFragmentCopyOf.class.getName();

	/**
	 * Zero-based page index sent in the URL. When a request fails it is lowered by one, so the
	 * same page is requested again.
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
	private PullToRefreshListView mListView;
	/**
	 * Cleared when the server returns an empty page. While it is false, pull-up only ends the
	 * refresh animation and sends no request.
	 */
	private boolean hasMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_look_newest_periodical, null);
		mListView = (PullToRefreshListView) v.findViewById(R.id.look_newest_periodical_list);
		loadingLayout = v.findViewById(R.id.include_loading_layout);
		loadingTextView = (TextView) v.findViewById(R.id.include_loading_text);
		loadingProgressBar = (ProgressBar) v.findViewById(R.id.include_loading_progress);
		initListView();

		return v;
	}

	private void initListView() {
		// Proxy for the bottom end only (start false, end true), so the labels set in
		// setLoadingLayout change the pull-up indicator and leave the pull-down header alone.
		footer = mListView.getLoadingLayoutProxy(false, true);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreateView builds a new list widget each time, so an adapter kept from before has to
		// be attached again. A request is made only when nothing has been loaded.
		if (mAdapter == null) {
			getDataFromServer();
		} else {
			mListView.setAdapter(mAdapter);
			loadingLayout.setVisibility(View.GONE);
		}

	}

	private void getDataFromServer() {

		ListenReaderClient.get("http://203.0.113.10/periodical/list/latestReleased/look" + getParams(), null,
				new TextHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Result result = JSON.parseObject(responseString, Result.class);
						if (result.isSuccess()) {
							// The list field of Result holds JSON text, which is parsed a second
							// time into periodicals.
							data = JSON.parseArray(result.getList(), Periodical.class);
							if (data != null && !data.isEmpty()) {
								hasMore = true;
								setList();
							} else {
								// An empty page ends paging. The footer switches to the no-more
								// label and the loading overlay is hidden.
								hasMore = false;
								mListView.onRefreshComplete();
								loadingLayout.setVisibility(View.GONE);
								setLoadingLayout();

							}
							LogUtil.d(TAG, (data == null ? 0 : data.size()) + "");
						} else {
							ToastUtil.showToast(mContext, result.getMessage());
							mListView.onRefreshComplete();
							// Reverses the increment made in onPullUpToRefresh so a retry asks for
							// the same page. For example, if page 2 fails, pageNo drops to 1 and
							// the next pull-up sends 2 again. Page 0 stays at 0.
							if (pageNo > 0) {
								pageNo--;
							}
							loadingFail();
						}
					}

					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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

			// After pull-down sets mAdapter to null, the new first page becomes allData and gets a
			// new adapter, and the earlier rows are dropped.
			if (mAdapter == null) {
				allData = data;
				mAdapter = new LookReaderNewestListPeriodicalAdapter(mContext, allData);
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
			} else {
				// The adapter was built on this same allData list, so appending to it and
				// notifying is enough to show the new rows.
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
		// The overlay switches to the no-data text only when nothing has ever loaded. Otherwise
		// the rows already shown stay on screen.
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

		StringBuilder paramString = new StringBuilder();
		// With pageNo 2 and pageSize 10 this gives "/2/10", which is appended to the listing path.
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		hasMore = true;
		setLoadingLayout();
		// Dropping the adapter makes setList replace allData with page 0 instead of appending to
		// it.
		mAdapter = null;
		pageNo = 0;
		initLoadingView();
		getDataFromServer();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasMore) {
			// A pull-up before any page has loaded keeps pageNo at 0, so the first page is
			// requested again.
			if (mAdapter != null) {
				pageNo++;
			}
			getDataFromServer();
		} else {
			mListView.onRefreshComplete();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// The clicked position is lowered by one before indexing allData, so position 3 reads
		// allData.get(2). Free periodicals (getFree() == 1) and VIP users open the directory.
		// Otherwise, users who are not logged in are sent to login and logged-in users to VIP.
		if (allData.get(arg2 - 1).getFree() == 1 || ListenReaderApp.isVip()) {
			Intent i = new Intent(getActivity(), DirectoryActivity.class);
			i.addFlags(APPConfig.LOOK_FLAG);
			Bundle b = new Bundle();
			b.putSerializable(APPConfig.PERIODICAL, allData.get(arg2 - 1));
			i.putExtras(b);
			startActivity(i);
		} else {
			if (!ListenReaderApp.isLogin()) {
				doLogin();
			} else {
				doVip();
			}
		}

	}

}

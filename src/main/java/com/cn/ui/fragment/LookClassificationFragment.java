/*
 * Shows all theme categories in a two-column grid from a single, unpaged server request, and opens
 * ClassificationActivity for the tapped theme. onResume wires the listeners and either fetches or
 * reattaches the cached adapter. A pull-down drops the adapter and fetches again, so the new list
 * replaces the old one. Failures and empty results show the no-data text only while nothing has
 * loaded. Pull-up has no behaviour.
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
import com.cn.rallazo.ClassificationAdapter;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Result;
import com.cn.model.ThemeType;
import com.cn.ui.activity.ClassificationActivity;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lovereader.R;

import java.util.List;

import org.apache.http.Header;

/**
 * 窥视分类
 */
public class LookClassificationFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {

	private static final String TAG = LookClassificationFragment.class.getName();
	/**
	 * Bundle key under which the chosen ThemeType is passed to ClassificationActivity.
	 */
	private static final String EXTRA_THEME = "extra_themeType";

	// true 表示还有更多数据，false表示没有更多数据
	private boolean hasMore  = true;

	/**
	 * Pull-to-refresh grid; the loading views below form the placeholder that is hidden once
	 * themes are shown.
	 */
	private PullToRefreshGridView mListView;

	private List<ThemeType> data;
	private List<ThemeType> allData;
	private ClassificationAdapter mAdapter;
	private View loadingLayout;
	private TextView loadingTextView;
	private ProgressBar loadingProgressBar;

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =inflater.inflate(R.layout.fragment_classification,null);

		mListView = (PullToRefreshGridView) v.findViewById(R.id.classification_list);
		loadingLayout = v.findViewById(R.id.include_loading_layout);
		loadingTextView = (TextView) v.findViewById(R.id.include_loading_text);
		loadingProgressBar = (ProgressBar) v.findViewById(R.id.include_loading_progress);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		setListener();
		// mAdapter stays null until one non-empty list has arrived since the start or a pull-down.
		// After that, the cached adapter is reattached without a request.
		if (mAdapter == null) {
			getDataFromServer();
		} else {
			// 设置adapter
			mListView.setAdapter(mAdapter);
			loadingLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called on every resume, so the listeners and the column count are set again on each view the
	 * fragment creates.
	 */
	private void setListener() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
		// 设置GridView列数
		mListView.getRefreshableView().setNumColumns(2);
	}
	
	/******************************
	 * 从网络获取数据
	 ******************************/
	private void getDataFromServer() {
		// The path is fixed and carries no page number, so each call returns the same full list.
		ListenReaderClient.get("http://203.0.113.10/themeType/list/all/1", null,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Logs the error, closes the refresh indicator and leaves any list already
						// shown in place.
						LogUtil.e(TAG, "错误信息:"+throwable.toString());
						mListView.onRefreshComplete();
						loadingFail();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Result result = JSON.parseObject(responseString, Result.class);
						if (result.isSuccess()) {
							// Parsed themes go to setList, which also handles a null or empty
							// list.
							data = JSON.parseArray(result.getList(), ThemeType.class);
							// 设置list
							setList();
							LogUtil.d(TAG, result.getList());
						} else {
							// A rejected result shows the server's message as a toast and falls
							// back to the placeholder text if nothing has loaded yet.
							ToastUtil.showToast(mContext, result.getMessage());
							mListView.onRefreshComplete();
							loadingFail();
						}
					}
				});
	}

	/** 
	 * 设置List数据
	 */
	private void setList() {
		// 数据为空
		if (data == null || data.size() <= 0) {
			LogUtil.d(TAG, "没有数据");
			mListView.onRefreshComplete();
			loadingFail();
		} else {
			// After a start or pull-down there is no adapter, so the fetched list becomes allData
			// and a new adapter is built on it; otherwise themes are appended and the grid is
			// notified.
			if (mAdapter == null) {
				allData = data;
				mAdapter = new ClassificationAdapter(mContext, allData);
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
			} else {
				allData.addAll(data);
				mAdapter.notifyDataSetChanged();
			}

			// Fewer than 10 themes marks the list as complete; for example, 7 themes set hasMore
			// false, while 12 leave it unchanged.
			if (data.size() < 10) {
				hasMore = false;
				mListView.onRefreshComplete();
			} else {
				mListView.onRefreshComplete();
			}
			loadingLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 数据加载失败时调用
	 */
	private void loadingFail(){
		// Changes the placeholder only while allData is null, that is, before any themes have been
		// shown.
		if (allData == null) {
			loadingTextView.setText(R.string.no_data);
			loadingProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始加载显示布局
	 */
	private void initLoadingView(){
		if (allData == null) {
			loadingTextView.setText(R.string.loading);
			loadingProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		hasMore = true;
		// Clearing mAdapter makes setList rebuild the adapter and replace allData with the freshly
		// fetched list.
		mAdapter = null;
		initLoadingView();
		getDataFromServer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid positions index allData directly; the selected theme is serialized into the intent
		// under EXTRA_THEME.
		ThemeType bean = allData.get(position);
		Intent i = new Intent();
		i.setClass(mContext, ClassificationActivity.class);
		Bundle b = new Bundle();
		b.putSerializable(EXTRA_THEME, bean);
		i.putExtras(b);
		startActivity(i);
	}

}

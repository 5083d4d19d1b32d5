/*
 * Shows theme types from the server in a two-column pull-to-refresh grid and opens
 * ClassificationActivity for the tapped item. onResume sets the listeners and then either starts
 * the request or reattaches the adapter it kept. The response handler parses a Result, and setList
 * builds or extends the adapter and hides the loading overlay. The overlay text is driven by
 * allData: loadingFail and initLoadingView change it only while no list has been loaded. A
 * pull-down clears the adapter so the next response rebuilds the list; a pull-up does nothing.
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

/** 听□分类
 * @ClassName: ListenClassificationFragment
 */
public class ListenClassificationFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {
	private static final String TAG = ListenClassificationFragment.class
			.getName();
	/**
	 * Key under which the tapped ThemeType is put in the Intent extras; the receiving activity has
	 * to read the same key.
	 */
	private static final String EXTRA_THEME = "extra_themeType";
	private PullToRefreshGridView mListView;
	/**
	 * data holds the latest response; allData is the list the adapter shows, first the same list
	 * object as data and later extended.
	 */
	private List<ThemeType> data, allData;
	private ClassificationAdapter mAdapter;
	/**
	 * Set false when a response has fewer than 10 items, and set back to true by a pull-down.
	 */
	private boolean hasMore = true;
	private View loadingLayout;
	private TextView loadingTextView;
	private ProgressBar loadingProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_classification, null);
		mListView = (PullToRefreshGridView) v.findViewById(R.id.classification_list);
		loadingLayout = v.findViewById(R.id.include_loading_layout);
		loadingTextView = (TextView) v.findViewById(R.id.include_loading_text);
		loadingProgressBar = (ProgressBar) v
				.findViewById(R.id.include_loading_progress);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		setListener();
		// mAdapter doubles as a loaded flag: null means fetch, otherwise the recreated view gets
		// the kept adapter and no request is sent again.
		if (mAdapter == null) {
			getDataFromServer();			
		} else {
			mListView.setAdapter(mAdapter);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.getRefreshableView().setNumColumns(2);
	}

	private void getDataFromServer() {
		// The whole list is requested in one call with no page parameters, so a pull-up has
		// nothing further to load.
		ListenReaderClient.get("http://203.0.113.10/themeType/list/all/2", null,	new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "错误信息:" + throwable.toString());
				mListView.onRefreshComplete();
				loadingFail();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Result result = JSON.parseObject(responseString,
						Result.class);
				// When the server reports failure, its message is shown and the refresh animation
				// is stopped, so the pull gesture does not stay spinning.
				if (result.isSuccess()) {
					data = JSON.parseArray(result.getList(),
							ThemeType.class);
					setList();
					LogUtil.d(TAG, result.getList());
				} else {
					ToastUtil.showToast(mContext, result.getMessage());
					mListView.onRefreshComplete();
					loadingFail();
				}
			}
		});
	}

	private void setList() {
		if (data != null && data.size() > 0) {
			// After the first load or a pull-down mAdapter is null, so a new adapter is built over
			// data; otherwise the new items are appended to allData and the adapter is told to
			// redraw.
			if (mAdapter == null) {
				allData = data;
				mAdapter = new ClassificationAdapter(mContext, allData);
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
			} else {
				allData.addAll(data);
				mAdapter.notifyDataSetChanged();
			}
			// For example, a response of 7 items sets hasMore false; both branches stop the
			// refresh animation.
			if (data.size() < 10) {
				hasMore = false;
				mListView.onRefreshComplete();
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
		// Once any list has loaded, allData stays non-null, so a later failure leaves the current
		// grid as it is instead of showing the no-data text.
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
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		hasMore = true;
		// With mAdapter null, setList replaces the list instead of appending to it;
		// initLoadingView has an effect only if nothing has loaded yet.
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
		// The grid position indexes allData directly, and the chosen ThemeType travels as a
		// Serializable extra under EXTRA_THEME.
		ThemeType bean = allData.get(position);
		Intent i = new Intent();
		i.setClass(mContext, ClassificationActivity.class);
		Bundle b = new Bundle();
		b.putSerializable(EXTRA_THEME, bean);
		i.putExtras(b);
		startActivity(i);
	}
}

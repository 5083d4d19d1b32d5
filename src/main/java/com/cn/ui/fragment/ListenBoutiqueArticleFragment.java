/*
 * Shows a paged list of articles fetched over HTTP, with pull-down to reload from page zero and
 * pull-up to fetch the next page. Each response is parsed with fastjson into a Result and then
 * into Article items. setList either builds a new adapter over them or appends them to allData,
 * the list the adapter holds. The adapter doubles as the loaded flag: pull-down sets it to null so
 * the next success builds a fresh one, and onResume fetches only when it is null. Tapping an item
 * opens ListenActivity with the loaded list, unless the item is paid and the user lacks VIP.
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
import com.cn.rallazo.LookReaderBoutiqueListArticleAdapter;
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

public class ListenBoutiqueArticleFragment extends BaseFragment
		implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private static final String TAG = ListenBoutiqueArticleFragment.class
			.getName();
	private PullToRefreshListView mListView;
	private LookReaderBoutiqueListArticleAdapter mAdapter;
	private List<Article> data;
	private ILoadingLayout footer;
	private List<Article> allData;
	private int pageNo = 0;
	private int pageSize = 10;
	private View loadingLayout;
	private TextView loadingTextView;
	private ProgressBar loadingProgressBar;
	/**
	 * Starts true so the first pull-up may request; a successful response with a null or empty
	 * list sets it false, and pull-down sets it true again.
	 */
	private boolean hasMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_look_boutique_article,
				null);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.look_boutique_article_list);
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
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null adapter means nothing has loaded since the start or the last pull-down. Otherwise
		// the kept adapter is attached to the newly created view.
		if (mAdapter == null) {
			getDataFromServer();
		} else {
			mListView.setAdapter(mAdapter);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	private void getDataFromServer() {
		// getParams appends pageNo and pageSize as path segments to pick the page; for example,
		// pageNo 2 gives /2/10.
		ListenReaderClient.get("http://203.0.113.10/article/list/fineAppreciation/listen" + getParams(),
				null, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Result result = JSON.parseObject(responseString, Result.class);
						if (result.isSuccess()) {
							data = JSON.parseArray(result.getList(), Article.class);
							// A page with items keeps paging open; an empty page ends paging and
							// switches the footer label to the no-more text.
							if (data != null && !data.isEmpty()) {
								hasMore = true;
								setList();
							} else {
								hasMore = false;
								mListView.onRefreshComplete();
								setLoadingLayout();
								loadingFail();
							}
							LogUtil.d(TAG, (responseString + ""));
						} else {
							mListView.onRefreshComplete();
							ToastUtil.showToast(mContext, result.getMessage());
							// A pull-up had already advanced pageNo before this request, so it is
							// moved back and the next pull-up asks for the same page; page zero
							// stays at zero.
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
				// The first page's list becomes allData itself, so later pages added to allData
				// are what the adapter shows after notifyDataSetChanged.
				allData = data;
				mAdapter = new LookReaderBoutiqueListArticleAdapter(mContext, allData);
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
			} else {
				allData.addAll(data);
				mAdapter.notifyDataSetChanged();
			}
			mListView.onRefreshComplete();
			// With items in the list, the loading/no-data overlay is hidden.
			loadingLayout.setVisibility(View.GONE);
		} else {
			LogUtil.d(TAG, "没有数据");
			mListView.onRefreshComplete();
			loadingFail();
		}
	}

	/**
	 * 加载失败
	 */
	private void loadingFail() {
		// The overlay shows no-data only while nothing has been loaded; once allData exists, the
		// already loaded items stay visible.
		if (allData == null) {
			loadingTextView.setText(R.string.no_data);
			loadingProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 下拉刷新的时候
	 */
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		hasMore = true;
		setLoadingLayout();
		// Dropping the adapter makes the next successful load build a new one over the new first
		// page, replacing the list rather than appending to it.
		mAdapter = null;
		pageNo = 0;
		initLoadingView();
		getDataFromServer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasMore) {
			// pageNo is advanced before the request, so the URL asks for the next page; with no
			// adapter the first page is asked again. A failed request moves it back.
			if (mAdapter != null) {
				pageNo++;
			}
			getDataFromServer();
		} else {
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 免费
		if (allData.get(position - 1).getFree() == 1 || ListenReaderApp.isVip()) {
			Bundle bundle = new Bundle();
			// The whole loaded list is passed, so the player gets every loaded article and starts
			// at the tapped one.
			bundle.putSerializable("extra_articles", (Serializable) allData);
			bundle.putInt("extra_play_index", position - 1);
			Intent intent = new Intent(getActivity(), ListenActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			if (!ListenReaderApp.isLogin()) {
				doLogin();
			} else {
				doVip();
			}
		}
	}
}

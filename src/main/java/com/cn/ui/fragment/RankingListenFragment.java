/*
 * Shows a ranking list fetched from the server one page of ten entries at a time, and opens a
 * tapped entry in the listening screen. The first load, pull-down and pull-up all go through
 * getDataFromServer, whose handler passes a non-empty page to setList. setList either starts a new
 * adapter or appends to the shared allData list. The callbacks share pageNo, hasMore and mAdapter,
 * and a null mAdapter marks the next successful page as a fresh first page. onCreateView must run
 * before onResume, because the request handlers use the views it looks up.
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
import com.cn.rallazo.RankingListArticleAdapter;
import com.cn.app.ListenReaderApp;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Article;
import com.cn.model.ArticleRanking;
import com.cn.model.Result;
import com.cn.ui.activity.ListenActivity;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ToastUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lovereader.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RankingListenFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private static final String TAG = RankingListenFragment.class.getName();
	private RankingListArticleAdapter mAdapter;
	private PullToRefreshListView mListView;
	/**
	 * Zero-based page index put into the request path; only pull-up raises it, and a failed
	 * request rolls it back.
	 */
	private int pageNo = 0;
	private int pageSize = 10;
	/**
	 * data holds only the latest page; allData is the list the adapter shows, and after the first
	 * page it is the same object data pointed to then.
	 */
	private List<ArticleRanking> data, allData;
	private View loadingLayout;
	private TextView loadingTextView;
	private ProgressBar loadingProgressBar;
	/**
	 * Loading view at the bottom end of the list; setLoadingLayout switches its refreshing label
	 * between the loading and no-more text.
	 */
	private ILoadingLayout footer;
	private boolean hasMore = true;// 是否还有更多

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ranking_look_article, null);
		mListView = (PullToRefreshListView) v
				.findViewById(R.id.ranking_look_article_list);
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
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no adapter yet, the first page is requested; otherwise the kept adapter is attached
		// to the newly inflated list and the overlay is hidden, with no new request.
		if (mAdapter == null) {
			getDataFromServer();
		} else {
			mListView.setAdapter(mAdapter);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求网络，获取数据
	 */
	private void getDataFromServer() {
		// The paging part of the path comes from getParams; for example, pageNo 2 and pageSize 10
		// append "/2/10".
		ListenReaderClient.get("http://203.0.113.10/articleRanking/list/1" + getParams(), null,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Result result = JSON.parseObject(responseString,
								Result.class);
						if (result.isSuccess()) {
							data = JSON.parseArray(result.getList(),
									ArticleRanking.class);
							// A successful reply with a missing or empty list counts as the end of
							// the ranking, so hasMore turns false and the footer shows the no-more
							// label.
							if (data != null && !data.isEmpty()) {
								hasMore = true;
								setList();
							} else {// 已经全部加载完成
								hasMore = false;
								mListView.onRefreshComplete();
								setLoadingLayout();
								loadingFail();
							}
							LogUtil.d(TAG, (data == null ? 0 : data.size()) + "");
						} else {
							ToastUtil.showToast(mContext, result.getMessage());
							// Undoing the pull-up increment makes the next pull-up ask for the
							// same page again; page 0 is never taken below zero.
							if (pageNo > 0) {
								pageNo--;
							}
							mListView.onRefreshComplete();
							loadingFail();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (pageNo > 0) {
							pageNo--;
						}
						LogUtil.e(TAG, throwable.toString());
						mListView.onRefreshComplete();
						loadingFail();
					}

				});
	}

	private void setList() {
		if (data != null && data.size() > 0) {
			// This is the first page after start or after a pull-down, so the page list itself
			// becomes allData and a new adapter is set.
			if (mAdapter == null) {
				// 第一次加载的时候
				allData = data;
				mAdapter = new RankingListArticleAdapter(mContext, allData);
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
			} else {
				// Later pages are appended into the list the adapter already holds, and
				// notifyDataSetChanged redraws it.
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

	/**
	 * 加载失败
	 */
	private void loadingFail() {
		// Only the empty-screen overlay changes, so a failure after rows are shown leaves those
		// rows visible.
		if (allData == null) {
			loadingTextView.setText(R.string.no_data);
			loadingProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * loading widget
	 * 
	 */
	private void initLoadingView() {
		if (allData == null) {
			loadingTextView.setText(R.string.loading);
			loadingProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取请求参数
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
		// Clearing the adapter and the page index makes the next successful reply replace allData
		// instead of appending to it.
		mAdapter = null;
		pageNo = 0;
		initLoadingView();
		getDataFromServer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasMore) {
			// Incremented before the request because getParams reads it; the third page is pageNo
			// 2. It stays while no adapter exists, and a failed request moves it back.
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
		// List positions run one ahead of allData indices, so tapped position 1 reads allData
		// index 0. Free articles (getFree 1) or VIP users go on to the player; others are sent to
		// login, or to the VIP flow if already logged in.
		if (allData.get(position - 1).getArticle().getFree() == 1
				|| ListenReaderApp.isVip()) {
			Bundle bundle = new Bundle();
			List<Article> mArticles = new ArrayList<Article>();
			// The single article is wrapped in a list passed under "extra_articles"; ArrayList is
			// Serializable, so the cast holds.
			mArticles.add(allData.get(position - 1).getArticle());
			bundle.putSerializable("extra_articles", (Serializable) mArticles);
			Intent i = new Intent(getActivity(), ListenActivity.class);
			i.putExtras(bundle);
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

/*
 * Shows the article comment ranking as a paged pull-to-refresh list, and opens an article in the
 * reader or the audio player when the user may access it. onResume, pull-down and pull-up all call
 * getDataFromServer. Its callback passes non-empty pages to setList and marks the end of the data
 * on an empty one. pageNo, hasMore, mAdapter and allData are shared across these calls. Clearing
 * mAdapter on pull-down makes the next page replace allData instead of being appended to it.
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
import com.cn.ixdavik.APPConfig;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Article;
import com.cn.model.ArticleRanking;
import com.cn.model.Result;
import com.cn.ui.activity.ListenActivity;
import com.cn.ui.activity.ReaderActivity;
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

/**
 * 评论排行榜
 */
public class RankingCommentFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {
	private static final String TAG = RankingCommentFragment.class.getName();

	/**
	 * Zero-based page index put into the request path. It is lowered by one after a failed request
	 * so that page can be retried.
	 */
	private int pageNo = 0;
	private int pageSize = 10;

	private List<ArticleRanking> data;
	private List<ArticleRanking> allData;
	private RankingListArticleAdapter mAdapter;

	private ILoadingLayout footer;
	private PullToRefreshListView mListView;

	private View loadingLayout;
	private TextView loadingTextView;
	private ProgressBar loadingProgressBar;
	/**
	 * Set to false by an empty page. While it is false, pull-up only ends the refresh animation.
	 */
	private boolean hasMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ranking_look_article, null);
		mListView = (PullToRefreshListView) v.findViewById(R.id.ranking_look_article_list);
		loadingLayout = v.findViewById(R.id.include_loading_layout);
		loadingTextView = (TextView) v.findViewById(R.id.include_loading_text);
		loadingProgressBar = (ProgressBar) v.findViewById(R.id.include_loading_progress);
		initListView();
		return v;
	}

	private void initListView() {
		// Proxy for the pull-up end (start false, end true), so setLoadingLayout changes only the
		// bottom label.
		footer = mListView.getLoadingLayoutProxy(false, true);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list view is rebuilt in onCreateView, so an adapter that already exists has to be
		// attached again. The server is called only when nothing has loaded.
		if (mAdapter == null) {
			getDataFromServer();
		} else {
			mListView.setAdapter(mAdapter);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	private void getDataFromServer() {

		// The base path ends in "/" and getParams starts with "/", so page 1 produces a path
		// ending "list//1/10".
		ListenReaderClient.get("http://203.0.113.10/commentsRanking/list/" + getParams(), null,
				new TextHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Result result = JSON.parseObject(responseString, Result.class);
				if (result.isSuccess()) {
					// Result's list field is JSON text, which is parsed again into ranking
					// entries.
					data = JSON.parseArray(result.getList(), ArticleRanking.class);
					if (data != null && !data.isEmpty()) {
						hasMore = true;
						setList();
					} else {
						// An empty page sets the footer to no-more. loadingFail shows the no-data
						// text only if nothing has ever loaded.
						hasMore = false;
						mListView.onRefreshComplete();
						setLoadingLayout();
						loadingFail();
					}
					LogUtil.d(TAG, (data == null ? 0 : data.size()) + "");
				} else {
					ToastUtil.showToast(mContext, result.getMessage());
					// Reverses the pull-up increment. For example, a failed page 2 leaves pageNo
					// at 1, and the next pull-up asks for 2 again. Page 0 is left as it is.
					if (pageNo > 0) {
						pageNo--;
					}
					mListView.onRefreshComplete();
					loadingFail();
				}
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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

			// A null adapter means a first load or a pull-down. The page becomes allData and gets
			// a new adapter.
			if (mAdapter == null) {
				allData = data;
				mAdapter = new RankingListArticleAdapter(mContext, allData);
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
			} else {
				// The adapter wraps this same allData list, so appending and notifying shows the
				// added entries.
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
		// Switches the overlay to no-data only while allData is still null. Otherwise the current
		// entries stay visible.
		if (allData == null) {
			loadingTextView.setText(R.string.no_data);
			loadingProgressBar.setVisibility(View.GONE);
		}
	}

	private void initLoadingView() {
		// Restores the loading text and spinner, but only when nothing has loaded yet.
		if (allData == null) {
			loadingTextView.setText(R.string.loading);
			loadingProgressBar.setVisibility(View.VISIBLE);
		}

	}

	private String getParams() {

		StringBuilder paramString = new StringBuilder();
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
		// Clearing the adapter makes setList replace allData with page 0 instead of adding to it.
		mAdapter = null;
		pageNo = 0;
		initLoadingView();
		getDataFromServer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasMore) {
			// Before any page is loaded, pageNo stays at 0, so a pull-up requests the first page
			// again.
			if (mAdapter != null) {
				pageNo++;
			}
			getDataFromServer();
		} else {
			mListView.onRefreshComplete();
		}
	}

	/**
	 * The clicked position is lowered by one to index allData, so position 4 opens allData.get(3).
	 * Free articles (getFree() == 1) and VIP users get in. Other users are sent to login, or to
	 * VIP if they are already logged in.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 只有免费作品或者vip才能打开作品
		if (allData.get(arg2 - 1).getArticle().getFree() == 1 || ListenReaderApp.isVip()) {
			// An article with no audio opens in ReaderActivity under APPConfig.ARTICLE. One with
			// audio goes to ListenActivity.
			if (allData.get(arg2 - 1).getArticle().getAudio() == null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(APPConfig.ARTICLE, allData.get(arg2 - 1).getArticle());
				Intent i = new Intent(getActivity(), ReaderActivity.class);
				i.putExtras(bundle);
				startActivity(i);
			} else {
				Bundle bundle = new Bundle();
				// ListenActivity receives a list, so the single article is wrapped in a one-item
				// ArrayList, which is Serializable, and passed under "extra_articles".
				List<Article> mArticles = new ArrayList<Article>();
				mArticles.add(allData.get(arg2 - 1).getArticle());
				bundle.putSerializable("extra_articles", (Serializable) mArticles);
				Intent i = new Intent(getActivity(), ListenActivity.class);
				i.putExtras(bundle);
				startActivity(i);
			}
		} else {
			if (!ListenReaderApp.isLogin()) {
				doLogin();
			} else {
				doVip();
			}
		}
	}

}

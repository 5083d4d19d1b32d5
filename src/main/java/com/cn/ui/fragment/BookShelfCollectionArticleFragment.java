/*
 * Shows the logged-in user's collected articles as a paged pull-to-refresh list. getDataFromServer
 * requests one page keyed by user id, pageNo and pageSize. A non-empty page goes through setList
 * and setAdapter, which either create the adapter over allData or append to it. Pull-down resets
 * to page 0 and drops the adapter, pull-up advances pageNo, and any failure steps pageNo back.
 * Tapping a row opens the login prompt, the membership screen, the listen screen or the reader,
 * depending on the article and the user.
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
import com.cn.rallazo.BookShelfCollectionShelfArticleAdapter;
import com.cn.app.ListenReaderApp;
import com.cn.ixdavik.APPConfig;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Article;
import com.cn.model.CollectionArticle;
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
 * 书架——>收藏文章
 * 
 */
public class BookShelfCollectionArticleFragment extends BaseFragment
		implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView mListView;

	private View loadingLayout;
	private TextView loadingTextView;
	private ProgressBar loadingProgressBar;

	/**
	 * data holds only the latest parsed page, while allData is the accumulated list the adapter
	 * shows.
	 */
	private List<CollectionArticle> data;
	private List<CollectionArticle> allData;
	private BookShelfCollectionShelfArticleAdapter shelfAdapter;
	private ILoadingLayout footer;

	/**
	 * Zero-based page index put in the request path. Pull-up increments it and a failed request
	 * steps it back.
	 */
	private int pageNo = 0;
	private int pageSize = 10;
	/**
	 * Cleared when a page comes back shorter than pageSize, and set again only by pull-down.
	 */
	private boolean hasMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_collection_article, null);
		mListView = (PullToRefreshListView) v
				.findViewById(R.id.collection_article_list);
		
		loadingLayout = v.findViewById(R.id.include_loading_layout);
		loadingTextView = (TextView) v.findViewById(R.id.include_loading_text);
		loadingProgressBar = (ProgressBar) v
				.findViewById(R.id.include_loading_progress);
		initListView();
		return v;
	}

	private void initListView() {
		
		// The proxy covers only the end loading layout, so setLoadingLayout changes the pull-up
		// footer label and not the header.
		footer = mListView.getLoadingLayoutProxy(false, true);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ListenReaderApp.isLogin()) {
			// shelfAdapter is null only while nothing has loaded since the start or a pull-down.
			// Otherwise the view was recreated, so the kept adapter is attached again.
			if (shelfAdapter == null && mContext != null) {
				getDataFromServer();
			} else {
				mListView.setAdapter(shelfAdapter);
				loadingLayout.setVisibility(View.GONE);
			}
		} else {
			loadingFail();
		}
	}
	
	private void getDataFromServer() {
		// For user 42 on page 1, the request path ends in /42/1/10.
		ListenReaderClient.get("http://203.0.113.10/collection/article/list"
				+ getParams(), null, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Result result = JSON.parseObject(responseString, Result.class);
				if (result.isSuccess()) {
					data = JSON.parseArray(result.getList(),
							CollectionArticle.class);
					setList();
					LogUtil.d(TAG, "" + (data == null ? 0 : data.size()));
				} else {
					mListView.onRefreshComplete();
					ToastUtil.showToast(mContext, result.getMessage());
					// Undoes the page a pull-up advanced, so the next pull-up asks for the same
					// page again. Page 0 is never taken below zero.
					if (pageNo > 0) {
						pageNo--;
					}
					loadingFail();
				}

			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if (pageNo > 0) {
					pageNo--;
				}
				LogUtil.e(TAG, throwable.toString());
				loadingFail();
				mListView.onRefreshComplete();
			}

		});
	}
	
	/**
	 * 填充数据
	 */
	private void setList() {
		// A null or empty page counts as no data and only ends the refresh, leaving hasMore and
		// pageNo unchanged.
		if (data != null && data.size() > 0) {
			setAdapter();
		} else {
			LogUtil.d(TAG, "未获取到数据");
			mListView.onRefreshComplete();
			loadingFail();
		}
	}

	private void setAdapter() {
		// A null adapter marks a first page, either the initial load or one after pull-down.
		// allData then becomes the parsed list itself, replacing what was shown before.
		if (shelfAdapter == null) {
			allData = data;
			shelfAdapter = new BookShelfCollectionShelfArticleAdapter(mContext,
					allData);
			mListView.setAdapter(shelfAdapter);
			mListView.onRefreshComplete();
		} else {
			// Later pages are appended, and the adapter's count is set to the new size before it
			// redraws.
			allData.addAll(data);
			shelfAdapter.setCount(allData.size());
			shelfAdapter.notifyDataSetChanged();
		}
		// A short page ends paging. With pageSize 10, a page of 7 sets hasMore false and switches
		// the footer to its no-more label.
		if (data.size() < pageSize) {
			hasMore = false;
			mListView.onRefreshComplete();
			setLoadingLayout();
		} else {
			mListView.onRefreshComplete();
		}
		loadingLayout.setVisibility(View.GONE);
	}
	
	private void loadingFail() {
		// allData is never reset, even by pull-down, so after any page has loaded a failure keeps
		// the current list and leaves these labels alone.
		if (allData == null) {
			loadingTextView.setText(R.string.no_data);
			loadingProgressBar.setVisibility(View.GONE);
			mListView.onRefreshComplete();
		}
	}

	private void initLoadingView() {
		if (allData == null) {
			loadingTextView.setText(R.string.loading);
			loadingProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private String getParams() {
		return "/" + ListenReaderApp.getLoginUserId()
				+ "/" + pageNo + "/" + pageSize;
	}
	
	private void setLoadingLayout() {
		if (hasMore) {
			footer.setRefreshingLabel("加载中...");
		} else {
			footer.setRefreshingLabel("没有更多了~");
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (ListenReaderApp.isLogin()) {
			hasMore = true;
			setLoadingLayout();
			pageNo = 0;
			shelfAdapter = null;
			initLoadingView();
			getDataFromServer();
		} else {
			loadingFail();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Without an adapter the first page has not loaded yet, so page 0 is requested again
		// instead of advancing.
		if (hasMore) {
			if (shelfAdapter != null) {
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
		// Rows are read at position - 1, so the first article is expected at list position 1. An
		// article counts as paid whenever getFree() is not 1.
		if (allData.get(position - 1).getArticle().getFree() != 1 && !ListenReaderApp.isVip()) {
			 
			// 收费 且 不是会员
			if (!ListenReaderApp.isLogin()) {
				doLogin();
			} else {
				doVip();
			}
		} else {
			// 免费 或 是会员
			if (allData.get(position - 1).getArticle().getAudio() != null) {
				// Articles with audio open the listen screen, wrapped in a one-item list under
				// extra_articles.
				Bundle bundle = new Bundle();
				List<Article> mArticles = new ArrayList<Article>();
				mArticles.add(allData.get(position - 1).getArticle());
				bundle.putSerializable("extra_articles",
						(Serializable) mArticles);
				Intent i = new Intent(getActivity(), ListenActivity.class);
				i.putExtras(bundle);
				startActivity(i);
			} else {
				// Articles without audio open the reader, with the article itself stored under
				// APPConfig.ARTICLE.
				Bundle bundle = new Bundle();
				bundle.putSerializable(APPConfig.ARTICLE, allData.get(position - 1).getArticle());

				Intent i = new Intent(mContext, ReaderActivity.class);
				i.putExtras(bundle);
				mContext.startActivity(i);

			}
		}
	}
}

/*
 * Shows the articles of one theme type, taken from the launching intent, in a pull-to-refresh list
 * that is loaded from the server one page at a time. A pull-down resets to page 0 and loads the
 * list again. A pull-up asks for the next page and adds it to the end. The fields pageNo, hasMore,
 * mAdapter and allData carry the paging state between the request callback and the two pull
 * handlers. A null mAdapter means that the next page to arrive starts a new list. A tapped item is
 * checked against free and VIP status, then opens the listen screen or the reader screen.
 */
package com.cn.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.rallazo.LookReaderBoutiqueListArticleAdapter;
import com.cn.app.ListenReaderApp;
import com.cn.ixdavik.APPConfig;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Article;
import com.cn.model.Result;
import com.cn.model.ThemeType;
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

public class ClassificationActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	
	/**
	 * Callers must put a ThemeType under this key, because processLogic reads it with no null
	 * check.
	 */
	private final  static  String EXTRA_THEME = "extra_themeType";
	
	
	private final static String TAG = ClassificationActivity.class.getName();


	/**
	 * The theme's id becomes the first paging path segment, and its name becomes the screen title.
	 */
	private ThemeType bean;
	private Button btnTopBarBack;
	private Button btnTopBarAction;
	private TextView tvTitle;

	private PullToRefreshListView mListView;

	private LookReaderBoutiqueListArticleAdapter mAdapter;
	
	/**
	 * Holds the page parsed from the latest successful response. It is replaced on each request
	 * and only added to allData in setList.
	 */
	private List<Article> data;
	
	/**
	 * The first non-empty page becomes this list itself, and later pages are added to it in place.
	 * It stays null until a page with items arrives, and loadingFail and initLoadingView check for
	 * that.
	 */
	private List<Article> allData;

	private View loadingLayout;
	
	private TextView loadingTextView;
	
	private ProgressBar loadingProgressBar;
	
	// 上滑加载
	private ILoadingLayout footer;

	private int pageNo = 0;
	private int pageSize = 10;

	/**
	 * Set false only when a successful response carries an empty list. While it is false, pull-up
	 * finishes at once without a request.
	 */
	private boolean hasMore = true;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_classification);
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnTopBarBack = (Button) findViewById(R.id.btn_back);
		btnTopBarAction = (Button) findViewById(R.id.btn_top_bar_action);
		mListView = (PullToRefreshListView) findViewById(R.id.classification_list);
		loadingLayout = findViewById(R.id.include_loading_layout);
		loadingTextView = (TextView) findViewById(R.id.include_loading_text);
		loadingProgressBar = (ProgressBar) findViewById(R.id.include_loading_progress);
	}

	@Override
	protected void setlistener() {
		btnTopBarBack.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		finish();
	}

	@Override
	protected void processLogic() {
		bean = (ThemeType) this.getIntent().getExtras().get(EXTRA_THEME);
		tvTitle.setText(bean.getName());
		btnTopBarAction.setVisibility(View.GONE);
		initListView();
	}
	
	private void initListView(){
		// With the arguments (false, true), the proxy covers only the pull-up end, so
		// setLoadingLayout changes the footer label and leaves the header alone.
		footer = mListView.getLoadingLayoutProxy(false, true);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A null adapter means no page has arrived since the start or a pull-down. On a return to
		// the screen, the kept adapter is reattached instead of fetching again.
		if (mAdapter == null)
			getDataFromServer();
		else{
			mListView.setAdapter(mAdapter);
			loadingLayout.setVisibility(View.GONE);
		}
			
	}

	/**
	 * Fetches the current page and routes the result. A page with items goes to setList. A
	 * successful but empty page sets hasMore false and shows the no-more footer label. A server
	 * error or network failure moves pageNo back by one, so the next pull-up asks for the same
	 * page again.
	 */
	private void getDataFromServer() {
		ListenReaderClient.get("http://203.0.113.10/article/list/byThemeTypeId" + getPageParams(), null,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Result result = JSON.parseObject(responseString,
								Result.class);
						if (result.isSuccess()) {
							data = JSON.parseArray(result.getList(),
									Article.class);
							if (data != null && !data.isEmpty()) {
								hasMore = true;
								setList();
							} else {
								hasMore = false;
								mListView.onRefreshComplete();
								setLoadingLayout();
								loadingFail();
							}
							LogUtil.d(TAG, (data == null ? 0 : data.size()) + "");
						} else {
							ToastUtil.showToast(mContext, result.getMessage());
							// Undoes the increment made in onPullUpToRefresh. The guard keeps page
							// 0 from going negative.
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
	
	/**
	 * The first page creates the adapter over allData. Later pages are added to allData and picked
	 * up by notifyDataSetChanged. Either way the full-screen loading layout is hidden.
	 */
	private void setList(){
		if (data != null && data.size() > 0) {
			if(mAdapter == null){
				allData = data;
				mAdapter = new LookReaderBoutiqueListArticleAdapter(mContext, allData);
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
			}else{
				allData.addAll(data);
				mAdapter.notifyDataSetChanged();
			}
			mListView.onRefreshComplete();
			loadingLayout.setVisibility(View.GONE);
		}
		else {
			LogUtil.d(TAG, "没有数据");
			mListView.onRefreshComplete();
			loadingFail();
		}
	}
	
	/**
	 * Only changes the placeholder while nothing has loaded. Once allData exists, a failed later
	 * page leaves the shown list as it is.
	 */
	private void loadingFail(){
		if(allData == null){
			loadingTextView.setText(R.string.no_data);
			loadingProgressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A pull-down clears mAdapter but not allData, so after the first successful load this does
	 * nothing.
	 */
	private void initLoadingView(){
		if(allData == null){
			loadingTextView.setText(R.string.loading);
			loadingProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private String getPageParams() {
		// For example, theme id 5 on page 2 gives "/5/2/10".
		return "/" + bean.getId() + "/" + pageNo + "/" + pageSize;
	}
	
	private void setLoadingLayout(){
		if(hasMore)
			footer.setRefreshingLabel(mContext.getResources().getString(
					R.string.loading));
		else
			footer.setRefreshingLabel(mContext.getResources().getString(
					R.string.no_more));
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		hasMore = true;
		setLoadingLayout();
		// Clearing the adapter makes the next setList replace allData with the new first page
		// instead of adding to the old list.
		mAdapter = null;
		pageNo = 0;
		initLoadingView();
		getDataFromServer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		System.out.println("hasMore--->>>>"+hasMore);
		if (hasMore) {
			// The page number advances before the request is sent, once an adapter exists. A
			// failed request moves it back.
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
		// List positions are one ahead of allData, so position 1 is allData[0]. A paid article
		// (free not 1) needs VIP: a logged-out user is sent to log in, and a logged-in user who is
		// not VIP is sent to the VIP screen.
		if (allData.get(arg2 - 1).getFree() != 1
				&& !ListenReaderApp.isVip()) {
			if (!ListenReaderApp.isLogin())
				doLogin();
			else
				doVip();
		} else {
			if (allData.get(arg2 - 1).getAudio() != null) {
				Bundle bundle = new Bundle();
				// A fresh ArrayList holding every loaded article is passed as the playlist,
				// together with the tapped index.
				List<Article> mArticles = new ArrayList<Article>();
				mArticles.addAll(allData);
				bundle.putInt("extra_play_index", arg2 - 1);
				bundle.putSerializable("extra_articles", (Serializable) mArticles);
				Intent i = new Intent(this, ListenActivity.class);
				i.putExtras(bundle);
				this.startActivity(i);
			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable(APPConfig.ARTICLE,
						allData.get(arg2 - 1));
				Intent i = new Intent(mContext, ReaderActivity.class);
				i.putExtras(bundle);
				mContext.startActivity(i);
			}
		}
	}
}

/*
 * Shows the article list of one periodical, taken from the intent, under a header with its cover,
 * name and date. The intent's flags pick the source: one of three paged server lists in the
 * pull-to-refresh view, or articles stored in the local database in a plain ListView. Pull-down
 * restarts at page 0, and pull-up moves to the next page until a short page ends paging. The
 * top-bar action posts a collection request that links this periodical to the logged-in user. Taps
 * open the reader or the listen screen, and server articles that are not free first need VIP.
 */
package com.cn.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.rallazo.DirectoryAdapter;
import com.cn.app.ListenReaderApp;
import com.cn.ixdavik.APPConfig;
import com.cn.ixdavik.ImageLoaderConfig;
import com.cn.db.ArticleDao;
import com.loopj.android.http.AsyncHttpClient;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Article;
import com.cn.model.CollectionPeriodical;
import com.cn.model.Periodical;
import com.cn.model.Result;
import com.cn.model.UserInfo;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ProgressUtil;
import com.cn.calnovan.TimeUtil;
import com.cn.calnovan.ToastUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class DirectoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private final String TAG = DirectoryActivity.class.getSimpleName();



	private ImageView mImageView;
	private TextView nameTextView;
	private TextView dateTextView;
	private TextView priceTextView;
	private PullToRefreshListView mListView;
	/**
	 * A plain list used only in LOCAL_FLAG mode. Its tap positions line up with localArticles with
	 * no offset.
	 */
	private ListView localListView;
	private DirectoryAdapter mAdapter;
	private Periodical periodical;
	protected Button btnTopBarBack;
	protected Button btnTopBarAction;
	protected TextView tvTitle;
	private int pageNo = 0;
	private int pageSize = 10;
	private ArticleDao articleDao;

	/**
	 * The launching intent's flags value, compared with the APPConfig flag constants to choose the
	 * data source in getArticles and the click path in onItemClick.
	 */
	private int flag;

	private boolean hasMore = true;
	private boolean isListen;
	/**
	 * Passed to DirectoryAdapter. It is true for a list built from the database, and set false
	 * before any server page is shown.
	 */
	private boolean isLocal;

	private List<Article> data;

	private List<Article> localArticles;

	/**
	 * Either localArticles, or the first server page with later pages added to it in place.
	 * onItemClick reads it for server mode.
	 */
	private List<Article> allData;

	// 上滑加载
	private ILoadingLayout footer;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_directory);
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnTopBarBack = (Button) findViewById(R.id.btn_back);
		btnTopBarAction = (Button) findViewById(R.id.btn_top_bar_action);
		mImageView = (ImageView) findViewById(R.id.directory_img);
		nameTextView = (TextView) findViewById(R.id.directory_name);
		dateTextView = (TextView) findViewById(R.id.directory_date);
		priceTextView = (TextView) findViewById(R.id.directory_price);
		mListView = (PullToRefreshListView) findViewById(R.id.directory_list);
		localListView = (ListView) findViewById(R.id.dirctory_local_list);
		footer = mListView.getLoadingLayoutProxy(false, true);
	}

	@Override
	protected void setlistener() {
		btnTopBarBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		btnTopBarAction.setOnClickListener(this);
		localListView.setOnItemClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_top_bar_action:
			// The collection request needs the logged-in user's id, so a logged-out user is sent
			// to LoginActivity instead.
			if(!ListenReaderApp.isLogin()){
				ToastUtil.showToast(mContext, "请您登录!");
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}else
				addCollectionPeriodical();
			break;
		default:
			break;
		}
	}


	@Override
	protected void processLogic() {
		tvTitle.setText("目录");
		btnTopBarAction.setText("收藏");
		// getData must run before initView, getArticles and getPageParams, because they all use
		// periodical and flag without checks. articleDao is created here and must exist before
		// getLocalArticles runs.
		getData();
		articleDao = new ArticleDao(this);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On a return to the screen, the kept adapter is reattached, so loaded pages are not
		// fetched again; with no adapter (nothing loaded since the start or a pull-down) they are.
		if (mAdapter == null)
			getArticles();
		else
			mListView.setAdapter(mAdapter);
	
	}

	private void getData() {
		Bundle extras = this.getIntent().getExtras();
		periodical = (Periodical) extras.get(APPConfig.PERIODICAL);
		isListen = extras.getBoolean(APPConfig.AUDIO);
		// Reads the intent's flags field itself, not an extra, and uses it as the mode selector.
		flag = this.getIntent().getFlags();
		LogUtil.d(TAG, periodical.getId() + "");
	}

	private void getLocalArticles() {
		// Not paged: every stored article of the periodical loads at once, and pageNo has no
		// effect here. If none are stored, mAdapter stays null, so each onResume queries the
		// database again.
		localArticles = articleDao.getAllArticleByPeriodicalID(periodical
				.getId());
		if (localArticles != null && localArticles.size() > 0) {
			isLocal = true;
			mAdapter = new DirectoryAdapter(this, localArticles, isLocal);
			localListView.setAdapter(mAdapter);
			allData = localArticles;
		}

	}

	private void getArticles() {
		// Both lists are hidden first and only the one for the current mode is shown again. A flag
		// that matches no constant leaves both hidden and loads nothing.
		localListView.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		String url;
		// The server list differs only in the trailing path segment 0, 1 or 2, chosen by flag.
		// Paging segments are appended in getDataFromServer.
		if (flag == APPConfig.BOOKSHELF_FLAG) {
			url = "http://203.0.113.10/article/list/byPeriodicalId/0";
			mListView.setVisibility(View.VISIBLE);
			getDataFromServer(url);
		} else if (flag == APPConfig.LOOK_FLAG) {
			url = "http://203.0.113.10/article/list/byPeriodicalId/1";
			mListView.setVisibility(View.VISIBLE);
			getDataFromServer(url);
		} else if (flag == APPConfig.LISTEN_FLAG) {
			url = "http://203.0.113.10/article/list/byPeriodicalId/2";
			mListView.setVisibility(View.VISIBLE);
			getDataFromServer(url);
		} else if (flag == APPConfig.LOCAL_FLAG) {
			localListView.setVisibility(View.VISIBLE);
			getLocalArticles();
		}
	}

	private void getDataFromServer(String url) {
		// A progress dialog is shown in onStart and dismissed in onFinish, which the handler calls
		// after either success or failure. A server error or a failure moves pageNo back by one,
		// so the next pull-up repeats that page.
		ListenReaderClient.get(url + getPageParams(), null,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Result result = JSON.parseObject(responseString,
								Result.class);
						if (result.isSuccess()) {
							data = JSON.parseArray(result.getList(),
									Article.class);
							// Cleared before setList so that a newly created adapter is built in
							// server mode.
							isLocal = false;
							setList();
							LogUtil.d(TAG, (data == null ? 0 : data.size()) + "");
						} else {
							mListView.onRefreshComplete();
							ToastUtil.showToast(mContext, result.getMessage());
							if (pageNo > 0) {
								pageNo--;
							}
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
					}

					@Override
					public void onStart() {
						super.onStart();
						ProgressUtil.showCustomProgressDialog(DirectoryActivity.this);
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						ProgressUtil.dismiss();
					}
					
				});
	}

	private String getPageParams() {
		// For example, periodical 12 on page 0 gives "/12/0/10", appended after the flag segment
		// of the chosen list path.
		return "/" + periodical.getId() + "/" + pageNo + "/" + pageSize;
	}

	private void setList() {
		if (data != null && data.size() > 0) {
			if (mAdapter == null) {
				allData = data;
				mAdapter = new DirectoryAdapter(mContext, allData, isLocal);
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
			} else {
				allData.addAll(data);
				mAdapter.notifyDataSetChanged();
			}
			// A page shorter than pageSize is treated as the last one; for example, 7 items set
			// hasMore false.
			if (data.size() < pageSize) {
				hasMore = false;
				mListView.onRefreshComplete();
				setLoadingLayout();
			} else {
				mListView.onRefreshComplete();
			}
		} else {
			// An empty page only ends the refresh indicator; hasMore keeps its previous value.
			LogUtil.d(TAG, "没有数据");
			mListView.onRefreshComplete();
		}
	}

	private void setLoadingLayout() {
		if (hasMore)
			footer.setRefreshingLabel(mContext.getResources().getString(
					R.string.loading));
		else
			footer.setRefreshingLabel(mContext.getResources().getString(
					R.string.no_more));
	}

	private void initView() {
		// The cover loads only when the periodical has a withMap. Its path is appended to the
		// server host, while name and date are always set.
		if (periodical != null && periodical.getWithMap() != null)
			ImageLoader
					.getInstance()
					.displayImage(
							"http://203.0.113.10"
									+ periodical.getWithMap().getPath(),
							mImageView, ImageLoaderConfig.options);
		nameTextView.setText(periodical.getName());
		dateTextView.setText(periodical.getPeriodicalDate());

	}

	/**
	 * Sends a collection record holding only the periodical id, the logged-in user's id and the
	 * current time. It is posted as a UTF-8 JSON body, and success or the server's message is
	 * shown as a toast.
	 */
	private void addCollectionPeriodical() {
		CollectionPeriodical myCollection = new CollectionPeriodical();
		// A new Periodical carrying only the id keeps the posted JSON down to the reference, not
		// the whole periodical.
		Periodical mperiodical = new Periodical();
		UserInfo userInfo = new UserInfo();
		mperiodical.setId(periodical.getId());
		LogUtil.d(TAG, periodical.getId() + "");
		userInfo.setId(ListenReaderApp.getLoginUserId());
		myCollection.setPeriodical(mperiodical);
		myCollection.setUserInfo(userInfo);
		myCollection.setCreateTime(TimeUtil.getNowTime());
		LogUtil.d(TAG, JSON.toJSONString(myCollection));
		StringEntity entity;
		try {
			// The constructor that takes a charset name declares the checked
			// UnsupportedEncodingException. Java always supports UTF-8, and the catch only prints
			// the trace.
			entity = new StringEntity(JSON.toJSONString(myCollection),
					"UTF-8");
			AsyncHttpClient client = ListenReaderClient.getAsyncHttpClient();
			client.post(mContext, "http://203.0.113.10/collection/periodical/add", entity,
					"application/json", new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							LogUtil.d(TAG, responseString);
							Result result = JSON.parseObject(responseString,
									Result.class);
							if (result.isSuccess()) {

								ToastUtil.showToast(mContext, "收藏成功!");

							} else {
								ToastUtil.showToast(mContext, result
										.getMessage());
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							LogUtil.d(TAG, "失败!" + throwable.getMessage());
							ToastUtil.showToast(mContext, "收藏失败!");
						}

						@Override
						public void onStart() {
							super.onStart();
							ProgressUtil.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							ProgressUtil.dismiss();
						}

					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		hasMore = true;
		setLoadingLayout();
		// With the adapter cleared, the reloaded first page replaces allData. In local mode,
		// getArticles reads the database again.
		mAdapter = null;
		pageNo = 0;
		getArticles();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasMore) {
			// The first pull-up with no adapter reloads page 0. Every later one advances the page
			// before the request is sent.
			if (mAdapter != null) {
				pageNo++;
			}
			getArticles();
		} else {
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		System.out.println("arg2--->>>" + arg2);
		System.out.println("allData.size()--->>>" + allData.size());
		// Local mode uses the tap position directly and skips the free and VIP check.
		if (flag == APPConfig.LOCAL_FLAG) {
			if (localArticles.get(arg2).getAudio() == null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(APPConfig.ARTICLE,localArticles.get(arg2));
				Intent i = new Intent(this, ReaderActivity.class);
				i.putExtras(bundle);
				this.startActivity(i);
			} else {
				Bundle bundle = new Bundle();
				List<Article> mArticles = new ArrayList<Article>();
				// Only the tapped article goes into the playlist, and no play index is put in the
				// bundle.
				mArticles.add(localArticles.get(arg2));
				bundle.putSerializable("extra_articles", (Serializable) mArticles);
				Intent i = new Intent(this, ListenActivity.class);
				i.putExtras(bundle);
				this.startActivity(i);
			}
		} else {
			// Pull-to-refresh positions are one ahead of allData, so position 1 is allData[0]. A
			// paid article needs VIP, and a logged-out user is sent to log in first.
			if (allData.get(arg2 - 1).getFree() != 1
					&& !ListenReaderApp.isVip()) {
				if (!ListenReaderApp.isLogin())
					doLogin();
				else
					doVip();

			} else {
				if (allData.get(arg2 - 1).getAudio() == null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable(APPConfig.ARTICLE,
							allData.get(arg2 - 1));
					Intent i = new Intent(this, ReaderActivity.class);
					i.putExtras(bundle);
					this.startActivity(i);
				} else {
					Bundle bundle = new Bundle();
					List<Article> mArticles = new ArrayList<Article>();
					mArticles.add(allData.get(arg2-1));
					bundle.putSerializable("extra_articles", (Serializable) mArticles);
					Intent i = new Intent(this, ListenActivity.class);
					i.putExtras(bundle);
					this.startActivity(i);
				}
			}
		}
	}

}

/*
 * Shows a two-column, pull-to-refresh grid of ThemeType entries fetched from the server. Tapping
 * an entry opens AmrListViewActivity with that entry. The first successful, non-empty response
 * fills allData and creates the adapter. A pull-down clears the adapter so that the next response
 * replaces the list. Until data arrives, a shared loading layout acts as the placeholder: it
 * switches to a no-data message on failure and is hidden once entries exist.
 */
package com.cn.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.rallazo.ClassificationAdapter;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Result;
import com.cn.model.ThemeType;
import com.cn.ui.fragment.LookClassificationFragment;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lovereader.R;

import java.util.List;

import org.apache.http.Header;

public class LoveCelebrityActivity extends BaseSlidingFragmentActivity implements PullToRefreshBase.OnRefreshListener2<GridView>,  AdapterView.OnItemClickListener{
	private static final String TAG = LookClassificationFragment.class.getName();
	/**
	 * List read by the adapter and by item clicks. It stays null until the first non-empty
	 * response, and loadingFail, initLoadingView and setlistener test that to tell a first load
	 * from a later one.
	 */
	private List<ThemeType> allData;
	/**
	 * Latest parsed response, replaced on each successful fetch before setList examines it.
	 */
	private List<ThemeType> data;
	private PullToRefreshGridView mListView; //listview上拉下拉
	private ClassificationAdapter mAdapter;
	/**
	 * Set false when a response holds fewer than 10 entries, and reset to true on each pull-down.
	 */
	private boolean hasMore = true; //是否有更多数据
	private View loadingLayout;
	private TextView loadingTextView;
	private ProgressBar loadingProgressBar;
	private static final String EXTRA_THEME = "extra_themeType";
	private GridView gridview;
	
	/**
	 * Needs mListView from loadViewLayout; it routes both pull gestures and item taps back to this
	 * activity.
	 */
	private void setListener() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.getRefreshableView().setNumColumns(2);
	}
	

	/**
	 * Every outcome ends the refresh indicator: failures and unsuccessful results do so here,
	 * successful ones through setList.
	 */
	private void getDataFromServer() {
		ListenReaderClient.get("http://203.0.113.10/themeType/list/all/3", null, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "错误信息:" + throwable.toString());
				mListView.onRefreshComplete();
				loadingFail();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Result result = JSON.parseObject(responseString, Result.class);
				if(result.isSuccess()){
					data = JSON.parseArray(result.getList(), ThemeType.class);
					System.out.println("data.size()"+(data == null ? 0 : data.size()));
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
	
	/**
	 * Builds the adapter only when none exists, so after a pull-down, which clears mAdapter, the
	 * new response replaces allData. A null or empty list takes the failure path instead.
	 */
	private void setList() {
		if (data != null && data.size() > 0) { // 非空
			if(mAdapter == null) {
				allData = data;
				mAdapter = new ClassificationAdapter(mContext, allData);
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
			}
			// For example, 7 entries clear hasMore, while 10 or more keep it.
			if (data.size() < 10) { // 没有更多了
				hasMore = false;
				mListView.onRefreshComplete();
			} else {
				mListView.onRefreshComplete();
			}
			loadingLayout.setVisibility(View.GONE); // 隐藏加载提示
		} else {
			LogUtil.d(TAG, "没有数据");
			mListView.onRefreshComplete();
			loadingFail();
		}
	}

	/**
	 * The no-data text appears only if nothing was ever loaded; after an earlier success, a failed
	 * refresh leaves the existing grid on screen.
	 */
	private void loadingFail() {
		if (allData == null) {
			loadingTextView.setText(R.string.no_data);
			loadingProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_love_celebrity);
		mListView = (PullToRefreshGridView) findViewById(R.id.classification_list);
		loadingLayout = findViewById(R.id.include_loading_layout);
		loadingTextView = (TextView) findViewById(R.id.include_loading_text);
		loadingProgressBar = (ProgressBar) findViewById(R.id.include_loading_progress);
	}

	@Override
	protected void findViewById() {
		topbar_search_btn = (ImageButton) findViewById(R.id.top_bar_search_btn);
		topbar_title_img = (ImageButton) findViewById(R.id.top_bar_title_img);
		top_text_title = (TextView) findViewById(R.id.top_text_title);
		topbar_search_btn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setlistener() {
		topbar_search_btn.setOnClickListener(this);
		topbar_title_img.setOnClickListener(this);
		
		setListener();
		// Fetches only while nothing is held; otherwise it reattaches the existing adapter and
		// hides the placeholder.
		if (allData == null) {
			getDataFromServer();
		} else {
			mListView.setAdapter(mAdapter);
			loadingLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.top_bar_title_img:
			// The title button opens the menu when it is hidden and toggles it otherwise.
			if(!isShowMenu){
				showMenu();
			}else{
				toggle();
			}
			break;
		case R.id.top_bar_search_btn:
			Intent intent = new Intent(mContext, PlayActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		initTopBar();
	}
	
	/******************************************
	 * 初始化顶部栏
	 ******************************************/
	private void initTopBar() {
		setTitleDiy("爱名人", top_text_title);
		transfermsg();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes allData directly, and the chosen ThemeType travels as a serializable
		// extra under EXTRA_THEME.
		ThemeType themeType=allData.get(position);
		Intent intent = new Intent();
		intent.setClass(mContext, AmrListViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_THEME, themeType);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Clearing mAdapter makes setList rebuild the adapter and replace allData with the new
		// response.
		hasMore = true;
		mAdapter = null;
		initLoadingView();
		getDataFromServer();
	}

	private void initLoadingView() {
		if (allData == null) {
			loadingTextView.setText(R.string.loading);
			loadingProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		
	}
	
	@Override
	public void transfermsg() {
		System.out.println("由Activity传输过来的信息");	
		super.transfermsg();
	}
	
	@Override
	protected void onResume() {
		// Runs transfermsg on every return to the screen, before the superclass resume.
		transfermsg();
		super.onResume();
	}
}

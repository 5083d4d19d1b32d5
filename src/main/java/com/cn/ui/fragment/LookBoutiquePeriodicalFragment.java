/*
 * Shows a three-column grid of boutique periodicals, loaded page by page with pageSize 12 and
 * added to one list shared with the adapter. onResume starts the first request only when no
 * adapter is cached; otherwise it reattaches the adapter. Pull-up fetches the next page while
 * hasMore holds, and pull-down resets pageNo and drops the adapter so the next result rebuilds the
 * grid. Failed requests step pageNo back and show the no-data text only if nothing has loaded yet.
 * A click opens the periodical's directory when it is free or the user is a VIP.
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
import com.cn.rallazo.LookReaderBoutiqueListPeriodicalAdapter;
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
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lovereader.R;

import java.util.List;

import org.apache.http.Header;

/**
 * 窥视精品--刊物
 * 
 */
public class LookBoutiquePeriodicalFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {

	private static final String TAG = LookBoutiquePeriodicalFragment.class.getName();

	// 要加载的数据
	private List<Periodical> data;

	// 全局数据源
	private List<Periodical> allData;

	// 适配器
	private LookReaderBoutiqueListPeriodicalAdapter mAdapter;

	// 有没有更多数据
	private boolean hasMore;

	// 上拉刷新的布局
	private ILoadingLayout footer;

	// 起始页
	private int pageNo = 0;

	// 每页多少条数据
	private int pageSize = 12;

	/**
	 * Despite its name, mListView is a pull-to-refresh grid; loadingLayout and its text and
	 * progress bar are the placeholder shown until the first page arrives.
	 */
	private PullToRefreshGridView mListView;
	private View loadingLayout;
	private TextView loadingTextView;
	private ProgressBar loadingProgressBar;

	/**
	 * hasMore starts true so that the first pull-up may request a page.
	 */
	public LookBoutiquePeriodicalFragment(){
		hasMore = true;
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =inflater.inflate(R.layout.fragment_look_boutique_periodical,null);

		mListView = (PullToRefreshGridView) v.findViewById(R.id.look_boutique_periodical_list);
		loadingLayout = v.findViewById(R.id.include_loading_layout);
		loadingTextView = (TextView) v.findViewById(R.id.include_loading_text);
		loadingProgressBar = (ProgressBar) v.findViewById(R.id.include_loading_progress);

		initListView();
		return v;
	}

	/**
	 * Only the pull-up end's loading layout is taken as footer, so setLoadingLayout relabels that
	 * end alone.
	 */
	private void initListView(){
		// 上拉刷新的布局
		footer = mListView.getLoadingLayoutProxy(false, true);
		
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
		// 设置GridView的列数
		mListView.getRefreshableView().setNumColumns(3);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mAdapter stays null until one non-empty page has arrived since the start or a pull-down.
		// After that, a recreated view gets the cached adapter back and does not fetch again.
		if (mAdapter == null) {
			getDataFromServer();
		} else {
			mListView.setAdapter(mAdapter);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/******************************
	 *从网络获取数据
	 ******************************/
	private void getDataFromServer() {
		// Requests are addressed by path, not query: pageNo 1 with pageSize 12 gives
		// .../look/1/12.
		ListenReaderClient.get("http://203.0.113.10/periodical/list/fineAppreciation/look" + getParams(),
				null,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						Result result = JSON.parseObject(responseString, Result.class);
						// A successful result carries a list string that fastjson parses into
						// Periodical objects.
						if (result.isSuccess()) {
							data = JSON.parseArray(result.getList(), Periodical.class);

							if (data != null && !data.isEmpty()) {
								hasMore = true;
								setList();
							} else {
								// An empty page sets hasMore false, so later pull-ups only close
								// the indicator, and the footer label reads no_more.
								hasMore = false;
								mListView.onRefreshComplete();
								setLoadingLayout();
								loadingFail();
							}

							// Logs the number of periodicals received, or 0 when parsing gave
							// null.
							LogUtil.d(TAG, (data == null ? 0 : data.size())+"");

						} else {
							mListView.onRefreshComplete();
							ToastUtil.showToast(mContext, result.getMessage());
							// Undoes the pageNo++ done by onPullUpToRefresh so the same page is
							// requested next time; page 0 stays at 0.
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
						// Same rollback as a rejected result; here the placeholder is updated
						// before the refresh indicator is closed.
						if (pageNo > 0) {
							pageNo--;
						}
						loadingFail();
						mListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Reached from onSuccess with a non-empty page only. With no adapter, the page list itself
	 * becomes allData and backs a new adapter; otherwise the page is appended and the grid is
	 * notified. Example: pages of 12 and 5 give 17 periodicals in allData.
	 */
	private void setList(){
		if (data == null || data.size() <= 0) {
			LogUtil.d(TAG, "没有数据");
			mListView.onRefreshComplete();
			loadingFail();
		}else {
			if (mAdapter == null) {
				allData = data;
				mAdapter = new LookReaderBoutiqueListPeriodicalAdapter(mContext, allData);
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
			} else {
				allData.addAll(data);
				mAdapter.notifyDataSetChanged();
			}
			mListView.onRefreshComplete();
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 数据加载失败调用
	 */
	private void loadingFail() {
		// Does nothing once any page has been loaded, so a failed later page keeps the current
		// grid on screen.
		if (allData == null) {
			loadingTextView.setText(R.string.no_data);
			loadingProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始加载显示的布局
	 */
	private void initLoadingView() {
		if (allData == null) {
			loadingTextView.setText(R.string.loading);
			loadingProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/***********************
	 * 拼接请求url的参数
	 ***********************/
	private String getParams() {
		StringBuilder paramString = new StringBuilder();
		paramString.append("/" + pageNo);
		paramString.append("/" + pageSize);
		return paramString.toString();
	}

	/***********************
	 * 增加数据时footer布局
	 ***********************/
	private void setLoadingLayout() {
		// The footer label follows hasMore: loading while pages may remain, no_more after an empty
		// page.
		if (hasMore) {
			footer.setRefreshingLabel(mContext.getResources().getString(
					R.string.loading));
		} else {
			footer.setRefreshingLabel(mContext.getResources().getString(
					R.string.no_more));
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		hasMore = true;
		setLoadingLayout();
		// With mAdapter null, setList treats the next page as a fresh start and replaces allData
		// rather than appending to it.
		mAdapter = null;
		pageNo = 0;
		initLoadingView();
		getDataFromServer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (hasMore) {
			// Until the first page is shown there is no adapter, so pageNo stays at 0 and the
			// first page is retried.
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
		// Grid positions map straight to allData indices. Free or VIP access opens
		// DirectoryActivity with APPConfig.LOOK_FLAG added to the intent flags and the periodical
		// under APPConfig.PERIODICAL; otherwise doLogin or doVip is chosen by login state.
		if (allData.get(position).getFree() == 1 ||
				ListenReaderApp.isVip()) { // 该刊物免费或用户是会员
			Intent i = new Intent(getActivity(),DirectoryActivity.class);
			i.addFlags(APPConfig.LOOK_FLAG);
			Bundle b = new Bundle();
			b.putSerializable(APPConfig.PERIODICAL, allData.get(position));
			LogUtil.d(TAG, allData.get(position).getId());
			i.putExtras(b);
			startActivity(i);
		} else {
			if (!ListenReaderApp.isLogin()) { // 是否登录
				doLogin();
			} else {
				doVip();
			}
		}
	}
}

/*
 * Pages through the latest released articles in a pull-to-refresh list, and opens a tapped article
 * in ReaderActivity when it is free or the user is a VIP. Each request appends the
 * /pageNo/pageSize path built by getParams. A pull-down resets pageNo to 0 and clears mAdapter so
 * the reply replaces the list, while a pull-up advances pageNo so the reply is appended to
 * allData. An empty page sets hasMore to false; after that, pull-ups only end the refresh, and the
 * footer label follows hasMore. On a server error or a failed request pageNo is stepped back, so
 * the next pull-up asks for the same page again.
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
import com.cn.rallazo.LookReaderNewestListArticleAdapter;
import com.cn.app.ListenReaderApp;
import com.cn.ixdavik.APPConfig;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Article;
import com.cn.model.Result;
import com.cn.ui.activity.ReaderActivity;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ToastUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lovereader.R;

import java.util.List;

import org.apache.http.Header;

/**
 * 看一看最新发布的文章fragment
 */
public class LookNewestArticleFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private static final String TAG = LookNewestArticleFragment.class.getName();
    private PullToRefreshListView mListView;
    private LookReaderNewestListArticleAdapter mAdapter;
    /**
     * Holds the items of the most recent reply; allData holds every page shown so far and backs
     * the adapter.
     */
    private List<Article> data;
    private List<Article> allData;
    /**
     * Page index sent in the request path; it starts at 0 and a pull-down resets it there.
     */
    private int pageNo = 0;
    private int pageSize = 10;
    private boolean hasMore = true;
    private ILoadingLayout footer;
    private View loadingLayout;
    private TextView loadingTextView;
    private ProgressBar loadingProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_look_newest_article, null);
        mListView = (PullToRefreshListView) v.findViewById(R.id.look_newest_article_list);
        loadingLayout = v.findViewById(R.id.include_loading_layout);
        loadingTextView = (TextView) v.findViewById(R.id.include_loading_text);
        loadingProgressBar = (ProgressBar) v.findViewById(R.id.include_loading_progress);
        initListView();
        return v;
    }

    /**
     * 初始化listView的配置
     */
    private void initListView() {
        // Proxy for the end loading layout only (start false, end true), so label changes affect
        // the pull-up footer and not the pull-down header.
        footer = mListView.getLoadingLayoutProxy(false, true);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null adapter means nothing has come back since the start or a pull-down. Otherwise the
        // kept list and adapter are reattached without a request.
        if (mAdapter == null) {
            getDataFromServer();
        } else {
            mListView.setAdapter(mAdapter);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer() {
        ListenReaderClient.get("http://203.0.113.10/article/list/latestReleased/look" + getParams(), null, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] responseHeaders, String responseString) {
                Result result = JSON.parseObject(responseString, Result.class);
                if (result.isSuccess()) {
                    data = JSON.parseArray(result.getList(), Article.class);
                    // A successful but empty page ends the list: hasMore goes false, the footer
                    // shows the no-more label, and loadingFail shows no data only if nothing was
                    // loaded before. pageNo keeps its advanced value in this case.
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
                    mListView.onRefreshComplete();
                    // Undoes the pull-up's increment so a retry requests the same page; the guard
                    // keeps pageNo from going below 0 when the first page fails.
                    if (pageNo > 0) {
                        pageNo--;
                    }
                    loadingFail();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, throwable.toString());
                mListView.onRefreshComplete();
                if (pageNo > 0) {
                    pageNo--;
                }
                loadingFail();
            }
        });
    }

    /**
     * 设置数据
     */
    private void setList() {
        if (data != null && data.size() > 0) {
            // A null adapter means the first page or a pull-down, so the reply becomes allData
            // with a new adapter. Otherwise the page is appended, for example 10 shown plus 10
            // more gives 20 rows.
            if (mAdapter == null) {
                allData = data;
                mAdapter = new LookReaderNewestListArticleAdapter(mContext, allData);
                mListView.setAdapter(mAdapter);
                mListView.onRefreshComplete();
            } else {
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

    /**
     * 设置请求参数
     * 
     * @return 请求参数
     */
    private String getParams() {
        // With pageNo 2 and pageSize 10 this returns /2/10, which is appended to the list URL.
        return "/" + pageNo + "/" + pageSize;

    }

    /**
     * 设置底部加载界面
     */
    private void setLoadingLayout() {
        // Only changes the label shown while the footer is refreshing; it does not stop a pull-up
        // from calling onPullUpToRefresh.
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
        // The footer label is reset before the request. Clearing mAdapter and setting pageNo to 0
        // then make the reply replace the list, starting from the first page.
        mAdapter = null;
        pageNo = 0;
        initLoadingView();
        getDataFromServer();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (hasMore) {
            // pageNo advances only once a page has been shown; if nothing has loaded, a pull-up
            // requests the current page again instead of skipping it.
            if (mAdapter != null) {
                pageNo++;
            }
            getDataFromServer();
        } else {
            // With hasMore false, no request is sent and only the refresh animation is ended.
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position - 1 maps the clicked row into allData. Articles with getFree() == 1 open for
        // anyone and the others only for VIPs. Otherwise the user is sent to doLogin when not
        // logged in, or to doVip when logged in.
        if (allData.get(position - 1).getFree() == 1 || ListenReaderApp.isVip()) {
            Bundle bundle = new Bundle();
            // The article reaches ReaderActivity as a Serializable extra under APPConfig.ARTICLE.
            bundle.putSerializable(APPConfig.ARTICLE, allData.get(position - 1));
            Intent i = new Intent(getActivity(), ReaderActivity.class);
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

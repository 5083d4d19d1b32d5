/*
 * Shows a paged list of articles for the ThemeType passed in the launching Intent, loaded from the
 * server ten at a time with pull-to-refresh. onResume starts the first request. getDataFromServer
 * builds the page URL from the shared pageNo, and its callback hands each non-empty page to
 * setList, which either attaches a new adapter or appends to allData. Pull-down clears mAdapter
 * and pageNo so the next page replaces the list. Pull-up advances pageNo, which moves back by one
 * on failure. Tapping an article opens the listening or reading screen when it is free or the user
 * is VIP, and otherwise asks for login or VIP.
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
import com.cn.rallazo.AmrListViewArticleAdapter;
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

/**
 * @description 栏目页
 */
public class AmrListViewActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private static final String TAG = ClassificationActivity.class.getName();
    /**
     * Zero-based page index placed in the request path. Pull-up advances it only once an adapter
     * exists, and a failed request moves it back, never below 0.
     */
    private int pageNo = 0;
    private int pageSize = 10;
    /**
     * Cleared when a successful response holds an empty list. While it is false, pull-up makes no
     * request and the footer reads no_more; pull-down sets it back to true.
     */
    private boolean hasMore = true;
    private AmrListViewArticleAdapter mAdapter;
    /**
     * The page parsed from the latest response, which setList reads.
     */
    private List<Article> data;
    /**
     * Rows shown by mAdapter. The first page after a reset is adopted as this list, and later
     * pages are appended to it. It stays null until the first non-empty page, which is how
     * loadingFail and initLoadingView tell that nothing has been shown yet. Pull-down does not
     * clear it.
     */
    private List<Article> allData;
    /**
     * The launching Intent must carry a ThemeType under this key, because processLogic casts it
     * and reads its name at once.
     */
    private static final String EXTRA_THEME = "extra_themeType";
    private Button btnTopBarAction;
    private Button btnTopBarBack;
    private PullToRefreshListView mListView;
    /**
     * Label proxy for the pull-up (end) loading view only, used by setLoadingLayout.
     */
    private ILoadingLayout footer;
    private TextView tvTitle;
    private ThemeType bean;
    private View loadingLayout;
    private TextView loadingTextView;
    private ProgressBar loadingProgressBar;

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
        // Only the back button is given this listener, so any click closes the screen.
        finish();

    }

    @Override
    protected void processLogic() {
        bean = (ThemeType) getIntent().getExtras().get(EXTRA_THEME);
        tvTitle.setText(bean.getName());
        btnTopBarAction.setVisibility(View.GONE);
        initListView();

    }

    private void initListView() {
        footer = mListView.getLoadingLayoutProxy(false, true);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter stays null until the first non-empty page arrives since the start or a
        // pull-down. When the activity is resumed after that, the existing adapter is reattached
        // instead of refetching, so the pages already loaded are kept.
        if (mAdapter == null) {
            getDataFromServer();
        } else {
            mListView.setAdapter(mAdapter);
            loadingLayout.setVisibility(View.GONE);
        }
    }


    private void getDataFromServer() {
        // The path is fixed when the call is made; for example, theme id 5 on page 2 gives
        // /5/2/10. The handler runs later and reads the shared fields as they are at that time.
        ListenReaderClient.get("http://203.0.113.10/article/list/byThemeTypeId" + getPageParams(), null,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        System.out.println("responseString--->>>" + responseString);
                        Result result = JSON.parseObject(responseString,
                                Result.class);
                        // A successful result carries the page as a JSON string in getList, which
                        // is parsed a second time into Article objects.
                        if (result.isSuccess()) {
                            data = JSON.parseArray(result.getList(),
                                    Article.class);
                            // An empty or null page ends paging: hasMore goes false, the footer
                            // switches to no_more, and the no-data text appears only if no page
                            // has been shown yet.
                            if (data != null && !data.isEmpty()) {
                                hasMore = true;
                                setList();
                            } else {
                                hasMore = false;
                                mListView.onRefreshComplete();
                                setLoadingLayout();
                                loadingFail();
                            }
                            // Logs the page size, or 0 when parsing gave null.
                            LogUtil.d(TAG, (data == null ? 0 : data.size()) + "");
                        } else {
                            ToastUtil.showToast(mContext, result.getMessage());
                            // Undoes the pull-up's increment so the same page is requested again.
                            // For example, a failed page 3 leaves pageNo at 2, and the next
                            // pull-up retries page 3.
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
                        // A network or HTTP failure is handled like an unsuccessful result, except
                        // that no toast is shown.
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
     * With no adapter, the page list itself becomes allData and a new adapter is attached,
     * replacing whatever the list showed. Otherwise the page is appended and the adapter is
     * notified.
     */
    private void setList() {
        if (data != null && data.size() > 0) {
            if (mAdapter == null) {
                allData = data;
                mAdapter = new AmrListViewArticleAdapter(mContext, allData);
                mListView.setAdapter(mAdapter);
                mListView.onRefreshComplete();
            } else {
                allData.addAll(data);
                mAdapter.notifyDataSetChanged();
            }
            mListView.onRefreshComplete();
            // Hides the loading placeholder once rows exist.
            loadingLayout.setVisibility(View.GONE);
        } else {
            LogUtil.d(TAG, "没有数据");
            mListView.onRefreshComplete();
            loadingFail();
        }
    }

    /**
     * Switches the placeholder to no-data text and hides the spinner, but only before any page has
     * loaded. Later failures leave the shown rows untouched.
     */
    private void loadingFail() {
        if (allData == null) {
            loadingTextView.setText(R.string.no_data);
            loadingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the placeholder back to the loading text with a visible spinner, again only while
     * allData is null.
     */
    private void initLoadingView() {
        if (allData == null) {
            loadingTextView.setText(R.string.loading);
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the path suffix /themeId/pageNo/pageSize. It needs bean, so it only works after
     * processLogic.
     */
    private String getPageParams() {
        return "/" + bean.getId() + "/" + pageNo + "/" + pageSize;

    }

    /**
     * The footer label follows hasMore: loading while more pages may exist, and no_more after an
     * empty page.
     */
    private void setLoadingLayout() {
        if (hasMore) {
            footer.setRefreshingLabel(mContext.getResources().getString(
                    R.string.loading));
        } else {
            footer.setRefreshingLabel(mContext.getResources().getString(
                    R.string.no_more));
        }
    }

    /**
     * Paging is reset before fetching because getDataFromServer builds the URL from pageNo at call
     * time. Clearing mAdapter makes setList replace allData with the new first page instead of
     * appending to it.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        hasMore = true;
        setLoadingLayout();
        mAdapter = null;
        pageNo = 0;
        initLoadingView();
        getDataFromServer();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        System.out.println("hasMore--->>>>"+hasMore);
        if (hasMore) {
            // Requests the next page only while the last response was non-empty, and the first
            // page again while no adapter exists. A failed request moves pageNo back.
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
        // Positions are offset by one because PullToRefreshListView puts its header row at
        // position 0, so position 1 is allData index 0.
        if (allData.get(arg2 - 1).getFree() == 1 || ListenReaderApp.isVip()) {
            if (allData.get(arg2 - 1).getAudio() != null) {
                // An article with audio opens ListenActivity with a one-element list under
                // extra_articles. ArrayList is Serializable, so the cast holds.
                Bundle bundle = new Bundle();
                List<Article> mArticles = new ArrayList<Article>();
                mArticles.add(allData.get(arg2 - 1));
                bundle.putSerializable("extra_articles", (Serializable) mArticles);
                Intent i = new Intent(this, ListenActivity.class);
                i.putExtras(bundle);
                startActivity(i);
            } else {
                // An article without audio opens ReaderActivity with the single article under
                // APPConfig.ARTICLE.
                Bundle bundle = new Bundle();
                bundle.putSerializable(APPConfig.ARTICLE, allData.get(arg2 - 1));
                Intent i = new Intent(mContext, ReaderActivity.class);
                i.putExtras(bundle);
                mContext.startActivity(i);
            }
        } else {
            // A locked article sends a logged-out user to doLogin and a logged-in user without VIP
            // to doVip.
            if (!ListenReaderApp.isLogin()) {
                doLogin();
            } else {
                doVip();
            }

        }

    }
}

/*
 * Shows the comments on the Article passed under the "article" extra, fetched ten per page by
 * article name with pull-to-refresh, and opens AddCommentsActivity to write one. Each onResume
 * reruns the pull-down path, so the list is rebuilt from page 0 on first display and on every
 * return. Responses flow through setList, which attaches a new adapter for the first page or
 * appends later pages to allData. setList also ends paging when a page is shorter than pageSize.
 * pageNo, hasMore, mAdapter and allData are shared between the pull handlers and the asynchronous
 * response callbacks.
 */
package com.cn.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.rallazo.ArticleCommentsAdapter;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Article;
import com.cn.model.Comments;
import com.cn.model.Result;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ToastUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lovereader.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;

/**
 * @description 评论页
 */
public class ArticleComments extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = ArticleComments.class
            .getName();
    /**
     * Zero-based page index in the request path. It is advanced on pull-up once an adapter exists,
     * and moved back by one, not below 0, when a request fails.
     */
    private int pageNo = 0;
    private int pageSize = 10;
    /**
     * Cleared by a short page in setList and reset to true on each pull-down. While it is false,
     * pull-up only stops the refresh animation.
     */
    private boolean hasMore = true;
    private ArticleCommentsAdapter mAdapter;
    private List<Comments> data;
    /**
     * Rows shown by mAdapter. It is null until the first non-empty page and is not cleared by
     * pull-down, so the placeholder helpers act only before anything has been shown.
     */
    private List<Comments> allData;
    private Button btnTopBarAction;
    private Button btnTopBarBack;
    private Button addCommentBtn;
    private PullToRefreshListView mListView;
    private ILoadingLayout footer;
    private TextView tvTitle;
    /**
     * Taken from the launching Intent. Its name forms the request path, and the same object is
     * forwarded to AddCommentsActivity.
     */
    private Article article;
    private View loadingLayout;
    private TextView loadingTextView;
    private ProgressBar loadingProgressBar;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_article_comments);
    }

    @Override
    protected void findViewById() {
        loadingLayout = findViewById(R.id.include_loading_layout);
        loadingTextView = (TextView) findViewById(R.id.include_loading_text);
        loadingProgressBar = (ProgressBar) findViewById(R.id.include_loading_progress);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnTopBarBack = (Button) findViewById(R.id.btn_back);
        btnTopBarAction = (Button) findViewById(R.id.btn_top_bar_action);
        addCommentBtn = (Button) findViewById(R.id.article_comments_add);
        mListView = (PullToRefreshListView) findViewById(R.id.article_comments_list);
    }

    @Override
    protected void setlistener() {
        btnTopBarBack.setOnClickListener(this);
        addCommentBtn.setOnClickListener(this);

    }

    @Override
    protected void onClickEvent(View v) {
        // The add button opens AddCommentsActivity with the article under "article", and the back
        // button closes the screen.
        switch (v.getId()) {
            case R.id.article_comments_add:
                Intent i = new Intent(this, AddCommentsActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("article", article);
                i.putExtras(b);
                startActivity(i);
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void processLogic() {
        tvTitle.setText("评论");
        btnTopBarAction.setVisibility(View.GONE);
        // The Intent must carry an Article under "article", because getPageParams reads its name
        // on the first request.
        article=(Article) getIntent().getExtras().get("article");
        initListView();

    }

    private void initListView() {
        footer = mListView.getLoadingLayoutProxy(false, true);
        mListView.setOnRefreshListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rebuilds the list from its first page, as a pull-down does, so returning
        // from AddCommentsActivity reloads the comments.
        onPullDownToRefresh(mListView);
    }

    private void getDataFromServer() {
        // The path suffix comes from getPageParams and is fixed at call time; the handler runs
        // later.
        ListenReaderClient.get("http://203.0.113.10/comments/listByArticleName" + getPageParams(), null,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        Result result = JSON.parseObject(responseString,
                                Result.class);
                        // Every successful page goes to setList, empty ones included, and an empty
                        // page does not clear hasMore.
                        if (result.isSuccess()) {
                            data = JSON.parseArray(result.getList(),
                                    Comments.class);
                            setList();
                            LogUtil.d(TAG, (data == null ? 0 : data.size()) + "");
                        } else {
                            ToastUtil.showToast(mContext, result.getMessage());
                            // Undoes the pull-up's increment so the next pull-up requests the same
                            // page again; for example, a failed page 2 returns pageNo to 1.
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

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }


    /**
     * With no adapter, the page list becomes allData and a new adapter replaces whatever was
     * shown. Otherwise the page is appended and the adapter is notified.
     */
    private void setList() {
        if (data != null && data.size() > 0) {
            if (mAdapter == null) {
                allData = data;
                mAdapter = new ArticleCommentsAdapter(mContext, allData);
                mListView.setAdapter(mAdapter);
                mListView.onRefreshComplete();
            } else {
                allData.addAll(data);
                mAdapter.notifyDataSetChanged();
            }
            // A page shorter than pageSize is taken as the last one. For example, 7 comments clear
            // hasMore, and the footer shows "no more" so later pull-ups make no request.
            if (data.size() < pageSize) {
                hasMore = false;
                mListView.onRefreshComplete();
                setLoadingLayout();
            } else {
                mListView.onRefreshComplete();
            }
            loadingLayout.setVisibility(View.GONE);
        } else {
            // For a null or empty page, the refresh animation stops, and the no-data text shows
            // only if nothing has loaded.
            LogUtil.d(TAG, "没有数据");
            mListView.onRefreshComplete();
            loadingFail();
        }
    }

    /**
     * Shows the no-data text and hides the spinner only while allData is null. Once rows exist,
     * failures leave the screen as it is.
     */
    private void loadingFail() {
        if (allData == null) {
            loadingTextView.setText(R.string.no_data);
            loadingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the loading text and spinner, but only before the first page has arrived.
     */
    private void initLoadingView() {
        if (allData == null) {
            loadingTextView.setText(R.string.loading);
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds /name/pageNo/pageSize with the article name URL-encoded as UTF-8; page 1 ends in
     * /1/10. URLEncoder.encode needs a non-null name.
     */
    private String getPageParams() {
        String paramString = null;
        try {
            String name = URLEncoder.encode(article.getName(),"UTF-8");
            paramString = "/" + URLEncoder.encode(name,"UTF-8") + "/" + pageNo + "/"
                    + pageSize;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return paramString;

    }

    /**
     * The footer label follows hasMore: loading while pages may remain, and no_more after a short
     * page.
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
     * The reset comes first because getDataFromServer reads pageNo when it builds the URL. With
     * mAdapter null, the first page replaces allData.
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
        // While hasMore holds, the next page is fetched. Before any adapter exists, pageNo stays
        // the same, so page 0 is requested again.
        if (hasMore) {
            if (mAdapter != null) {
                pageNo++;
            }
            getDataFromServer();
        } else {
            mListView.onRefreshComplete();
        }
    }

}

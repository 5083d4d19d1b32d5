/*
 * Shows a paged, pull-to-refresh list of the logged-in user's recently viewed items and opens a
 * tapped item's periodical in DirectoryActivity. Each request asks the server for one page by user
 * id, page number and page size, and setList either starts a new adapter from that page or appends
 * it to allData. pageNo, hasMore, mAdapter and allData are shared by the handlers. Pulling down
 * resets them so the next response replaces the rows, pulling up advances pageNo, and a failed
 * request steps pageNo back. The loading layout stays up, with a no-data message on failure, until
 * a non-empty page arrives.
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
import com.cn.rallazo.BookShelfShelfRecentlyAdapter;
import com.cn.app.ListenReaderApp;
import com.cn.ixdavik.APPConfig;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.RecentlyViewed;
import com.cn.model.Result;
import com.cn.ui.activity.DirectoryActivity;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ToastUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lovereader.R;

import java.util.List;

import org.apache.http.Header;

public class BookShelfRecentFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = BookShelfRecentFragment.class.getName();
    private PullToRefreshListView mListView;
    private BookShelfShelfRecentlyAdapter mAdapter;
    /**
     * Footer-side loading label only, used to tell the user whether more pages remain.
     */
    private ILoadingLayout footer;
    /**
     * The page parsed from the latest response; replaced by each successful request.
     */
    private List<RecentlyViewed> data;
    /**
     * Every loaded row backing the adapter; stays null until the first non-empty page, which is
     * how loadingFail and initLoadingView know whether anything was ever shown.
     */
    private List<RecentlyViewed> allData;
    /**
     * Page to request next, starting at 0; advanced on pull-up only once a page has loaded, and
     * stepped back when a request fails.
     */
    private int pageNo = 0;
    private int pageSize = 10;
    private boolean hasMore = true;
    private View loadingLayout;
    private TextView loadingTextView;
    private ProgressBar loadingProgressBar;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recent, container, false);
        mListView = (PullToRefreshListView) v.findViewById(R.id.book_shelf_recent_listview);
        loadingLayout = v.findViewById(R.id.include_loading_layout);
        loadingTextView = (TextView) v.findViewById(R.id.include_loading_text);
        loadingProgressBar = (ProgressBar) v.findViewById(R.id.include_loading_progress);
        initListView();
        return v;
    }

    /**
     * The proxy is taken with start false and end true, so label changes reach only the pull-up
     * footer.
     */
    private void initListView() {
        footer = mListView
                .getLoadingLayoutProxy(false, true);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ListenReaderApp.isLogin()) {
            // The first resume fetches page 0; later resumes reattach the kept adapter and rows
            // without a request.
            if (mAdapter == null) {
                getDataFromServer();
            } else {
                mListView.setAdapter(mAdapter);
                loadingLayout.setVisibility(View.GONE);
            }
        } else {
            loadingFail();
        }

    }

    private void getDataFromServer() {
        ListenReaderClient.get("http://203.0.113.10/recentlyViewed/list/byUserId"
                + getParams(), null, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                Result result = JSON.parseObject(responseString, Result.class);
                if (result.isSuccess()) {
                    data = JSON.parseArray(result.getList(), RecentlyViewed.class);
                    setList();
                    LogUtil.d(TAG, (data == null ? 0 : data.size()) + "");
                } else {
                    ToastUtil.showToast(mContext, result.getMessage());
                    // Undoes the pull-up increment so the next pull-up asks again for the page
                    // that failed; at 0 it stays put.
                    if (pageNo > 0) {
                        pageNo--;
                    }
                    mListView.onRefreshComplete();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                if (pageNo > 0) {
                    pageNo--;
                }
                LogUtil.e(TAG, throwable.toString());
                loadingFail();
                mListView.onRefreshComplete();
            }
        });
    }

    private void setList() {
        if (data != null && data.size() > 0) {
            // No adapter means a first load or a pull-down reset: the new page replaces allData
            // instead of joining it.
            if (mAdapter == null) {
                allData = data;
                mAdapter = new BookShelfShelfRecentlyAdapter(mContext, allData);
                mAdapter.setCount(allData.size());
                mListView.setAdapter(mAdapter);
                mListView.onRefreshComplete();
            } else {
                mAdapter.setCount(allData.size());
                allData.addAll(data);
                mAdapter.setCount(allData.size());
                mAdapter.notifyDataSetChanged();

            }
            // A short page marks the end: with pageSize 10, a page of 7 rows sets hasMore false,
            // the footer shows the end label and later pull-ups finish at once.
            if (data.size() < pageSize) {
                hasMore = false;
                mListView.onRefreshComplete();
                setLoadingLayout();

            } else {
                mListView.onRefreshComplete();
            }


            loadingLayout.setVisibility(View.GONE);
        } else {
            LogUtil.d(TAG, "没有数据");
            mListView.onRefreshComplete();
            loadingFail();
        }
    }

    /**
     * Only acts while allData is null, so a failure after a successful load leaves the list alone.
     */
    private void loadingFail() {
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

    /**
     * Builds the path suffix user id, page, size; for example user 42 on page 2 gives /42/2/10.
     */
    private String getParams() {
        return "/" + ListenReaderApp.getLoginUserId() + "/"
                + pageNo + '/' + pageSize;
    }

    private void setLoadingLayout() {
        if (hasMore) {
            footer.setRefreshingLabel("加载中...");
        } else {
            footer.setRefreshingLabel("没有更多了~");
        }

    }

    /**
     * Clearing mAdapter makes the next setList build a fresh adapter over page 0; old rows stay
     * until that response arrives.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (ListenReaderApp.isLogin()) {
            hasMore = true;
            setLoadingLayout();
            mAdapter = null;
            pageNo = 0;
            initLoadingView();
            getDataFromServer();
        } else {
            loadingFail();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (hasMore) {
            // Without an adapter no page has loaded yet, so page 0 is requested again rather than
            // skipped.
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
        // The list position counts a header row ahead of the data, so position 1 reads allData
        // index 0.
        RecentlyViewed mRecently = allData.get(position - 1);
        if (mRecently.getPeriodical() != null) {
            Intent i = new Intent(mContext, DirectoryActivity.class);
            i.addFlags(APPConfig.BOOKSHELF_FLAG);
            Bundle b = new Bundle();
            b.putSerializable(APPConfig.PERIODICAL, mRecently.getPeriodical());
            i.putExtras(b);
            mContext.startActivity(i);
        } else {
            ToastUtil.showToast(mContext, "打开失败,期刊不存在!");
        }
    }

}

/*
 * Pages through the latest released periodicals in a three-column pull-to-refresh grid, and opens
 * a tapped periodical's DirectoryActivity when it is free or the user is a VIP. Requests carry
 * /pageNo/pageSize from getParams. A pull-down resets pageNo to 0 and clears mAdapter so the reply
 * replaces allData, while a pull-up advances pageNo so the reply is appended. A successful empty
 * page sets hasMore to false, which stops pull-ups from sending requests and switches the footer
 * label to no more. Failed or unsuccessful replies step pageNo back and show the no-data message
 * only when nothing has been loaded yet.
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
import com.cn.rallazo.LookReaderNewestListPeriodicalAdapter;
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
 * 看一看最新期刊
 */
public class LookNewestPeriodicalFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {
    private static final String TAG = LookNewestPeriodicalFragment.class.getName();
    private PullToRefreshGridView mGridView;
    private LookReaderNewestListPeriodicalAdapter mAdapter;
    private View loadingLayout;
    private TextView loadingTextView;
    private ProgressBar loadingProgressBar;
    private List<Periodical> data;
    private List<Periodical> allData;
    private boolean hasMore = true;
    private int pageNo = 0;
    /**
     * Twelve per page fills four rows of the three-column grid set in initListView.
     */
    private int pageSize = 12;
    private ILoadingLayout footer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_look_newest_periodical, null);
        mGridView = (PullToRefreshGridView) v.findViewById(R.id.look_newest_periodical_list);
        loadingLayout = v.findViewById(R.id.include_loading_layout);
        loadingTextView = (TextView) v.findViewById(R.id.include_loading_text);
        loadingProgressBar = (ProgressBar) v.findViewById(R.id.include_loading_progress);
        initListView();
        return v;
    }

    private void initListView() {
        // Proxy over the end loading layout only, so setLoadingLayout changes the pull-up footer
        // label.
        footer = mGridView.getLoadingLayoutProxy(false, true);
        mGridView.setOnRefreshListener(this);
        mGridView.setOnItemClickListener(this);
        mGridView.getRefreshableView().setNumColumns(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null adapter means no page has come back since the start or a pull-down. Otherwise the
        // kept adapter is reattached without a request.
        if (mAdapter == null) {
            getDataFromServer();
        } else {
            mGridView.setAdapter(mAdapter);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer() {
        System.out.println("url--->>>http://203.0.113.10/periodical/list/latestReleased/look" + getParams());
        ListenReaderClient.get("http://203.0.113.10/periodical/list/latestReleased/look" + getParams(), null, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] responseHeaders, String responseString) {
                Result result = JSON.parseObject(responseString, Result.class);
                if (result.isSuccess()) {
                    data = JSON.parseArray(result.getList(), Periodical.class);
                    System.out.println("data.size()请求玩--->>>" + (data == null ? 0 : data.size()));
                    // Unlike the article list, an empty page hides the loading panel outright,
                    // even while allData is still null, and does not call loadingFail; pageNo
                    // keeps its advanced value.
                    if (data != null && !data.isEmpty()) {
                        hasMore = true;
                        setList();
                    } else {
                        hasMore = false;
                        mGridView.onRefreshComplete();
                        loadingLayout.setVisibility(View.GONE);
                        setLoadingLayout();
                    }
                    LogUtil.d(TAG, (data == null ? 0 : data.size()) + "");
                } else {
                    ToastUtil.showToast(mContext, result.getMessage());
                    mGridView.onRefreshComplete();
                    // Reverses the pull-up's increment so the next pull-up asks for the same page;
                    // at 0 it stays at 0.
                    if (pageNo > 0) {
                        pageNo--;
                    }
                    loadingFail();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, throwable.toString());
                mGridView.onRefreshComplete();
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
        System.out.println("data.size()" + data.size());
        if (data != null && data.size() > 0) {
            // A null adapter means the first page or a pull-down, so the reply becomes allData
            // with a fresh adapter. Otherwise it is appended, for example 12 shown plus 12 more
            // gives 24 cells.
            if (mAdapter == null) {
                allData = data;
                mAdapter = new LookReaderNewestListPeriodicalAdapter(mContext, allData);
                mGridView.setAdapter(mAdapter);
                mGridView.onRefreshComplete();
            } else {
                allData.addAll(data);
                System.out.println("allData.size()" + allData.size());
                mAdapter.notifyDataSetChanged();
            }
            mGridView.onRefreshComplete();
            loadingLayout.setVisibility(View.GONE);
        } else {
            LogUtil.d(TAG, "没有数据");
            mGridView.onRefreshComplete();
            loadingFail();
        }
    }

    /**
     * 加载失败
     */
    private void loadingFail() {
        // Acts only while no page has ever been shown; after that, a failure leaves the grid as it
        // was.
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
        // With pageNo 1 and pageSize 12 this gives /1/12.
        return "/" + pageNo + "/" + pageSize;
    }

    /**
     * 设置底部加载界面
     */
    private void setLoadingLayout() {
        if (hasMore) {
            footer.setRefreshingLabel(mContext.getResources().getString(R.string.loading));
        } else {
            footer.setRefreshingLabel(mContext.getResources().getString(R.string.no_more));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        hasMore = true;
        // The footer label goes back to loading first. Clearing the adapter and setting the page
        // back to 0 then make the reply a fresh first page.
        setLoadingLayout();
        mAdapter = null;
        pageNo = 0;
        initLoadingView();
        getDataFromServer();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        if (hasMore) {
            System.out.println("hasMore" + hasMore);
            // pageNo advances only if a page is already shown; otherwise the current page is
            // requested again.
            if (mAdapter != null) {
                pageNo++;
            }
            getDataFromServer();
        } else {
            System.out.println("hasMore" + hasMore);
            // With hasMore false, no request is sent and only the refresh animation is ended.
            mGridView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        System.out.println("arg2--->>>" + arg2);

        // arg2 is used directly as the allData index, unlike the list fragments, which subtract
        // one. Periodicals with getFree() == 1 open for anyone and the others only for VIPs.
        // Otherwise the user goes to doLogin or doVip depending on login state.
        if (allData.get(arg2).getFree() == 1 || ListenReaderApp.isVip()) {
            Intent i = new Intent(getActivity(), DirectoryActivity.class);
            i.addFlags(APPConfig.LOOK_FLAG);
            Bundle b = new Bundle();
            // The periodical reaches DirectoryActivity as a Serializable extra under
            // APPConfig.PERIODICAL, with APPConfig.LOOK_FLAG added to the intent's flags.
            b.putSerializable(APPConfig.PERIODICAL, allData.get(arg2));
            i.putExtras(b);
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

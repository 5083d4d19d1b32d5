/*
 * Shows theme types from one server list request in a pull-to-refresh list, and opens
 * ClassificationActivity for a tapped item. onResume registers the listeners. If nothing has
 * loaded yet it requests the list; otherwise it reattaches the kept adapter. The response callback
 * parses the Result into data, and setList moves those items into allData and the adapter.
 * loadingFail and initLoadingView change the loading panel only while allData is still null. A
 * pull-down clears mAdapter so that the next successful reply replaces the shown list instead of
 * being appended to it.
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
import com.cn.rallazo.ClassificationAdapter;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Result;
import com.cn.model.ThemeType;
import com.cn.ui.activity.ClassificationActivity;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lovereader.R;

import java.util.List;

import org.apache.http.Header;

/**
 * 分类的总界面
 */
public class LookClassificationFragmentCopyOf extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private static final String TAG = LookClassificationFragmentCopyOf.class.getName();
    private PullToRefreshListView mListView;
    private ClassificationAdapter mAdapter;
    /**
     * Holds the items of the most recent reply; allData is the list the adapter shows and the list
     * that item clicks index into.
     */
    private List<ThemeType> data;
    private List<ThemeType> allData;
    private boolean hasMore = true;

    private View loadingLayout;
    private TextView loadingTextView;
    private ProgressBar loadingProgressBar;
    private static final String EXTRA_THEME = "extra_themeType";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_classification, null);
        mListView = (PullToRefreshListView) v.findViewById(R.id.classification_list);
        loadingLayout = v.findViewById(R.id.include_loading_layout);
        loadingTextView = (TextView) v.findViewById(R.id.include_loading_text);
        loadingProgressBar = (ProgressBar) v.findViewById(R.id.include_loading_progress);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        setListener();
        // allData stays set once a non-empty reply has arrived, so later resumes reattach the kept
        // adapter instead of requesting again.
        if (allData == null) {
            getDataFromServer();
        } else {
            mListView.setAdapter(mAdapter);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 从服务端获取数据
     */
    private void getDataFromServer() {
        ListenReaderClient.get("http://203.0.113.10/themeType/list/all", null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "错误信息:" + throwable.toString());
                // Both failure paths end the refresh animation first, so a pull-down does not keep
                // spinning after an error.
                mListView.onRefreshComplete();
                loadingFail();
            }

            @Override
            public void onSuccess(int statusCode, Header[] responseHeaders, String responseString) {
                Result result = JSON.parseObject(responseString, Result.class);
                if (result.isSuccess()) {
                    // result.getList() is parsed as a JSON array of ThemeType; setList treats a
                    // null or empty result as no data.
                    data = JSON.parseArray(result.getList(), ThemeType.class);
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
     * 设置内容
     */
    private void setList() {
        if (data != null && data.size() > 0) {
            // A null adapter means a first load or a pull-down, so the reply becomes allData with
            // a new adapter and replaces any earlier list. Otherwise the page is appended and the
            // existing adapter is told to redraw.
            if (mAdapter == null) {
                allData = data;
                mAdapter = new ClassificationAdapter(mContext, allData);
                mListView.setAdapter(mAdapter);
                mListView.onRefreshComplete();
            } else {
                allData.addAll(data);
                mAdapter.notifyDataSetChanged();
            }
            if (data.size() < 10) { // 最后一页
                hasMore = false;
                mListView.onRefreshComplete();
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
     * 加载失败
     */
    private void loadingFail() {
        // Shows the no-data message only when nothing has ever been loaded; once a list is on
        // screen, a failed refresh leaves it as it is.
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

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        hasMore = true;
        // Clearing the adapter makes setList treat the coming reply as a fresh list rather than
        // appending it.
        mAdapter = null;
        initLoadingView();
        getDataFromServer();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is one ahead of the allData index, so the row at position 1 maps to
        // index 0.
        ThemeType bean = allData.get(position - 1);
        Intent i = new Intent();
        i.setClass(mContext, ClassificationActivity.class);
        Bundle b = new Bundle();
        // The chosen ThemeType reaches ClassificationActivity as a Serializable extra under the
        // extra_themeType key.
        b.putSerializable(EXTRA_THEME, bean);
        i.putExtras(b);
        startActivity(i);
    }

}

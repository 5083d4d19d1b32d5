/*
 * Lists the periodicals stored in the local database in a three-column grid and opens the
 * directory screen for the one the user taps. The list is re-read on every resume through a
 * PeriodicalDao that is created once and reused. The same list is both given to the adapter and
 * used to resolve the tapped grid position, so the position always maps to the shown item.
 */
package com.cn.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.cn.rallazo.LookReaderBoutiqueListPeriodicalAdapter;
import com.cn.ixdavik.APPConfig;
import com.cn.db.PeriodicalDao;
import com.cn.model.Periodical;
import com.cn.ui.activity.DirectoryActivity;
import com.cn.calnovan.LogUtil;
import com.lovereader.R;

import java.util.List;

public class BookShelfDownloadedFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final String TAG = BookShelfDownloadedFragment.class.getSimpleName();
	private GridView mListView;
	/**
	 * Replaced on every resume; onItemClick indexes into it by grid position, so it must stay the
	 * list the current adapter was built from.
	 */
	private List<Periodical> periodicals;
	private LookReaderBoutiqueListPeriodicalAdapter mAdapter;
	private PeriodicalDao periodicalDao;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_downloaded, null);
		findViewById(v);
		return v;
	}
	
	private void findViewById(View v) {
		mListView = (GridView) v.findViewById(R.id.book_shelf_downloaded_list);
		mListView.setOnItemClickListener(this);
		mListView.setNumColumns(3);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Created on the first resume and kept for later ones.
		if(periodicalDao == null){
			periodicalDao=new PeriodicalDao(mContext);
		}
		// Re-querying on each resume lets periodicals saved while the user was elsewhere show up
		// on return.
		initListView();
	}
	
	private void initListView() {
		periodicals=periodicalDao.getAllPeriodical();
		LogUtil.d(TAG, JSON.toJSONString(periodicals));
		// A new adapter is built each time instead of updating the old one, so the grid always
		// reflects the fresh query.
		mAdapter = new LookReaderBoutiqueListPeriodicalAdapter(mContext, periodicals);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(getActivity(), DirectoryActivity.class);
        // The chosen Periodical travels as a Serializable under APPConfig.PERIODICAL, along with
        // APPConfig.LOCAL_FLAG on the intent.
        i.addFlags(APPConfig.LOCAL_FLAG);
        Bundle b = new Bundle();
        b.putSerializable(APPConfig.PERIODICAL, periodicals.get(position));
        i.putExtras(b);
        startActivity(i);
	}
}

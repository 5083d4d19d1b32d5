/*
 * Supplies three pager pages whose titles come from TITLES. FragmentPagerAdapter calls getItem
 * only when a position has no fragment yet, so each page is built once and then reused.
 */
package com.cn.rallazo;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.ui.fragment.BookShelfCollectionFragment;
import com.cn.ui.fragment.BookShelfDownloadedFragment;
import com.cn.ui.fragment.BookShelfRandomListenFragment;

/**
 * 书架的三页：我的书架、已下载、随便听听
 */
public class BookShelfFragmentAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "我的书架", "已下载", "随便听听" };

	public BookShelfFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new BookShelfCollectionFragment();
		case 1:
			return new BookShelfDownloadedFragment();
		// default covers position 2 and anything beyond it, so a new title without a new case
		// would also show BookShelfRandomListenFragment.
		default:
			return new BookShelfRandomListenFragment();
		}
	}

	@Override
	public int getCount() {
		// The page count follows TITLES, and getPageTitle indexes it, so positions run from 0 to
		// 2.
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}

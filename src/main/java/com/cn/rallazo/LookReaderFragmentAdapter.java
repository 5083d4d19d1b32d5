/*
 * Three-page pager for the reading section: getItem builds a fresh fragment per position, and
 * FragmentPagerAdapter keeps it after the first call.
 */
package com.cn.rallazo;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.ui.fragment.LookBoutiqueFragment;
import com.cn.ui.fragment.LookClassificationFragment;
import com.cn.ui.fragment.LookNewestFragment;

/**
 * 爱看的三页：最新、精品、分类
 */
public class LookReaderFragmentAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "最新", "精品", "分类" };

	public LookReaderFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new LookNewestFragment();
		case 1:
			return new LookBoutiqueFragment();
		// The default case serves position 2 and any later position, so adding a page needs both a
		// title and a case.
		default:
			return new LookClassificationFragment();
		}
	}

	@Override
	public int getCount() {
		// getPageTitle indexes TITLES directly, so valid positions are only 0 to 2.
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}

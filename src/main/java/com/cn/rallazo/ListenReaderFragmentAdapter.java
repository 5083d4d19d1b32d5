/*
 * Three-page pager for the listening section: getItem maps positions 0 and 1 to the newest and
 * boutique fragments, and the default case maps position 2.
 */
package com.cn.rallazo;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.ui.fragment.ListenBoutiqueFragment;
import com.cn.ui.fragment.ListenClassificationFragment;
import com.cn.ui.fragment.ListenNewestFragment;

/**
 * 爱听的三页：最新、精品、分类
 */
public class ListenReaderFragmentAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "最新", "精品", "分类" };

	public ListenReaderFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new ListenNewestFragment();
		case 1:
			return new ListenBoutiqueFragment();
		// Any position past 1 gets ListenClassificationFragment, so TITLES and the cases must grow
		// together.
		default:
			return new ListenClassificationFragment();
		}
	}

	@Override
	public int getCount() {
		// Page count and titles both come from TITLES, keeping tabs and pages aligned.
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}

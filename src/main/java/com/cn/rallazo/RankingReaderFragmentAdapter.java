/*
 * Three-page pager for the ranking lists, with titles taken from TITLES; each fragment is created
 * on the first getItem call for its position.
 */
package com.cn.rallazo;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.ui.fragment.RankingCommentFragment;
import com.cn.ui.fragment.RankingListenFragment;
import com.cn.ui.fragment.RankingLookFragment;

/**
 * 排行榜的三页：爱看榜、爱听榜、评论榜
 */
public class RankingReaderFragmentAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "爱看榜", "爱听榜", "评论榜" };

	public RankingReaderFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new RankingLookFragment();
		case 1:
			return new RankingListenFragment();
		// Position 2 and anything beyond it fall to RankingCommentFragment, so new pages need
		// matching cases.
		default:
			return new RankingCommentFragment();
		}
	}

	@Override
	public int getCount() {
		// The count follows TITLES length, and getPageTitle reads TITLES[position], so the two
		// stay in step.
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}

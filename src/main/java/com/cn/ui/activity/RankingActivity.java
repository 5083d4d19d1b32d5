/*
 * Ranking screen inside a sliding-menu activity: a ViewPager filled by
 * RankingReaderFragmentAdapter with a TabPageIndicator for its tabs. The top-bar fields and the
 * menu state come from BaseSlidingFragmentActivity; the title image opens or toggles the menu and
 * the search button opens PlayActivity.
 */
package com.cn.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cn.rallazo.RankingReaderFragmentAdapter;
import com.lovereader.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 排行
 * 
 * 
 */
public class RankingActivity extends BaseSlidingFragmentActivity {

	private ViewPager mViewPager;
	private TabPageIndicator mIndicator;

	private RankingReaderFragmentAdapter mFragmentAdapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_ranking_reader);
	}

	@Override
	protected void findViewById() {

		mViewPager = (ViewPager) findViewById(R.id.vp_ranking_reader);
		mIndicator = (TabPageIndicator) findViewById(R.id.vpi_ranking_reader);

		topbar_search_btn = (ImageButton) findViewById(R.id.top_bar_search_btn);
		topbar_title_img = (ImageButton) findViewById(R.id.top_bar_title_img);

		top_text_title = (TextView) findViewById(R.id.top_text_title);

		topbar_search_btn.setVisibility(View.VISIBLE);

	}

	@Override
	protected void setlistener() {

		topbar_search_btn.setOnClickListener(this);
		topbar_title_img.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.top_bar_title_img:

			// isShowMenu comes from the base class; a hidden menu is shown, otherwise toggle() is
			// called.
			if (!isShowMenu) {
				showMenu();
			} else {
				toggle();
			}

			break;
		case R.id.top_bar_search_btn:

			// The search button opens PlayActivity.
			startActivity(new Intent(mContext, PlayActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	protected void processLogic() {

		initTopBar();

		initViewPager();

	}

	private void initTopBar() {

		setTitleDiy("排行", top_text_title);

		transfermsg();
	}

	private void initViewPager() {

		mFragmentAdapter = new RankingReaderFragmentAdapter(
				getSupportFragmentManager(), mContext);
		mViewPager.setAdapter(mFragmentAdapter);
		// Called after setAdapter because the indicator builds its tabs from the pager's adapter.
		mIndicator.setViewPager(mViewPager);

	}

	@Override
	public void transfermsg() {
		System.out.println("由Activity传输过来的信息");

		super.transfermsg();
	}

	@Override
	protected void onResume() {

		// transfermsg also runs from initTopBar, so it runs on every resume as well as during
		// setup.
		transfermsg();

		super.onResume();
	}
}

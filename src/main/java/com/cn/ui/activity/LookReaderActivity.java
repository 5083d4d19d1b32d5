/*
 * Screen for the "爱读" tab: a top bar with a title and a search button above a ViewPager of
 * fragments, with a tab-strip indicator. It fills in the layout, lookup, listener, click and setup
 * hooks of its base class, and the top bar fields it uses are inherited from there.
 */
package com.cn.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cn.rallazo.LookReaderFragmentAdapter;
import com.lovereader.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 爱看
 * 
 */

public class LookReaderActivity extends BaseSlidingFragmentActivity {

	private LookReaderFragmentAdapter mFragmentAdapter;
	private ViewPager mViewPager;
	private TabPageIndicator mIndicator;

	@Override
	protected void loadViewLayout() {
		this.setContentView(R.layout.activity_lookreader);
	}

	@Override
	protected void findViewById() {
		mViewPager = (ViewPager) this.findViewById(R.id.vp_look_reader);
		mIndicator = (TabPageIndicator) this.findViewById(R.id.vpi_look_reader);
		topbar_search_btn = (ImageButton) findViewById(R.id.top_bar_search_btn);
		topbar_title_img = (ImageButton) findViewById(R.id.top_bar_title_img);
		top_text_title = (TextView) findViewById(R.id.top_text_title);
		// The search button is made visible on this screen, and clicking it starts PlayActivity.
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
			// isShowMenu is kept by the base class. A click opens the menu when it is hidden and
			// toggles it otherwise.
			if (!isShowMenu) {
				showMenu();
			} else {
				toggle();
			}
			break;
		case R.id.top_bar_search_btn:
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
		setTitleDiy("爱读", top_text_title);
		transfermsg();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		mFragmentAdapter = new LookReaderFragmentAdapter(
				getSupportFragmentManager(), this);
		mViewPager.setAdapter(mFragmentAdapter);
		// The adapter must be on the pager before the indicator is attached, since the indicator
		// reads its tabs from that adapter.
		mIndicator.setViewPager(mViewPager);
	}

	@Override
	public void transfermsg() {
		System.out.println("由Activity传输过来的信息");
		super.transfermsg();
	}

	@Override
	protected void onResume() {
		// Called on every resume ahead of super.onResume, besides the call made once from
		// initTopBar during setup.
		transfermsg();
		super.onResume();
	}
}

/*
 * Shows the guide by passing the four drawables, in page order, to GuidePagerAdapter inside the
 * JazzyViewPager; all paging and button behaviour lives in that adapter.
 */
package com.cn.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cn.rallazo.GuidePagerAdapter;
import com.cn.view.JazzyViewPager;
import com.lovereader.R;

/**
 * 引导页：四页，第四页的按钮进入首页
 */
public class GuideActivity extends Activity {

	private static final int[] PICS = { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3, R.drawable.guide_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		JazzyViewPager pager = (JazzyViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new GuidePagerAdapter(this, PICS));
	}
}

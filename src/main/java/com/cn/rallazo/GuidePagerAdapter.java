/*
 * Pages through a fixed array of drawable ids as guide backgrounds. Each page is inflated fresh in
 * instantiateItem and added to a JazzyViewPager. Only the page at index 3 shows a start button,
 * which opens HomeTabActivity and finishes the current activity. The page view itself serves as
 * the page key, which is why isViewFromObject compares by identity.
 */
package com.cn.rallazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cn.ui.activity.HomeTabActivity;
import com.cn.view.JazzyViewPager;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 引导页的Adapter
 */
public class GuidePagerAdapter extends PagerAdapter {

	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 动态布局映射
	 */
	private LayoutInflater mInflater;

	private ImageLoader imageLoader;

	private int[] pics;

	private DisplayImageOptions options;

	@Override
	public int getCount() {
		// A null array gives zero pages.
		return pics != null ? pics.length : 0;
	}

	public GuidePagerAdapter(Context context, int[] pics) {
		this.mContext = context;
		this.pics = pics;
		mInflater = LayoutInflater.from(this.mContext);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// The container is cast to JazzyViewPager below, so this adapter works only with that
		// pager; the page view is also registered there under its position.
		View v = mInflater.inflate(R.layout.item_guide_layout, null);
		v.setBackgroundResource(pics[position]);
		Button beginButton = (Button) v.findViewById(R.id.btn_begin);
		// The button appears only on the fourth page, so pics needs at least four entries for it
		// to be reachable. With more than four, it sits on a page before the last.
		if (position == 3) {
			beginButton.setVisibility(View.VISIBLE);
			beginEvent(beginButton);
		} else {
			beginButton.setVisibility(View.GONE);
		}

		((JazzyViewPager) container).addView(v, 0);
		((JazzyViewPager) container).setObjectForPosition(v, position);

		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem returned as the page key.
		container.removeView((View) object);
	}

	private void beginEvent(View v) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// mContext must be an Activity because it is cast for finish(). Finishing removes
				// the guide from the back stack once the home screen starts.
				Intent intent = new Intent(mContext, HomeTabActivity.class);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		});
	}
}

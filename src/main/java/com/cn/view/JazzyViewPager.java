/*
 * A ViewPager that also keeps a map from page position to an object handed in by the caller; a
 * later call for the same position replaces the earlier object.
 */
package com.cn.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

/**
 * 引导页的ViewPager，记下每个位置的页面
 */
public class JazzyViewPager extends ViewPager {

	private final Map<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}
}

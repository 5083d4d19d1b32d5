/*
 * Supplies a plain black View as its whole content, with no layout inflation, data or listeners.
 */
package com.cn.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ListenClassificationFragmentCopyOf extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = new View(mContext);
		v.setBackgroundColor(Color.BLACK);
		return v;
	}
}

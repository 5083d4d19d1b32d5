/*
 * Shows each String in data as a bare TextView, reusing convertView when one is passed in.
 */
package com.cn.rallazo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下载消息：每条一行文字
 */
public class DownloadMessageAdapter extends AdapterBase<String> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses the parent's context because the no-argument constructor leaves mContext unset.
		TextView tv = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
		tv.setText(data.get(position));
		return tv;
	}
}

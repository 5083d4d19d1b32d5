/*
 * Lists article names in plain TextViews and colours the row at index differently from the rest.
 */
package com.cn.rallazo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.model.Article;

import java.util.List;

/**
 * 随便听听列表：一行一个文章名，正在播放的一行高亮
 */
public class RandomListAdapter extends AdapterBase<Article> {

	/**
	 * -1 matches no position, so no row is highlighted until setIndex is called.
	 */
	private int index = -1;

	public RandomListAdapter(Context context, List<Article> data) {
		super(context);
		setData(data);
	}

	/**
	 * 正在播放的位置，-1表示没有
	 */
	public void setIndex(int index) {
		// Changing index does not redraw; call notifyDataSetChanged afterwards.
		this.index = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
		tv.setPadding(24, 16, 24, 16);
		tv.setText(data.get(position).getName());
		// The colour is set on every call because a recycled view keeps the previous row's colour.
		tv.setTextColor(position == index ? Color.rgb(192, 57, 43) : Color.rgb(34, 34, 34));
		return tv;
	}
}

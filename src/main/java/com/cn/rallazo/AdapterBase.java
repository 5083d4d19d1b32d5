/*
 * Generic BaseAdapter holding a List<T> and an optional Context; subclasses write getView and read
 * data directly.
 */
package com.cn.rallazo;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有调用者给的那个List，调用者往同一个List里追加数据后notifyDataSetChanged即可
 */
public abstract class AdapterBase<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> data;

	public AdapterBase() {
	}

	public AdapterBase(Context context) {
		mContext = context;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public void addData(List<T> more) {
		if (data == null) {
			// With no list yet, the given list itself is adopted, so later addAll calls modify the
			// caller's list.
			data = more;
		} else if (more != null) {
			data.addAll(more);
		}
	}

	public void clearData() {
		if (data != null) {
			data.clear();
		}
	}

	@Override
	public int getCount() {
		// Returns 0 while data is null, so a list view asks for no rows until setData or addData
		// supplies a list.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when rows before it are added or
		// removed.
		return position;
	}
}

/*
 * Lists a directory's Articles by name. For non-local lists it also labels each article as
 * member-only or free from its getFree value. The islocal flag, fixed at construction, decides
 * whether that label is written at all.
 */
package com.cn.rallazo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.model.Article;
import com.lovereader.R;

import java.util.List;

/**
 * 文章的Adapter
 */
public class DirectoryAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * When true, getView never writes the vip text view.
	 */
	private boolean islocal;
	/**
	 * 布局加载器
	 */
	private LayoutInflater mInflater;
	/**
	 * 列表集合
	 */
	private List<Article> list;

	public DirectoryAdapter(Context context, List<Article> list,
			boolean islocal) {
		mContext = context;
		this.list = list;
		this.islocal = islocal;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		viewHolder holder;
		if (v == null) {
			holder = new viewHolder();
			v = mInflater.inflate(R.layout.list_item_directory, null);
			holder.textView = (TextView) v
					.findViewById(R.id.adapter_directory_name);
			holder.vipTextView = (TextView) v
					.findViewById(R.id.vip_text);
			v.setTag(holder);
		} else {
			holder = (viewHolder) v.getTag();
		}

		// 非本地列表时显示会员/免费标识
		if (!islocal) {
			// Only 0 shows "会员"; any other value, not just 1, shows "免费".
			if(list.get(position).getFree()==0){
				holder.vipTextView.setText("会员");
			}else {
				holder.vipTextView.setText("免费");
			}
		}
		holder.textView.setText(list.get(position).getName());

		return v;
	}

	private class viewHolder {

		private TextView textView;
		private TextView vipTextView;
	}
}

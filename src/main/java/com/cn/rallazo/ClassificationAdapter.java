/*
 * Shows each ThemeType as a local drawable picked by file name, using the data list inherited from
 * AdapterBase and filled through setData. getView removes the ".png" part from the theme map's
 * name and looks up the result among this package's drawable resources.
 */
package com.cn.rallazo;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.model.ThemeType;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 经典分类的Adapter
 */
public class ClassificationAdapter extends AdapterBase<ThemeType> {

	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 动态布局映射
	 */
	private LayoutInflater mInflater;

	private ImageLoader mImageLoader;

	/**
	 * 构造方法初始化化数据
	 *
	 * @param context
	 * @param data
	 */
	public ClassificationAdapter(Context context, List<ThemeType> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		setData(data);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int location, View v, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when ListView has none to recycle, and the holder in the tag
		// saves repeated findViewById calls.
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.list_item_classification, null);
			holder.mImageView = (ImageView) v
					.findViewById(R.id.adapter_classification_img);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		ThemeType bean = data.get(location);
		Resources res = mContext.getResources();
		// 按图片文件名查找本地drawable资源
		int resId = res.getIdentifier(bean.getWithMap().getName().replaceAll(".png", ""), "drawable" ,mContext.getPackageName());
		holder.mImageView.setImageResource(resId);
		return v;
	}

	private class ViewHolder {
		ImageView mImageView;
	}
}

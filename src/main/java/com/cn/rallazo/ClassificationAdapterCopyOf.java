/*
 * Shows each ThemeType with its name and a cover fetched over the network, in the same
 * classification item layout. The map's image path is appended to a fixed host prefix and handed
 * to the shared ImageLoader with the ImageLoaderConfig options.
 */
package com.cn.rallazo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ixdavik.ImageLoaderConfig;
import com.cn.model.ThemeType;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 经典分类的Adapter
 */
public class ClassificationAdapterCopyOf extends AdapterBase<ThemeType> {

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
	public ClassificationAdapterCopyOf(Context context, List<ThemeType> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		setData(data);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int location, View v, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when none is recycled, and both views are found once and kept
		// in the holder.
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.list_item_classification, null);
			holder.mImageView = (ImageView) v
					.findViewById(R.id.adapter_classification_img);
			holder.nameTextView = (TextView) v
					.findViewById(R.id.adapter_classification_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		ThemeType bean = data.get(location);
		holder.nameTextView.setText(bean.getName());
		// getWithMap is dereferenced without a check, so every theme shown here needs a map. The
		// load runs asynchronously into the recycled ImageView.
		mImageLoader.displayImage( "http://203.0.113.10" + bean.getWithMap().getPath(), holder.mImageView,
		ImageLoaderConfig.options);
		return v;
	}

	private class ViewHolder {
		ImageView mImageView;
		TextView nameTextView;
	}
}

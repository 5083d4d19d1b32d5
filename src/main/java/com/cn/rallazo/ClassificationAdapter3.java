/*
 * Shows each AmrType as a row in the classification item layout. The image background is the
 * drawable resource id that the item itself carries. The list comes through the inherited setData,
 * and each row keeps a ViewHolder in its tag.
 */
package com.cn.rallazo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.model.AmrType;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 经典分类的Adapter
 */
public class ClassificationAdapter3 extends AdapterBase<AmrType> {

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
	public ClassificationAdapter3(Context context, List<AmrType> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		setData(data);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int location, View v, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when none is recycled, and its holder is saved in the tag for
		// later reuse.
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.list_item_classification, null);
			holder.mImageView = (ImageView) v
					.findViewById(R.id.adapter_classification_img);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		AmrType bean = data.get(location);
		// The id comes straight from the item and must name a drawable. It sets the background,
		// not the image source.
		holder.mImageView.setBackgroundResource(bean.getResid());
		return v;
	}

	private class ViewHolder {
		ImageView mImageView;
	}
}

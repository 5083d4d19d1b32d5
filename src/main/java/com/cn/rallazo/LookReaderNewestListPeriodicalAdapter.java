/*
 * Adapts periodicals to grid cells that show only the cover image. getView inflates the grid item
 * layout for new cells and caches the image view in a ViewHolder tag. On every call it issues a
 * display request for the cover at that position, passing no address when none is available.
 */
package com.cn.rallazo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.ixdavik.ImageLoaderConfig;
import com.cn.model.Periodical;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 期刊杂志的适配器
 */
public class LookReaderNewestListPeriodicalAdapter extends AdapterBase<Periodical> {

	private Context mContext;

	private LayoutInflater mInflater;
	
	private ImageLoader mImageLoader;

	public LookReaderNewestListPeriodicalAdapter(Context context,
			List<Periodical> data) {
		this.mContext = context;
		setData(data);
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_newest_grid,
					null);

			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.adapter_newest_list_image);

			// The tag carries the holder, so a recycled cell reaches its image view without
			// another lookup.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Periodical bean = data.get(position);
		// Both the image record and its path must be present before the address is built from the
		// fixed host prefix and the path; otherwise the else branch runs.
		if (bean.getWithMap() !=null && bean.getWithMap().getPath() != null) {
			mImageLoader.displayImage("http://203.0.113.1"
					+ bean.getWithMap().getPath(), holder.mImageView,
					ImageLoaderConfig.options);
		} else {
			// No address: the loader drops a reused cell's pending cover and shows its empty image.
			mImageLoader.displayImage(null, holder.mImageView, ImageLoaderConfig.options);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView mImageView;
	}

}

/*
 * Adapts periodicals to grid cells that display only their cover. getView inflates the grid item
 * layout when no cell is recycled and keeps its image view in a ViewHolder tag. It then requests
 * the cover for the periodical at the given position through the shared ImageLoader.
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

public class LookReaderNewestListPeriodicalAdapterCopyOfNew extends AdapterBase<Periodical> {

	private Context mContext;

	private LayoutInflater mInflater;
	
	private ImageLoader mImageLoader;

	public LookReaderNewestListPeriodicalAdapterCopyOfNew(Context context,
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

			// Storing the holder as the tag means later calls with this cell skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Periodical bean = data.get(position);
		// The request is made only when the image record and its path are both non-null, and the
		// address is the fixed host prefix plus the path. Otherwise the image view is left as it
		// is.
		if (bean.getWithMap() !=null && bean.getWithMap().getPath() != null) {
			mImageLoader.displayImage("http://203.0.113.1"
					+ bean.getWithMap().getPath(), holder.mImageView,
					ImageLoaderConfig.options);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView mImageView;
	}

}

/*
 * Binds periodicals to rows of the newest-list layout, showing the name, introduction, periodical
 * date, cover, a new marker on the top row, and a member or free badge. getView inflates the row
 * and caches six widgets in a ViewHolder only for rows that are not recycled. It then rebinds
 * every field from the periodical at the given position.
 */
package com.cn.rallazo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ixdavik.ImageLoaderConfig;
import com.cn.model.Periodical;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LookReaderNewestListPeriodicalAdapterCopyOf extends AdapterBase<Periodical> {

	private Context mContext;

	private LayoutInflater mInflater;
	
	private ImageLoader mImageLoader;

	public LookReaderNewestListPeriodicalAdapterCopyOf(Context context, List<Periodical> data) {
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
			// The layout is shared with the article list, but only six of its widgets are looked
			// up here; the rest stay as the layout defines them.
			convertView = mInflater.inflate(R.layout.list_item_newest_list, null);
			
			holder.mImageView = (ImageView) convertView.findViewById(R.id.adapter_newest_list_image);
			holder.introductionTextView = (TextView) convertView.findViewById(R.id.adapter_newest_list_introduction);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.adapter_newest_list_name);
			holder.addTimeTextView  = (TextView) convertView.findViewById(R.id.adapter_newest_list_add_time);
			holder.newImageView = (ImageView) convertView.findViewById(R.id.adapter_newest_list_new);	
			holder.freeImageView = (TextView) convertView.findViewById(R.id.adapter_newest_list_free_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Periodical bean = data.get(position);

		//设置内容
		if (position == 0) {
			// Position 0 alone shows the new marker, and the hide branch resets it on recycled
			// rows.
			holder.newImageView.setVisibility(View.VISIBLE);
		}else {
			holder.newImageView.setVisibility(View.GONE);
		}
		
		//收费，免费
		if (bean.getFree() == 0) {
			// A free value of 0 shows the vip drawable labelled member; anything else, for example
			// 1, shows the novip drawable labelled free.
			holder.freeImageView.setBackgroundResource(R.drawable.vip);
			holder.freeImageView.setText("会员");
		}else {
			holder.freeImageView.setBackgroundResource(R.drawable.novip);
			holder.freeImageView.setText("免费");
		}
		
		holder.nameTextView.setText(bean.getName());
		holder.introductionTextView.setText(bean.getIntroduction());
		// The periodical date is written into the view cached as addTimeTextView.
		holder.addTimeTextView.setText(bean.getPeriodicalDate());
		
		//图片
		if (bean.getWithMap() !=null && bean.getWithMap().getPath() != null) {
			// A cover is requested only when the image record and its path both exist; the address
			// is the fixed host prefix followed by that path.
			mImageLoader.displayImage("http://203.0.113.1" + bean.getWithMap().getPath(), holder.mImageView, ImageLoaderConfig.options);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView mImageView;
		TextView nameTextView;
		TextView introductionTextView;
		ImageView newImageView;
		TextView addTimeTextView;
		TextView freeImageView;
	}

}

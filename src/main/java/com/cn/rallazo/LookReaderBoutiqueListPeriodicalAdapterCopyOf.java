/*
 * Fills the boutique list rows for periodicals. Each row shows the name, introduction, periodical
 * date, a fixed shelf-date label, the cover image and a member or free badge. getView inflates the
 * row layout only when the list offers no view to reuse and keeps the six looked-up widgets in a
 * ViewHolder attached as the tag. It then binds the periodical at the given position.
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

public class LookReaderBoutiqueListPeriodicalAdapterCopyOf extends AdapterBase<Periodical> {

	private Context mContext;

	private LayoutInflater mInflater;
	
	private ImageLoader mImageLoader;

	public LookReaderBoutiqueListPeriodicalAdapterCopyOf(Context context, List<Periodical> data) {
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
			convertView = mInflater.inflate(R.layout.list_item_boutique_list, null);
			
			holder.mImageView = (ImageView) convertView.findViewById(R.id.adapter_boutique_list_image);
			holder.introductionTextView = (TextView) convertView.findViewById(R.id.adapter_boutique_list_introduction);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.adapter_boutique_list_name);
			holder.authorTextView = (TextView) convertView.findViewById(R.id.adapter_boutique_list_author);	
			// The badge is a TextView despite its field name, and it receives both a background
			// drawable and a label.
			holder.freeImageView = (TextView) convertView.findViewById(R.id.adapter_boutique_list_free_img);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.adapter_boutique_list_date_tx);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Periodical bean = data.get(position);
		//设置内容
		holder.dateTextView.setText("上架时间: ");
		holder.nameTextView.setText(bean.getName());
		holder.introductionTextView.setText(bean.getIntroduction());
		holder.authorTextView.setText(bean.getPeriodicalDate());
		
		//图片
		if (bean != null && bean.getWithMap() !=null) {
			// The cover address joins the fixed host prefix with the image record's path, and
			// nothing is requested when the record is absent.
			mImageLoader.displayImage("http://203.0.113.1" + bean.getWithMap().getPath(), holder.mImageView, ImageLoaderConfig.options);
		}
		//收费，免费
		if (bean.getFree() == 0) {
			// A free value of 0 selects the member drawable and label; any other value, such as 1,
			// selects the free ones. Both branches set the background and the text, so a reused
			// row never keeps the previous item's badge.
			holder.freeImageView.setBackgroundResource(R.drawable.vip);
			holder.freeImageView.setText("会员");
		}else {
			holder.freeImageView.setBackgroundResource(R.drawable.novip);
			holder.freeImageView.setText("免费");
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView mImageView;
		TextView nameTextView;
		TextView introductionTextView;
		TextView authorTextView;
		TextView freeImageView;
		TextView dateTextView;
	}

}

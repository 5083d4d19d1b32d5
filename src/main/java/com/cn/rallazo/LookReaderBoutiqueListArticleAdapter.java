/*
 * Lists Articles with name, introduction, author, an optional cover, an audio marker and a
 * member/free badge, using the list stored through the inherited setData. Each getView call fills
 * either a newly inflated row or a recycled one through the ViewHolder kept in its tag.
 */
package com.cn.rallazo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ixdavik.ImageLoaderConfig;
import com.cn.model.Article;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LookReaderBoutiqueListArticleAdapter extends AdapterBase<Article> {

	private Context mContext;

	private LayoutInflater mInflater;

	private ImageLoader mImageLoader;
	
	public LookReaderBoutiqueListArticleAdapter(Context mContext,List<Article> data) {
		this.mContext = mContext;
		setData(data);
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Views are looked up only when a row is inflated; recycled rows reuse the holder from the
		// tag.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_boutique_list,
					null);

			viewHolder.audioImageView = (ImageView) convertView
					.findViewById(R.id.adapter_boutiquet_list_audio_img);
			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.adapter_boutique_list_image);
			viewHolder.introductionTextView = (TextView) convertView
					.findViewById(R.id.adapter_boutique_list_introduction);
			viewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.adapter_boutique_list_name);
			viewHolder.authorTextView = (TextView) convertView
					.findViewById(R.id.adapter_boutique_list_author);
			viewHolder.freeImageView = (TextView) convertView
					.findViewById(R.id.adapter_boutique_list_free_img);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 初始化数据。
		Article bean = data.get(position);
		viewHolder.nameTextView.setText(bean.getName());
		viewHolder.introductionTextView.setText(bean.getBriefIntroduction());
		viewHolder.authorTextView.setText(bean.getAuthorName());
		// Without a map no load starts, and the ImageView is left untouched.
		if(bean.getWithMap()!=null){
		mImageLoader.displayImage( "http://203.0.113.10" + bean.getWithMap().getPath(),
				viewHolder.mImageView, ImageLoaderConfig.options);
		}
		// An attached audio object shows the audio icon. Visibility is set in both branches
		// because rows are recycled.
		if (bean.getAudio() != null) {
			viewHolder.audioImageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.audioImageView.setVisibility(View.GONE);
		}

		// Only 0 gets the vip background and "会员"; every other value gets novip and "免费".
		// freeImageView is a TextView, so both its background and its text are set.
		if (bean.getFree() == 0) {
			viewHolder.freeImageView.setBackgroundResource(R.drawable.vip);
			viewHolder.freeImageView.setText("会员");
		} else {
			viewHolder.freeImageView.setBackgroundResource(R.drawable.novip);
			viewHolder.freeImageView.setText("免费");
		}
		return convertView;
	}

	/**
	 * Caches the row's six views, stored as the row view's tag.
	 */
	private static class ViewHolder {
		TextView nameTextView;
		TextView introductionTextView;
		TextView authorTextView;
		TextView freeImageView;
		ImageView mImageView;
		ImageView audioImageView;
	}
}

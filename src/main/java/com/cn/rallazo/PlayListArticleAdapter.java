/*
 * Binds articles to rows of the play list. getView inflates the play-list row layout only when no
 * view is recycled and caches eight widgets in a ViewHolder tag. It fills each row from the
 * article at that position with the name, brief introduction, author name, cover, an audio marker,
 * a new marker on the first row, and a member or free badge.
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

/**
 * 播放列表的适配器
 */
public class PlayListArticleAdapter extends AdapterBase<Article> {

	private Context mContext;

	private LayoutInflater mInflater;
	
	private ImageLoader mImageLoader;

	public PlayListArticleAdapter(Context context, List<Article> data) {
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
			convertView = mInflater.inflate(R.layout.list_item_play_list, null);
			holder.audioImageView = (ImageView) convertView.findViewById(R.id.adapter_newest_list_audio_img);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.adapter_newest_list_image);
			holder.introductionTextView = (TextView) convertView.findViewById(R.id.adapter_newest_list_introduction);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.adapter_newest_list_name);
			holder.addTimeTextView  = (TextView) convertView.findViewById(R.id.adapter_newest_list_add_time);
			holder.newImageView = (ImageView) convertView.findViewById(R.id.adapter_newest_list_new);	
			holder.freeImageView = (TextView) convertView.findViewById(R.id.adapter_newest_list_free_img);
			holder.authorTextView = (TextView) convertView.findViewById(R.id.adapter_newest_list_author_tx);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Article bean = data.get(position);

		//设置内容
		holder.authorTextView.setText("作者 :");
		// Position 0 alone shows the new marker, and every other position hides it, so a recycled
		// row loses a marker it showed before.
		if (position == 0) {
			holder.newImageView.setVisibility(View.VISIBLE);
		}else {
			holder.newImageView.setVisibility(View.GONE);
		}
		holder.nameTextView.setText(bean.getName());
		holder.introductionTextView.setText(bean.getBriefIntroduction());
		holder.addTimeTextView.setText(bean.getAuthorName());
		//图片
		if (bean.getWithMap() !=null) {
			// With an image record present, the address is the fixed host prefix plus its path;
			// the else branch handles articles without one.
			mImageLoader.displayImage("http://203.0.113.1" + bean.getWithMap().getPath(), holder.mImageView, ImageLoaderConfig.options);
		} else {
			// No address: the loader drops a reused row's pending cover and shows its empty image.
			mImageLoader.displayImage(null, holder.mImageView, ImageLoaderConfig.options);
		}
		// Any non-null audio object makes the audio marker visible; otherwise GONE removes it from
		// the layout.
		if (bean.getAudio() != null) {//存在音频
			holder.audioImageView.setVisibility(View.VISIBLE);
		}else {
			holder.audioImageView.setVisibility(View.GONE);
		}
		
		//是否免费，会员，免费
		if (bean.getFree() == 0) {
			// A free value of 0 marks member content with the vip drawable and member label; any
			// other value shows the novip drawable and free label. Both branches set both
			// properties.
			holder.freeImageView.setBackgroundResource(R.drawable.vip);
			holder.freeImageView.setText("会员");
		}else {
			holder.freeImageView.setBackgroundResource(R.drawable.novip);
			holder.freeImageView.setText("免费");
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView audioImageView;
		ImageView mImageView;
		TextView nameTextView;
		TextView introductionTextView;
		ImageView newImageView;
		TextView addTimeTextView;
		TextView authorTextView;
		TextView freeImageView;
	}

}

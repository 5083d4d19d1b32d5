/*
 * Shows mixed search results in one row layout; each GlobalSearch holds either an article or a
 * periodical. getView branches on isArticle to pick which nested object supplies the name,
 * introduction and cover path. It then shows or hides the listen icon from isCanListen. The list
 * comes through the inherited setData.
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
import com.cn.model.GlobalSearch;
import com.cn.model.Periodical;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GlobalSearchAdapter extends AdapterBase<GlobalSearch> {

	private Context mContext;

	private LayoutInflater mInflater;

	private ImageLoader mImageLoader;
	
	public GlobalSearchAdapter(Context mContext, List<GlobalSearch> data) {
		this.mContext = mContext;
		setData(data);
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_search_list,
					null);

			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.adapter_search_image);
			viewHolder.introductionTextView = (TextView) convertView
					.findViewById(R.id.adapter_search_desc);
			viewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.adapter_search_name);
			viewHolder.authorTextView = (TextView) convertView
					.findViewById(R.id.adapter_search_autor_txt);
			viewHolder.listenImg = (ImageView) convertView
					.findViewById(R.id.adapter_search_listen_img);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 初始化数据。
		GlobalSearch bean = data.get(position);
		// Articles show their author; periodicals have none here, so the author text is cleared
		// for them.
		if (bean.isArticle()) {
			Article article = bean.getArticle();
			viewHolder.nameTextView.setText(article.getName());
			viewHolder.introductionTextView.setText(article
					.getBriefIntroduction());
			viewHolder.authorTextView.setText(article.getAuthorName());

			// getWithMap is not checked in either branch, so every article or periodical in a
			// result must carry a map.
			mImageLoader.displayImage( "http://203.0.113.10" + article.getWithMap().getPath(),
					viewHolder.mImageView, ImageLoaderConfig.options);
		} else {
			Periodical periodical = bean.getPeriodical();
			viewHolder.nameTextView.setText(periodical.getName());
			viewHolder.introductionTextView.setText(periodical
					.getIntroduction());
			viewHolder.authorTextView.setText("");
			mImageLoader.displayImage( "http://203.0.113.10" + periodical.getWithMap().getPath(),
					viewHolder.mImageView, ImageLoaderConfig.options);
		}

		// Both branches set visibility because a recycled row may come from a result with the
		// opposite setting.
		if (bean.isCanListen()) {
			viewHolder.listenImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.listenImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's five views in the row's tag.
	 */
	private static class ViewHolder {
		TextView nameTextView;
		TextView authorTextView;
		ImageView listenImg;
		ImageView mImageView;
		TextView introductionTextView;
	}
}

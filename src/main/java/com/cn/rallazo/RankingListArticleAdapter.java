/*
 * Fills the article ranking list. Each row shows the ranked article's name, brief introduction, a
 * rank label, a fixed star rating, the cover, and a member or free badge. getView inflates the
 * ranking row layout once for each new row and keeps its widgets in a ViewHolder tag. It then
 * unwraps the Article from the ArticleRanking at that position and binds it.
 */
package com.cn.rallazo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.ixdavik.ImageLoaderConfig;
import com.cn.model.Article;
import com.cn.model.ArticleRanking;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RankingListArticleAdapter extends AdapterBase<ArticleRanking> {

	private Context mContext;

	private LayoutInflater mInflater;
	
	private ImageLoader mImageLoader;

	public RankingListArticleAdapter(Context context, List<ArticleRanking> data) {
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
			convertView = mInflater.inflate(R.layout.list_item_ranking_list, null);
			
			holder.mImageView = (ImageView) convertView.findViewById(R.id.adapter_ranking_list_image);
			holder.introductionTextView = (TextView) convertView.findViewById(R.id.adapter_ranking_list_reason);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.adapter_ranking_list_name);
			holder.mRatingBar = (RatingBar)convertView.findViewById(R.id.adapter_ranking_rb);
			holder.positionTextView = (TextView) convertView.findViewById(R.id.adapter_ranking_position);
			holder.freeImageView = (TextView) convertView.findViewById(R.id.adapter_ranking_free_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the wrapped Article is read; the rank comes from the list position, not from the
		// ranking object.
		Article bean = data.get(position).getArticle();
		//设置推荐星级
		holder.mRatingBar.setMax(100);
		holder.mRatingBar.setProgress(40);
		//设置内容
		holder.nameTextView.setText(bean.getName());
		holder.introductionTextView.setText(bean.getBriefIntroduction());
		// The label counts from one, so position 0 reads TOP1 and position 9 reads TOP10.
		holder.positionTextView.setText("TOP" + (position + 1));
		//设置颜色
		if (position == 0) {
			// The first three positions each get their own background color and every later
			// position shares a fourth, which also overwrites the color a recycled row carried.
			holder.positionTextView.setBackgroundColor(Color.parseColor("#FA7D00"));
		}else if (position == 1) {
			holder.positionTextView.setBackgroundColor(Color.parseColor("#F9A812"));
		}else if (position == 2) {
			holder.positionTextView.setBackgroundColor(Color.parseColor("#FAC405"));
		}else {
			holder.positionTextView.setBackgroundColor(Color.parseColor("#DDDEDD"));
		}
		//图片
		if (bean.getWithMap() !=null) {
			// The cover address is the fixed host prefix plus the image record's path, and it is
			// requested only when the record exists.
			mImageLoader.displayImage("http://203.0.113.1" + bean.getWithMap().getPath(), holder.mImageView, ImageLoaderConfig.options);
		}
		//收费，免费
		if (bean.getFree() == 0) {
			// A free value of 0 shows the vip drawable labelled member; any other value shows the
			// novip drawable labelled free.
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
		RatingBar mRatingBar;
		TextView positionTextView;
		TextView freeImageView;
	}

}

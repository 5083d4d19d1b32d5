/*
 * Shows the user's comments in a list, each row with the commented article's name, the comment
 * time and the comment text. getView reuses rows through a ViewHolder tag. setupData then fills
 * the plain fields and hands the text to setCommentContent, which colors every quoted nickname
 * span.
 */
package com.cn.rallazo;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.model.Comments;
import com.lovereader.R;

public class MyCommentAdapter extends AdapterBase<Comments>{

	private static final int NICKNAME_COLOR = Color.rgb(107, 197, 179);
	
	public MyCommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_comment, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Comments comment = (Comments) getItem(position);
		setupData(holder, comment);
		
		return convertView;
	}
	
	private void setupData(ViewHolder holder, Comments comment) {
		holder.tvArticle.setText(comment.getArticle().getName());
		holder.tvCreateTime.setText(comment.getCommentsTime());
		
		setCommentContent(holder, comment);
	}

	private void setCommentContent(ViewHolder holder, Comments comment) {
		String content = comment.getContent();
		SparseIntArray indexs = new SparseIntArray();
		int index = 0;
		while (true) {//内容可能包含多个"//@"
			index = content.indexOf("//@", index);
			if (index == -1) {//没有"//@"，退出循环
				break;
			} else {
				// A full-width colon anywhere after the marker is chosen over an earlier ASCII
				// colon.
				int endIndex = content.indexOf("：", index);
				if (endIndex == -1) {
					endIndex = content.indexOf(":", index);
				}
				// Advancing past the marker keeps the next indexOf from finding the same one, so
				// the loop ends.
				index++;
				if (index != -1 && endIndex != -1) {
					indexs.put(index + 1, endIndex);
				}
			}
		}

		SpannableString ss = new SpannableString(content);

		if (indexs.size() > 0) {
			for (int i = 0; i < indexs.size(); i++) {
				int key = indexs.keyAt(i);
				// The end index is exclusive, so the colon itself stays uncolored.
				ss.setSpan(new ForegroundColorSpan(NICKNAME_COLOR), key, indexs.get(key), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		holder.tvContent.setText(ss);
	}
	
	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		
		holder.tvArticle = (TextView) convertView.findViewById(R.id.tv_article);
		holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
		
		return holder;
	}
	
	private static class ViewHolder {
		private TextView tvArticle;
		private TextView tvContent;
		private TextView tvCreateTime;
	}
	
}

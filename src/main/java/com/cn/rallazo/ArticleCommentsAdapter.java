/*
 * Shows comments in a list, each row with the commenter's nickname, the comment time and the
 * comment text, with nickname references in the text colored. getView reuses recycled rows through
 * a ViewHolder tag. Each bind installs a new listener on the row's add button that opens
 * AddCommentsActivity with the bound comment serialized in the extras under "myComments".
 */
package com.cn.rallazo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.model.Comments;
import com.cn.ui.activity.AddCommentsActivity;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ArticleCommentsAdapter extends AdapterBase<Comments> {

	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	
	public ArticleCommentsAdapter(Context mContext, List<Comments> data) {
		this.mContext = mContext;
		setData(data);
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_article_comments, null);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.adapter_article_comments_content);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.adapter_article_comments_date);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.adapter_article_comments_name);
			holder.headImageView = (ImageView) convertView.findViewById(R.id.adapter_article_comments_head);
			holder.addButton = (Button) convertView.findViewById(R.id.adapter_article_comments_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Declared final so the click listener below captures this row's comment; because the
		// listener is replaced on every bind, a recycled row never opens the comment it showed
		// before.
		final Comments bean = data.get(position);
		holder.nameTextView.setText(bean.getMyself().getNickname());
		holder.dateTextView.setText(bean.getCommentsTime());
		setCommentContent(holder, bean);
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, AddCommentsActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("myComments", bean);
				i.putExtras(b);
				mContext.startActivity(i);
			}
		});
		return convertView;
	}
	
	private static final int NICKNAME_COLOR = Color.rgb(107, 197, 179);
	
	// Colors every "//@nickname:" reference in the comment text
	private void setCommentContent(ViewHolder holder, Comments comment) {
		String content = comment.getContent();
		SparseIntArray indexs = new SparseIntArray();
		int start = -1;
		int end = -1;
		int searchStart = 0;
		// Each "//@" starts a reference, and its end is the first full-width colon after it or, if
		// there is none, the first ASCII colon. searchStart moves one past each match, so the loop
		// always advances and stops when no further "//@" is found.
		while ((start = content.indexOf("//@", searchStart)) != -1) {
			if ((end = content.indexOf("：", start)) == -1) {
				end = content.indexOf(":", start);
			}
			searchStart = start + 1;
			if (start != -1 && end != -1) {
				// The key is the index of '@' (start + 2) and the value is the exclusive end at
				// the colon, so for "hi//@Tom:ok" the match at 2 gives span 4..8, coloring "@Tom".
				// A reference with no colon after it gets no span.
				indexs.put(start + 2, end);
			}
		}
		
		SpannableString ss = new SpannableString(content);
		if (indexs.size() > 0) {
			for (int i = 0; i < indexs.size(); i++) {
				int key = indexs.keyAt(i);
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at
				// either edge of the span.
				ss.setSpan(new ForegroundColorSpan(NICKNAME_COLOR), key, indexs.get(key), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		holder.contentTextView.setText(ss);
	}
	
	private static class ViewHolder {
		TextView contentTextView;
		TextView dateTextView;
		TextView nameTextView;
		ImageView headImageView;
		Button addButton;
	}
}

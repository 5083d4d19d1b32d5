/*
 * Lists collected articles, one per row, each with cover, title, author, introduction and a member
 * or free badge. The size array holds the row count, and getCount caps it at the current list
 * length. getView binds the article at that position and makes a tap on its cover open
 * ReaderActivity. deleteCollection posts the entry's id as JSON to the server and, on success,
 * removes it from mData and refreshes the list, with a progress dialog shown while the request
 * runs.
 */
package com.cn.rallazo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.ixdavik.APPConfig;
import com.cn.ixdavik.ImageLoaderConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Article;
import com.cn.model.CollectionArticle;
import com.cn.ui.activity.ReaderActivity;
import com.cn.calnovan.ProgressUtil;
import com.cn.calnovan.ToastUtil;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * One collected article per row. getCount comes from the length of size, but never exceeds mData.
 */
public class BookShelfCollectionShelfArticleAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Number of collected entries, set from mData at construction and again after a successful
	 * delete.
	 */
	private int count = 0;
	private List<CollectionArticle> mData;
	private ImageLoader mImageLoader;
	/**
	 * One slot per row; getCount uses only its length, and getItem returns its entries, which
	 * nothing here writes, so they stay 0.
	 */
	private int[] size;

	public BookShelfCollectionShelfArticleAdapter(Context mContext,
			List<CollectionArticle> mData) {
		this.mContext = mContext;
		this.mData = mData;
		count = mData.size();
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = ImageLoader.getInstance();

		// Row count is ceil(count / 1), with a minimum of 1. Since count % 1 is always 0, rows
		// equal count: 4 articles give 4 rows, and 0 gives 1 row, which getCount drops.
		int row = count / 1;
		row = count % 1 > 0 ? count / 1 + 1 : row;
		row = row < 1 ? 1 : row;
		size = new int[row];
	}

	public void setCount(int count) {
		// Rebuilds size from the argument with the same rule as the constructor, without changing
		// the count field.
		int row = count / 1;
		row = count % 1 > 0 ? count / 1 + 1 : row;
		row = row < 1 ? 1 : row;
		size = new int[row];
	}

	@Override
	public int getCount() {
		// With mData empty, size still has one slot, so the minimum yields 0 rows. After a delete
		// shrinks mData without rebuilding size, the minimum keeps positions inside the list.
		return Math.min(size.length, mData.size());
	}

	@Override
	public Object getItem(int position) {
		return size[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_collection_artical_shelf, null);
			holder.mImageView1 = (ImageView) convertView.findViewById(R.id.book_image);
			holder.titlename = (TextView) convertView.findViewById(R.id.itemtitle);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.absinfo = (TextView) convertView.findViewById(R.id.absinfo);
			holder.vipstate = (TextView) convertView.findViewById(R.id.vipstate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position indexes mData directly because each row holds exactly one entry.
		Article article = mData.get(position).getArticle();
		setImageResource(article, holder.mImageView1);
		// The listener is set again on every bind, so a recycled cover always opens the article it
		// now shows.
		toDownLoad(article, holder.mImageView1);
		holder.titlename.setText(article.getName());
		holder.author.setText(article.getAuthorName());
		holder.absinfo.setText(article.getBriefIntroduction());
		// getFree 0 shows the member badge ("会员", member) and 1 the free badge ("免费", free); other
		// values change neither the text nor the background.
		int vip = article.getFree();
		if (vip == 0) {
			holder.vipstate.setBackgroundResource(R.drawable.vip);
			holder.vipstate.setText("会员");
		} else if (vip == 1) {
			holder.vipstate.setBackgroundResource(R.drawable.novip);
			holder.vipstate.setText("免费");
		}

		return convertView;
	}

	private void setImageResource(Article mArticle, ImageView mImageView) {

		// A null article, or one without withMap, gets the load_fail drawable instead of an image
		// request.
		if (mArticle != null && mArticle.getWithMap() != null) {
			mImageLoader.displayImage("http://203.0.113.10" + mArticle.getWithMap().getPath(), mImageView,ImageLoaderConfig.options);
		} else {
			mImageView.setImageResource(R.drawable.load_fail);
		}
	}

	// 长按事件,显示删除按钮
	private void setLongClickEvent(final CollectionArticle myCollection,
			ImageView mImageView) {

		mImageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Marks the entry for delete mode and rebinds the list; returning true consumes
				// the long press.
				myCollection.setShowDel(true);
				notifyDataSetChanged();
				return true;
			}
		});
	}

	// 点击图片的时候设置删除事件
	private void setDeleteEvent(final CollectionArticle myCollection,
			ImageView mImageView) {
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCollection(myCollection);
			}
		});
	}

	private void toDownLoad(final Article mArticle, ImageView mImageView) {
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The article is serialized into the extras under APPConfig.ARTICLE for
				// ReaderActivity.
				bundle.putSerializable(APPConfig.ARTICLE, mArticle);
				Intent i = new Intent(mContext, ReaderActivity.class);
				i.putExtras(bundle);
				mContext.startActivity(i);
			}
		});
	}

	/* 删除指定收藏文章 */
	private void deleteCollection(final CollectionArticle myCollection) {
		// Only the id is copied into a new object, so the JSON body carries the id and none of the
		// entry's other fields.
		CollectionArticle collection = new CollectionArticle();
		collection.setId(myCollection.getId());
		try {
			StringEntity entity = new StringEntity(JSON.toJSONString(collection),"UTF-8");
			AsyncHttpClient client = ListenReaderClient.getAsyncHttpClient();
			client.post(mContext, "http://203.0.113.10/collection/article/delete",entity, "application/json",new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					ToastUtil.showToast(mContext, "删除成功!");
					// The entry is removed and count is updated before notifyDataSetChanged, so
					// the rebind sees the shorter list.
					mData.remove(myCollection);
					count = mData.size();
				    notifyDataSetChanged();
				
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					
					ToastUtil.showToast(mContext, "删除失败!");
					
				}
				
				@Override
				public void onStart(){
				  // The progress dialog appears when the request starts; onFinish, which runs
				  // after either success or failure, dismisses it.
				  super.onStart();
				  ProgressUtil.showCustomProgressDialog(mContext);
				}
				
				@Override
				public void onFinish(){
				  super.onFinish();
				  ProgressUtil.dismiss();
				}

			});
		} catch (UnsupportedEncodingException e) {
			// StringEntity throws this only if UTF-8 is unsupported; the request is then not sent,
			// and the exception is only printed.
			e.printStackTrace();
		}
	}

	private static class ViewHolder {

		private ImageView mImageView1;
		private TextView titlename;
		private TextView author;
		private TextView absinfo;
		private TextView vipstate;
	}

}

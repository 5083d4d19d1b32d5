/*
 * Lays out collected periodicals as a shelf of rows with up to three covers each. The size array
 * fixes the row count, and count decides which cells hold an item; getView maps row p to items 3p,
 * 3p+1 and 3p+2 and hides cells past count. A tap on a cover opens DirectoryActivity for that
 * periodical, and a long press puts the entry into delete mode. In delete mode a tap posts the
 * entry's id to the server and, on success, removes it from mData and refreshes the shelf.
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

import com.alibaba.fastjson.JSON;
import com.cn.ixdavik.APPConfig;
import com.cn.ixdavik.ImageLoaderConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.CollectionPeriodical;
import com.cn.model.Periodical;
import com.cn.ui.activity.DirectoryActivity;
import com.cn.calnovan.ProgressUtil;
import com.cn.calnovan.ToastUtil;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class BookShelfCollectionShelfPeriodicalAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Number of items that fill cells; getView compares each cell index against it.
	 */
	private int count = 0;
	private List<CollectionPeriodical> mData;
	private ImageLoader mImageLoader;

	/**
	 * One slot per row; only its length matters, since getCount returns it and getItem returns its
	 * entries, which stay 0.
	 */
	private int[] size;

	public BookShelfCollectionShelfPeriodicalAdapter(Context mContext,
			List<CollectionPeriodical> mData) {
		this.mData = mData;
		this.mContext = mContext;
		count = mData.size();
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = ImageLoader.getInstance();

		// Rows are ceil(count / 3) with a minimum of 3. Seven items give 2 full rows plus 1 for
		// the remainder, so 3 rows; two items give 1 row, raised to 3, so empty rows appear below
		// a short collection.
		int row = count / 3;
		row = count % 3 > 0 ? count / 3 + 1 : row;
		row = row < 3 ? 3 : row;
		size = new int[row];
	}

	public void setCount(int count) {

		// The count field follows the argument, so the cells of added items are filled.
		this.count = count;
		int row = count / 3;
		row = count % 3 > 0 ? count / 3 + 1 : row;
		row = row < 3 ? 3 : row;
		size = new int[row];
	}

	@Override
	public int getCount() {
		// Returns the row count fixed in size, not the item count; a delete does not rebuild size,
		// so the row count stays and emptied cells are hidden by the count checks in getView.
		return size.length;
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
			convertView = mInflater.inflate(R.layout.list_item_collection_shelf,null);
			holder.mImageView1 = (ImageView) convertView.findViewById(R.id.adapter_collection_book_1);
			holder.mImageView2 = (ImageView) convertView.findViewById(R.id.adapter_collection_book_2);
			holder.mImageView3 = (ImageView) convertView.findViewById(R.id.adapter_collection_book_3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each row shows up to three periodicals
		for (int i = 0; i < 3; i++) {
			if (i == 0) {
				// For row 2 the cells hold items 6, 7 and 8; with count 7, only the first cell is
				// shown and the other two are set to GONE.
				if ((position * 3) < count) {
					holder.mImageView1.setVisibility(View.VISIBLE);
					setImageResource(mData.get(position * 3).getPeriodical(),holder.mImageView1);
					setLongClickEvent(mData.get(position * 3),holder.mImageView1);
					// The open listener is set before the delete check, so in delete mode
					// setDeleteEvent replaces it. Both are set again on every bind, so a recycled
					// cover does not keep the previous entry's handlers.
					toDownLoad(mData.get(position * 3).getPeriodical(),holder.mImageView1);
					// After a long press the cover's click deletes the collection instead.
					if (mData.get(position * 3).isShowDel()) {
						setDeleteEvent(mData.get(position * 3), holder.mImageView1);
					}
				} else {
					holder.mImageView1.setVisibility(View.GONE);
				}
			} else if (i == 1) {
				if ((position * 3 + 1) < count) {
					holder.mImageView2.setVisibility(View.VISIBLE);
					setImageResource(mData.get(position * 3 + 1)
							.getPeriodical(), holder.mImageView2);
					setLongClickEvent(mData.get(position * 3 + 1),holder.mImageView2);
					toDownLoad(mData.get(position * 3 + 1).getPeriodical(),holder.mImageView2);
					if (mData.get(position * 3 + 1).isShowDel()) {
						setDeleteEvent(mData.get(position * 3 + 1), holder.mImageView2);
					}
				} else {
					holder.mImageView2.setVisibility(View.GONE);
				}
			} else if (i == 2) {
				if ((position * 3 + 2) < count) {
					holder.mImageView3.setVisibility(View.VISIBLE);
					setImageResource(mData.get(position * 3 + 2)
							.getPeriodical(), holder.mImageView3);
					setLongClickEvent(mData.get(position * 3 + 2),holder.mImageView3);
					toDownLoad(mData.get(position * 3 + 2).getPeriodical(),holder.mImageView3);
					if (mData.get(position * 3 + 2).isShowDel()) {
						setDeleteEvent(mData.get(position * 3 + 2), holder.mImageView3);
					}
				} else {
					holder.mImageView3.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	private void setImageResource(Periodical periodical, ImageView mImageView) {

		// A null periodical, or one without withMap, gets the load_fail drawable; otherwise the
		// path is appended to the fixed host prefix and loaded by the shared ImageLoader.
		if (periodical != null && periodical.getWithMap() != null) {
			mImageLoader.displayImage("http://203.0.113.10"
					+ periodical.getWithMap().getPath(), mImageView,
					ImageLoaderConfig.options);
		} else {
			mImageView.setImageResource(R.drawable.load_fail);
		}
	}

	// 长按事件,显示删除按钮
	private void setLongClickEvent(final CollectionPeriodical myCollection, ImageView mImageView) {

		mImageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Changes only the model flag; notifyDataSetChanged makes getView run again and
				// install the delete listener, and returning true consumes the press so no click
				// follows.
				myCollection.setShowDel(true);
				notifyDataSetChanged();
				return true;
			}
		});

	}

	// 点击图片的时候设置删除事件
	private void setDeleteEvent(final CollectionPeriodical myCollection, ImageView mImageView) {
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCollection(myCollection);
			}
		});
	}

	private void toDownLoad(final Periodical periodical, ImageView mImageView) {
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens DirectoryActivity with BOOKSHELF_FLAG added to the intent and the
				// periodical serialized under APPConfig.PERIODICAL.
				Intent i = new Intent(mContext, DirectoryActivity.class);
				i.addFlags(APPConfig.BOOKSHELF_FLAG);
				Bundle b = new Bundle();
				b.putSerializable(APPConfig.PERIODICAL, periodical);
				i.putExtras(b);
				mContext.startActivity(i);
			}
		});
	}

	/* 删除指定收藏期刊 */
	private void deleteCollection(final CollectionPeriodical myCollection) {
		// A new object carrying only the id is serialized, so none of the entry's other fields go
		// into the JSON body.
		CollectionPeriodical collection = new CollectionPeriodical();
		collection.setId(myCollection.getId());
		try {
			StringEntity entity = new StringEntity(JSON.toJSONString(collection),"UTF-8");
			AsyncHttpClient client = ListenReaderClient.getAsyncHttpClient();
			client.post(mContext, "http://203.0.113.10/collection/periodical/delete",entity, "application/json",new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					ToastUtil.showToast(mContext, "删除成功!");
					mData.remove(myCollection);
					// count is refreshed from mData, so the remaining items shift down one cell
					// and the cell at the new count is hidden, while size keeps its row count.
					count = mData.size();
					notifyDataSetChanged();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					
					ToastUtil.showToast(mContext, "删除失败!");
					
				}
				
				@Override
				public void onStart(){
				  // The progress dialog shows when the request starts, and onFinish dismisses it
				  // after either success or failure.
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
			e.printStackTrace();
		}
	}

	private static class ViewHolder {

		private ImageView mImageView1;
		private ImageView mImageView2;
		private ImageView mImageView3;

	}

}

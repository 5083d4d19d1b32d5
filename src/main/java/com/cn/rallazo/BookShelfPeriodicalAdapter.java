/*
 * Lays out a list of Periodical covers three to a row as a shelf grid, and each cover opens
 * DirectoryActivity with that periodical when tapped. The constructor and setCount size an int
 * array whose length is used only as the row count, so getCount reports rows, not items. getView
 * maps row p to items 3p, 3p+1 and 3p+2 and hides any slot at or past count. At least three rows
 * are always reported, so a short or empty list still shows an empty shelf.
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

import com.cn.ixdavik.APPConfig;
import com.cn.ixdavik.ImageLoaderConfig;
import com.cn.model.Periodical;
import com.cn.ui.activity.DirectoryActivity;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 收藏期刊的Adapter
 */
public class BookShelfPeriodicalAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 数据集合
	 */
	private List<Periodical> mData;
	/**
	 * 集合长度
	 */
	private int count;

	/**
	 * Only the length is read, as the row count; the values stay zero.
	 */
	private int[] size;
	/**
	 * 动态布局映射
	 */
	private LayoutInflater mInflater;

	private ImageLoader mImageLoader;

	/**
	 * 构造方法初始化化数据
	 * 
	 * @param context
	 * @param data
	 */
	public BookShelfPeriodicalAdapter(Context context, List<Periodical> data) {
		mData = data;
		mContext = context;
		count = data.size();
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();

		// Rows round up. For example, 7 items give 7/3 = 2, plus one for the remainder of 1, so 3
		// rows; 10 items give 4 rows.
		int rows = count / 3;
		if (count % 3 > 0) {
			rows = count / 3 + 1;
		}
		
		// With 0 to 6 items this floor still yields three rows, so the shelf never shrinks below
		// three.
		if (rows < 3) {
			rows = 3;
		}

		this.size = new int[rows];
	}

	/**
	 * This recomputes the row count by the same rule as the constructor, and the count field,
	 * which decides which cells get filled.
	 */
	public void setCount(int count) {
		this.count = count;
		int rows = count / 3;
		if (count % 3 > 0) {
			rows = count / 3 + 1;
		}
		
		if (rows < 3) {
			rows = 3;
		}

		this.size = new int[rows];
	}

	@Override
	public int getCount() {
		// ListView therefore calls getView with positions 0 to rows-1, and each position covers
		// three items.
		return size.length;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.list_item_collection_shelf, null);
			viewHolder.mImageView1 = (ImageView) convertView
					.findViewById(R.id.adapter_collection_book_1);
			viewHolder.mImageView2 = (ImageView) convertView
					.findViewById(R.id.adapter_collection_book_2);
			viewHolder.mImageView3 = (ImageView) convertView
					.findViewById(R.id.adapter_collection_book_3);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each slot sets its visibility both ways because a recycled row may have been shown or
		// hidden for its earlier position. Example: with count 7, row 2 fills slot 0 with item 6
		// and hides slots 1 and 2, since 7 and 8 are not below 7.
		for (int i = 0; i < 3; i++) {
			if (i == 0) {
				if ((position * 3) < count) {
					viewHolder.mImageView1.setVisibility(View.VISIBLE);
					setImageResource(mData.get(position * 3),
							viewHolder.mImageView1);
					// 注册点击事件
					onClickEvent(mData.get(position * 3), viewHolder.mImageView1);
				} else {
					viewHolder.mImageView1.setVisibility(View.GONE);
				}
			} else if (i == 1) {

				if (((position * 3) + 1) < count) {
					viewHolder.mImageView2.setVisibility(View.VISIBLE);
					onClickEvent(mData.get(position * 3 + 1),
							viewHolder.mImageView2);
					setImageResource(mData.get(position * 3 + 1),
							viewHolder.mImageView2);

				} else {
					viewHolder.mImageView2.setVisibility(View.GONE);
				}

			} else if (i == 2) {

				if (((position * 3) + 2) < count) {
					viewHolder.mImageView3.setVisibility(View.VISIBLE);
					setImageResource(mData.get(position * 3 + 2),
							viewHolder.mImageView3);
					onClickEvent(mData.get(position * 3 + 2),
							viewHolder.mImageView3);
				} else {
					viewHolder.mImageView3.setVisibility(View.GONE);
				}
			}

		}

		return convertView;
	}

	// 书架点击事件跳转到期刊列表。
	private void onClickEvent(final Periodical periodical, ImageView mImageView) {

		// 书架单击事件跳转到期刊详细列表
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener captures the periodical, so binding a recycled ImageView replaces
				// the listener it had for its earlier item.
				Intent intent = new Intent(mContext, DirectoryActivity.class);
				intent.addFlags(APPConfig.BOOKSHELF_FLAG);
				Bundle bundle = new Bundle();
				bundle.putSerializable(APPConfig.PERIODICAL, periodical);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * 显示图片
	 * 
	 * @param periodical
	 * @param mImageView
	 */
	private void setImageResource(Periodical periodical, ImageView mImageView) {
		// Without a periodical or its cover map, load_fail is shown. Otherwise the cover path is
		// appended to a fixed host prefix and loaded asynchronously with the shared
		// ImageLoaderConfig options.
		if (periodical != null && periodical.getWithMap() != null) {
			mImageLoader.displayImage("http://203.0.113.10"
					+ periodical.getWithMap().getPath(), mImageView,
					ImageLoaderConfig.options);
		} else {
			mImageView.setImageResource(R.drawable.load_fail);
		}
	}

	/**
	 * Holds the three cover slots of one row and is stored as the row view's tag.
	 */
	private static class ViewHolder {
		private ImageView mImageView1, mImageView2, mImageView3;
	}
}

/*
 * Binds Article rows into a list item that shows the title, introduction, author, a day and month
 * taken from the creation time, and a cover image. getView inflates the item layout only when no
 * recycled view is passed in. It caches the child views in a ViewHolder kept as the view's tag,
 * then fills them from the article at that position in the inherited data list.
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

public class AmrListViewArticleAdapter extends AdapterBase<Article>{

	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Index i holds the label for month number i + 1, so the switch in getView maps months 1..12
	 * onto indexes 0..11.
	 */
	private String[] months = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sept","Oct","Nov","Dec"};

	public AmrListViewArticleAdapter(Context mContext, List<Article> data) {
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
			convertView = mInflater.inflate(R.layout.activity_amr_list_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.itemtitle = (TextView) convertView.findViewById(R.id.title);
			holder.introt = (TextView) convertView.findViewById(R.id.intro);
			holder.authort = (TextView) convertView.findViewById(R.id.author);
			holder.day = (TextView) convertView.findViewById(R.id.day);
			holder.month = (TextView) convertView.findViewById(R.id.month);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Article bean = data.get(position);
		holder.itemtitle.setText(bean.getName());
		holder.introt.setText(bean.getBriefIntroduction());
		holder.authort.setText(bean.getAuthorName()+":");
		// createTime must start with a date part before the first space, in year-month-day order
		// split by '-'. Fewer than three parts throws ArrayIndexOutOfBoundsException, and a
		// non-numeric month throws NumberFormatException in the parse below.
		String [] temp=bean.getCreateTime().split(" ");
		String [] tem=temp[0].split("-");
		holder.day.setText(tem[2]);
		// The raw month number is set first so it stays on screen when the parsed value is outside
		// 1..12 and no case matches; a month part "03" parses to 3 and is replaced by months[2],
		// "Mar".
		holder.month.setText(tem[1]);
		switch ((Integer.parseInt(tem[1]))) {
		case 1:
			holder.month.setText(months[0]);
			break;
		case 2:
			holder.month.setText(months[1]);
			break;
		case 3:
			holder.month.setText(months[2]);
			break;
		case 4:
			holder.month.setText(months[3]);
			break;
		case 5:
			holder.month.setText(months[4]);
			break;
		case 6:
			holder.month.setText(months[5]);
			break;
		case 7:
			holder.month.setText(months[6]);
			break;
		case 8:
			holder.month.setText(months[7]);
			break;
		case 9:
			holder.month.setText(months[8]);
			break;
		case 10:
			holder.month.setText(months[9]);
			break;
		case 11:
			holder.month.setText(months[10]);
			break;
		case 12:
			holder.month.setText(months[11]);
			break;
		}
		// The cover is requested only when the article has a withMap; its path is appended to the
		// fixed host prefix and loaded asynchronously by the shared ImageLoader with the common
		// display options.
		if(bean.getWithMap()!=null){
			mImageLoader.displayImage("http://203.0.113.10" + bean.getWithMap().getPath(), holder.image, ImageLoaderConfig.options);
		}
		
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView itemtitle;
		TextView introt;
		TextView authort;
		TextView day;
		TextView month;
		
	}
}

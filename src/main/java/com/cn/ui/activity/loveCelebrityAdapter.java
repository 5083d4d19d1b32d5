/*
 * Adapts an array of drawable resource ids to list rows. Each row is inflated from the layout id
 * given to the constructor, and its ImageView gets the id at that position as its background. A
 * holder kept in the row's tag lets a recycled row skip the view lookup.
 */
package com.cn.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lovereader.R;

public class loveCelebrityAdapter extends ArrayAdapter<Integer> {

	private Context context;
	private int resourceid;
	
	class viewholder{
		public ImageView img;
	}
	
	public loveCelebrityAdapter(Context context, int resource,
			Integer[] objects) {
		super(context, resource, objects);
		this.context = context;
		resourceid = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The Integer item is unboxed to int here, so a null entry in the array throws at this
		// point.
		int img = getItem(position);

		viewholder holder = new viewholder();
		// 优化listview
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resourceid, null);
			holder.img = (ImageView) convertView.findViewById(R.id.adapter_classification_img);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		
		holder.img.setBackgroundResource(img);
		return convertView;
	}

}

/*
 * Shows recently viewed entries one per row, with a cover, name, date, introduction and a
 * member/free badge. Tapping the cover opens DirectoryActivity for the entry's periodical. The
 * row-count code follows the three-per-row shelf adapter but divides by one, so the size array's
 * length equals the item count with a floor of one. getCount also caps that length by
 * mData.size(). Cover and click listener are rebound on every getView call, while the texts are
 * filled only when the entry has a periodical.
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

import com.cn.ixdavik.APPConfig;
import com.cn.ixdavik.ImageLoaderConfig;
import com.cn.model.Periodical;
import com.cn.model.RecentlyViewed;
import com.cn.ui.activity.DirectoryActivity;
import com.cn.calnovan.ToastUtil;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 最近浏览
 */
public class BookShelfShelfRecentlyAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 数据集合
     */
    private List<RecentlyViewed> mData;
    /**
     * 集合长度
     */
    private int count;
    /**
     * 布局转换
     */
    private LayoutInflater mInflater;

    private ImageLoader mImageLoader;

    /**
     * Only the length is read, as the row count, up to the size of mData.
     */
    private int[] size;

    public BookShelfShelfRecentlyAdapter(Context context, List<RecentlyViewed> data) {
        this.mContext = context;
        this.mData = data;
        count = data.size();
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();

        // With one item per row, rows equal count and the remainder is always 0. The minimum of 1
        // row is dropped by getCount when the list is empty, as no item can fill it.
        int rows = count / 1;
        if (count % 1 > 0) {
            rows = count / 1 + 1;
        }
        if (rows < 1) {
            rows = 1;
        }
        this.size = new int[rows];
    }

    /**
     * Unlike the constructor, this leaves the count field alone and only resizes the array.
     * Because getCount is also bounded by mData.size(), a count larger than the list cannot raise
     * the row total. For example, setCount(10) with 4 entries gives size a length of 10, but
     * getCount still returns 4.
     */
    public void setCount(int count) {
        int rows = count / 1;
        if (count % 1 > 0) {
            rows = count / 1 + 1;
        }
        if (rows < 1) {
            rows = 1;
        }
        this.size = new int[rows];
    }

    @Override
    public int getCount() {
        // With an empty list this returns 0, even though size always has at least one row.
        return Math.min(size.length, mData.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed int from size at position; nothing writes the array, so this is 0.
        return size[position];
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
                    R.layout.list_item2_collection_shelf, null);
            viewHolder.mImageView1 = (ImageView) convertView
                    .findViewById(R.id.book_image);
            viewHolder.titlename = (TextView) convertView.findViewById(R.id.titlename);
            viewHolder.author = (TextView) convertView.findViewById(R.id.author);
            viewHolder.absinfo = (TextView) convertView.findViewById(R.id.absinfo);
            viewHolder.vipstate = (TextView) convertView.findViewById(R.id.vipstate);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

		// Cover and listener are bound before the periodical check. An entry without a periodical
		// therefore still shows load_fail, and tapping it gives a toast.
		viewHolder.mImageView1.setVisibility(View.VISIBLE);
        setImageResource(mData.get(position), viewHolder.mImageView1);
        //注册点击事件
        toDownLoad(mData.get(position), viewHolder.mImageView1);
        Periodical periodical = mData.get(position).getPeriodical();
        // An entry without a periodical returns here, before any text view or badge is set.
        if (periodical == null) {
            return convertView;
        }
        viewHolder.titlename.setText(periodical.getName());
        viewHolder.author.setText(periodical.getPeriodicalDate());
        viewHolder.absinfo.setText(periodical.getIntroduction());
        // 0 gives the vip background with "会员" and 1 the novip background with "免费". Any other
        // value leaves the badge as the row last had it.
        int vip = periodical.getFree();
        if(vip == 0){
            viewHolder.vipstate.setBackgroundResource(R.drawable.vip);
            viewHolder.vipstate.setText("会员");
        }else if(vip == 1){
            viewHolder.vipstate.setBackgroundResource(R.drawable.novip);
            viewHolder.vipstate.setText("免费");
        }
        return convertView;
    }


    /**
     * 显示图片
     *
     * @param mRecently
     * @param mImageView
     */
    private void setImageResource(RecentlyViewed mRecently, ImageView mImageView) {
        // mRecently itself is dereferenced without a check, so it must not be null; only its
        // periodical and map may be missing.
        if (mRecently.getPeriodical() != null && mRecently.getPeriodical().getWithMap() != null) {

            mImageLoader.displayImage("http://203.0.113.10"
                    + mRecently.getPeriodical().getWithMap().getPath(), mImageView,
                    ImageLoaderConfig.options);
        } else {
            mImageView.setImageResource(R.drawable.load_fail);
        }
    }

    /**
     * The periodical is checked when the tap happens, so an entry without one shows a toast
     * instead of starting DirectoryActivity.
     */
    private void toDownLoad(final RecentlyViewed mRecently,
                            ImageView mImageView) {
        // 点击跳转到期刊目录
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRecently.getPeriodical() != null) {

                    Intent intent = new Intent(mContext, DirectoryActivity.class);
                    intent.addFlags(APPConfig.BOOKSHELF_FLAG);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(APPConfig.PERIODICAL, mRecently.getPeriodical());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    ToastUtil.showToast(mContext, "打开失败,期刊不存在!");
                }
            }
        });
    }

    /**
     * Caches the row's cover and four text views in the row's tag.
     */
    private static class ViewHolder {
        private ImageView mImageView1;
        private TextView titlename;
        private TextView author;
        private TextView absinfo;
        private TextView vipstate;
    }
}

/*
 * Bookshelf screen: a tabbed ViewPager of BookShelfFragmentAdapter pages under the sliding-menu
 * top bar, with a styled title and a status icon that is refreshed on every resume.
 */
package com.cn.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cn.rallazo.BookShelfFragmentAdapter;
import com.lovereader.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * @description 书架
 */
public class BookshelfActivity extends BaseSlidingFragmentActivity {
    private BookShelfFragmentAdapter mFragmentAdapter;
    private ViewPager mViewPager;
    private TabPageIndicator mIndicator;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_book_shelf);
    }

    @Override
    protected void findViewById() {
        topbar_search_btn = (ImageButton) findViewById(R.id.top_bar_search_btn);
        topbar_title_img = (ImageButton) findViewById(R.id.top_bar_title_img);
        mViewPager = (ViewPager) findViewById(R.id.vp_book_shelf);
        mIndicator = (TabPageIndicator) findViewById(R.id.vpi_book_shelf);
        top_text_title = (TextView) findViewById(R.id.top_text_title);
        topbar_search_btn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setlistener() {
        topbar_search_btn.setOnClickListener(this);
        topbar_title_img.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        // The title icon opens the menu with showMenu while isShowMenu is false, and toggles it
        // otherwise.
        switch (v.getId()) {
            case R.id.top_bar_title_img:
                if (!isShowMenu) {
                    showMenu();
                } else {
                    toggle();
                }
                break;
            case R.id.top_bar_search_btn:
                // The search button opens PlayActivity.
                startActivity(new Intent(mContext, PlayActivity.class));
                break;

            default:
                break;
        }

    }

    @Override
    protected void processLogic() {
        initTopBar();
        initViewPager();
    }

    private void initTopBar() {
        // transfermsg needs topbar_title_img, which findViewById has already set because it runs
        // before processLogic.
        setTitleDiy("爱期刊", top_text_title);
        transfermsg();
    }

    private void initViewPager() {
        mFragmentAdapter = new BookShelfFragmentAdapter(
                getSupportFragmentManager(), mContext);
        // The adapter is set before the indicator is bound, because the indicator builds its tabs
        // from the pager's adapter.
        mViewPager.setAdapter(mFragmentAdapter);
        mIndicator.setViewPager(mViewPager);

    }

    @Override
    public void transfermsg() {
        System.out.println("由Activity传输过来的信息");
        super.transfermsg();
    }

    @Override
    protected void onResume() {
        // Refreshes the status icon on each return, so a login or VIP change made on another
        // screen shows here.
        transfermsg();
        super.onResume();
    }

}

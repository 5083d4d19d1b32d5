/*
 * Base for activities with a left sliding menu. onCreate drops the title bar and records the
 * screen size and context. It then runs the subclass hooks loadViewLayout, findViewById,
 * setlistener and processLogic in that order, and fills the menu with LeftFragment. Clicks on
 * views given this listener go to onClickEvent. transfermsg picks the top-bar icon from login and
 * VIP state, so subclasses must set topbar_title_img before it runs. Pause and resume are reported
 * to MobclickAgent.
 */
package com.cn.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cn.app.ListenReaderApp;
import com.cn.listener.FragmentToActivityListener;
import com.cn.ui.fragment.LeftFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lovereader.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseSlidingFragmentActivity extends
        SlidingFragmentActivity implements View.OnClickListener,
        FragmentToActivityListener {
    /**
     * Set to this activity before the subclass hooks run, so the hooks may use it.
     */
    protected Context mContext;
    /**
     * Display size in pixels, read once in onCreate.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected boolean isShowMenu = false;
    /**
     * Top-bar views that subclasses assign in findViewById.
     */
    protected TextView top_text_title;
    protected ImageButton topbar_title_img;
    protected ImageButton topbar_search_btn;

    /**
     * Sizes are in dip. For "排行榜", the first two characters get 24 and the rest get 28. Any other
     * title gets 28 on its first character and 24 on the rest; for example, "爱期刊" shows "爱" at 28
     * and "期刊" at 24. content must be non-empty and title must be a TextView, or setSpan or the
     * cast throws.
     */
    public void setTitleDiy(String content, View title) {
        Spannable titleSpan = new SpannableString(content);
        if ("排行榜".equals(content)) {
            titleSpan.setSpan(new AbsoluteSizeSpan(24, true), 0, 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSpan.setSpan(new AbsoluteSizeSpan(28, true), 2,
                    content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            titleSpan.setSpan(new AbsoluteSizeSpan(28, true), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSpan.setSpan(new AbsoluteSizeSpan(24, true), 1,
                    content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ((TextView) title).setText(titleSpan);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the subclass sets content in loadViewLayout, because a window feature
        // cannot be requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Makes the context and screen size ready before the hooks in initView run.
        initBaseData();
        initView();
        MobclickAgent.setDebugMode(true);
        MobclickAgent.updateOnlineConfig(this);
        initSlidingMenu();
    }

    private void initBaseData() {
        getWindowWH();
        mContext = this;
    }

    private void getWindowWH() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        this.screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        this.screenHeight = metric.heightPixels; // 屏幕高度（像素）
    }

    /**
     * The order is fixed: the layout must exist before views are looked up, and the views must
     * exist before listeners and logic use them.
     */
    private void initView() {
        loadViewLayout();
        findViewById();
        setlistener();
        processLogic();
    }

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void setlistener();

    protected abstract void onClickEvent(View v);

    protected abstract void processLogic();

    /**
     * Subclasses pass this activity as the listener, and each click is forwarded to their
     * onClickEvent.
     */
    @Override
    public void onClick(View v) {
        onClickEvent(v);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * The menu is the behind view, content_frame, filled by LeftFragment. On a screen 1080 pixels
     * wide, the shadow is 1080/40 = 27 px and the behind offset is 1080/4 = 270 px, so the menu
     * opens 810 px wide.
     */
    private void initSlidingMenu() {
        SlidingMenu mSlidingMenu = getSlidingMenu();
        setBehindContentView(R.layout.content_frame);
        // 设置左滑菜单
        Fragment mFrag = new LeftFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, mFrag);
        transaction.commit();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;

        mSlidingMenu.setMode(SlidingMenu.LEFT);
        // 设置阴影宽度
        mSlidingMenu.setShadowWidth(mScreenWidth / 40);
        // 设置菜单宽度
        mSlidingMenu.setBehindOffset(mScreenWidth / 4);
        mSlidingMenu.setFadeDegree(0.35f);
        // 只能从屏幕边缘滑出菜单
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // 设置阴影图片
        mSlidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
        // 设置渐入渐出效果值
        mSlidingMenu.setFadeEnabled(true);
        // 设置slding menu滑动时的渐变值
        mSlidingMenu.setBehindScrollScale(0.333f);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("调用了FragmentActivity的onActivityResult");
        // super passes the result on to the support fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A logged-out user sees weidenglu. A logged-in user sees huiyuan when VIP and feihuiyuan
     * otherwise.
     */
    @Override
    public void transfermsg() {
        if (ListenReaderApp.isLogin()) {
            if (ListenReaderApp.isVip()) {
                topbar_title_img.setBackgroundResource(R.drawable.huiyuan);
            } else {
                topbar_title_img.setBackgroundResource(R.drawable.feihuiyuan);
            }
        } else {
            topbar_title_img.setBackgroundResource(R.drawable.weidenglu);
        }

    }
}

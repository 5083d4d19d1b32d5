/*
 * Base for the app's activities. onCreate records the context and the screen size in pixels, then
 * calls the four abstract setup hooks in a fixed order, and every click handled by this activity
 * is routed to onClickEvent. It also offers shared actions: a members-only login prompt, opening
 * the purchase screen, plain-text sharing and the version code.
 */
package com.cn.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.cn.calnovan.ConfirmDialogUtil;
import com.cn.ui.fragment.BaseFragment;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected final String TAG = this.getClass().getSimpleName();
	protected Context mContext;
	protected int screenWidth;
	protected int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		// The layout must be set before views are looked up, and views must be found before
		// listeners are attached, so subclasses depend on this order.
		loadViewLayout();
		findViewById();
		setlistener();
		processLogic();
	}

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void setlistener();

	protected abstract void processLogic();

	protected abstract void onClickEvent(View v);

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	/**
	 * 用户登陆
	 */
	public void doLogin() {
		// Only the confirm button opens the login screen; cancel just lets the dialog close.
		ConfirmDialogUtil.showConfirmDialog(this, "成为会员后才能观看此内容,请您先注册会员!",
				new ConfirmDialogUtil.ConfirmListener() {

					@Override
					public void sure() {
						startActivity(new Intent(mContext, LoginActivity.class));
					}

					@Override
					public void cancel() {
					}
				});
	}

	/**
	 * 注册成为会员
	 */
	public void doVip() {
		startActivity(new Intent(this, BuyActivity.class));
	}

	/**
	 * 分享：用系统的分享选择器发送文字
	 */
	public void initUMShare(String content, String url) {
		// Wraps a plain-text send in the system chooser, so the user picks which app receives the
		// text.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 获取软件版本号，与BaseFragment的相同
	 */
	public static int getVersionCode(Context context) {
		return BaseFragment.getVersionCode(context);
	}
}

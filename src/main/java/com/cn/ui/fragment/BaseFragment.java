/*
 * Shared base for the app's fragments. It keeps the attached activity as mContext and turns
 * visibility hint changes into onVisible or onInvisible calls that subclasses may override. It
 * also offers the login prompt and the membership purchase screen that subclasses open when
 * content is locked. A static helper reads the installed package's version code.
 */
package com.cn.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.cn.ui.activity.BuyActivity;
import com.cn.ui.activity.LoginActivity;
import com.cn.calnovan.ConfirmDialogUtil;
import com.cn.calnovan.LogUtil;

/**
 * Fragment基类
 *
 */
public class BaseFragment extends Fragment {
	
	/**
	 * Built from the runtime subclass, so each subclass logs under its own simple class name.
	 */
	protected final String TAG = this.getClass().getSimpleName();
	protected Context mContext;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set on attach and not in the constructor, so mContext is null until the fragment has
		// been attached to an activity.
		mContext = activity;
	}
	
	/**
	 * 
	 * <p>Title: setUserVisibleHint</p>
	 * <p>Description:判断Fragment可见的当前状态，从而根据不同状态执行相应的代码 </p>
	 * @param isVisibleToUser
	 * @see android.support.v4.app.Fragment#setUserVisibleHint(boolean)
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		LogUtil.d(TAG, this.getClass() + " setUserVisibleHint, isVisibleToUser: " + isVisibleToUser);

		if (isVisibleToUser) {
			onVisible();
		} else {
			onInvisible();
		}
	}
	
	
	 /**
	 * 对用户可见时调用（只在调用了setUserVisibleHint，且为true时调用）
	 */
	protected void onVisible() {
		LogUtil.i(TAG, this.getClass() + " onVisible -----");
	}
	/**
	 * 对用户不可见时调用（只在调用了setUserVisibleHint，且为false时调用）
	 */
	protected void onInvisible() {
		LogUtil.i(TAG, this.getClass() + " onInvisible -----");
	}
	
	/**
	 * 用户登陆
	 */
	public void doLogin() {
		// Only the confirm choice opens LoginActivity. The cancel callback does nothing, so the
		// user stays on the current screen.
		ConfirmDialogUtil.showConfirmDialog(getActivity(),
				"成为会员后才能观看此内容,请您先注册会员!", new ConfirmDialogUtil.ConfirmListener() {

					@Override
					public void sure() {
						Intent i = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(i);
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
		Intent i = new Intent(getActivity(), BuyActivity.class);
		startActivity(i);
	}

	/**
	 * 获取软件版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 when the package lookup throws, so callers get 0 instead of an exception.
		int versionCode = 0;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return versionCode;
	}
}

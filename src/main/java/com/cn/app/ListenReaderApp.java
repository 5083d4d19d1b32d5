/*
 * Holds app-wide state in static fields: the application context, the logged-in user, and a play
 * list with its position. onCreate sets up each of these once, calling ConfigSPUtil.initConfigFile
 * before ConfigSPUtil.getLastUserInfo fills sLastUserInfo. The static helpers all decide login
 * from whether sLastUserInfo is null, and setUserInfo changes it both in memory and through
 * ConfigSPUtil.saveUserInfo.
 */
package com.cn.app;

import android.app.Application;
import android.content.Context;

import com.cn.calnovan.ConfigSPUtil;
import com.cn.model.Article;
import com.cn.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 应用：保存的用户、当前播放列表
 */
public class ListenReaderApp extends Application {

	public static Context mContext;

	/**
	 * 已登录的用户，未登录时为null
	 */
	public static UserInfo sLastUserInfo;

	/**
	 * 当前播放列表和位置
	 */
	public static List<Article> playArticles;
	public static int playIndex;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		ConfigSPUtil.initConfigFile(this);
		sLastUserInfo = ConfigSPUtil.getLastUserInfo();
		// Universal Image Loader must be initialised once before any display call, so doing it in
		// onCreate covers every screen.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static boolean isLogin() {
		return sLastUserInfo != null;
	}

	/**
	 * 会员：用户记录里的associator，1为手机报会员，其余正数为充值会员
	 */
	public static boolean isVip() {
		// The && short-circuits, so getAssociator is never called on a null user; associator 1
		// gives true, 0 gives false.
		return isLogin() && sLastUserInfo.getAssociator() > 0;
	}

	/**
	 * 登录成功后保存用户，下次启动时用它静默登录
	 */
	public static void setUserInfo(UserInfo userInfo) {
		sLastUserInfo = userInfo;
		ConfigSPUtil.saveUserInfo(userInfo);
	}

	public static String getLoginUserId() {
		// Returns null when nobody is logged in, so callers must check for null.
		return isLogin() ? sLastUserInfo.getId() : null;
	}

	public static String getPhoneNumber() {
		return isLogin() ? sLastUserInfo.getMobilePhone() : null;
	}
}

package com.cn.calnovan;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.cn.ixdavik.APPConfig;
import com.cn.model.UserInfo;

/**
 * 本地配置
 */
public class ConfigSPUtil {
	
	
	//上次登录时间	
	private static final String PREF_KEY_LAST_LOGIN_TIME = "user_last_login_time";
	//用户信息
	private static final String PREF_KEY_USER_INFO = "user_info";
	
	/**
	 * sp and edit stay null until initConfigFile runs, so any get, put, clear or remove before
	 * that throws a NullPointerException.
	 */
	private static SharedPreferences sp = null;
	private static SharedPreferences.Editor edit = null;
	
	/**
	 * 配置文件初始化
	 * @param ctt
	 */
	public static void initConfigFile(Context ctt) {
		sp = ctt.getSharedPreferences(APPConfig.APP_NAME, Context.MODE_PRIVATE);
		// One Editor is shared by every setter, and each setter commits at once, so every write is
		// a synchronous save.
		edit = sp.edit();
	}
	
	/**
	 * 保存String类型
	 * @param key
	 * @param value
	 */
	public static void putString(String key, String value) {
		edit.putString(key, value).commit();
	}
	/**
	 * 获取String类型
	 * @param key
	 * @return
	 */
	public static String getString(String key) {
		return sp.getString(key, "");
	}
	/**
	 * 获取int类型
	 * @param key
	 * @return
	 */
	public static int  getInt(String key) {
		// A missing key reads as -1, so a stored -1 cannot be told apart from "never saved".
		// ReaderViewConfig relies on -1 meaning unsaved.
		return sp.getInt(key, -1);
	}
	/**
	 * 保存int类型
	 * @param key
	 * @param value
	 */
	public static void putInt(String key, int value) {
		edit.putInt(key, value).commit();
	}
	/**
	 * 获取long类型
	 * @param key
	 * @return
	 */
	public static Long  getLong(String key) {
		// Returns -1 when no value is stored, so getLastLoginTime is -1 until saveLoginTime has
		// run.
		return sp.getLong(key, -1);
	}
	/**
	 * 保存long类型
	 * @param key
	 * @param value
	 */
	public static void putLong(String key, long value) {
		edit.putLong(key, value).commit();
	}
	/**
	 * 获取boolean类型
	 * @param key
	 * @return
	 */
	public static Boolean  getBoolean(String key) {
		return sp.getBoolean(key, false);
	}
	/**
	 * 保存boolean类型
	 * @param key
	 * @param value
	 */
	public static void putBoolean(String key, boolean value) {
		edit.putBoolean(key, value).commit();
	}
	/**
	 * 获取Float类型
	 * @param key
	 * @return
	 */
	public static Float  getFloat(String key) {
		return sp.getFloat(key, -1);
	}
	/**
	 * 保存Float类型
	 * @param key
	 * @param value
	 */
	public static void putFloat(String key, Float value) {
		edit.putFloat(key, value).commit();
	}
	/**
	 * 清除缓存数据
	 */
	public static void clear() {
		// Removes every key in the preferences file, not just user info. Reader settings saved
		// through this class are lost too.
		edit.clear();
		edit.commit();
	}
	/**
	 * 删除指定数据
	 * @param key
	 */
	public static void remove(String key) {
		edit.remove(key);
		edit.commit();
	}
	
	/**
	 * 获取上一次用户信息
	 * @return
	 */
	public static UserInfo getLastUserInfo() {
		String lastUser = getString(PREF_KEY_USER_INFO);
		// An empty string is what getString returns for a missing key, so it means no user has
		// been saved.
		if (lastUser == null || "".equals(lastUser)) {
			return null;
		}
		return JSON.parseObject(lastUser, UserInfo.class);
	}
	/**
	 * 保存用户信息
	 * @param user
	 */
	public static void saveUserInfo(UserInfo user) {
		putString(PREF_KEY_USER_INFO, JSON.toJSONString(user));
	}
	
	/**
	 * 删除用户信息
	 */
	public static void removeUserInfo() {
		remove(PREF_KEY_USER_INFO);
	}
	
	/**
	 * 保存登录时间
	 */
	public static void saveLoginTime(){
		putLong(PREF_KEY_LAST_LOGIN_TIME,System.currentTimeMillis());
	}
	
	/**
	 * 获得上一次登录的时间
	 * @return
	 */
	public static long getLastLoginTime() {
		return getLong(PREF_KEY_LAST_LOGIN_TIME);
	}
}

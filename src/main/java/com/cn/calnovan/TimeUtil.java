/*
 * Formats the current time in the device's default time zone, using a new SimpleDateFormat on each
 * call.
 */
package com.cn.calnovan;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间
 */
public class TimeUtil {

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

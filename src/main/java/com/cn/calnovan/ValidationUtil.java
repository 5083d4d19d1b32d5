/*
 * Input check for phone numbers; null returns false instead of throwing.
 */
package com.cn.calnovan;

/**
 * 输入校验
 */
public class ValidationUtil {

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("^1\\d{10}$");
	}
}

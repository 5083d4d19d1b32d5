/*
 * Builds a string of length random digits from 0 to 9, keeping leading zeros; a length of zero or
 * less yields an empty string.
 */
package com.cn.calnovan;

import java.util.Random;

/**
 * 随机数字串（短信验证码）
 */
public class TextRandom {

	public static String getRandNum(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}

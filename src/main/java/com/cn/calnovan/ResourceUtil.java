/*
 * Converts dp to whole pixels, rounding to nearest; at density 1.5, 10dp gives 15 and 3dp gives 5.
 */
package com.cn.calnovan;

import android.content.Context;

/**
 * 尺寸换算
 */
public class ResourceUtil {

	public static int dp2px(Context ctt, float dp) {
		float scale = ctt.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}

/*
 * Reads the system brightness and overrides brightness for one activity's window only, both on a
 * 0–255 scale.
 */
package com.cn.calnovan;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度，0到255
 */
public class BrightnessUtil {

	/**
	 * 系统当前亮度
	 */
	public static int getScreenBrightness(Activity activity) {
		// If the setting is absent, 255 is returned.
		return Settings.System.getInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * 设置当前窗口的亮度
	 */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Clamps to 0..255 and then maps to the window's 0.0–1.0 range; 128 gives about 0.502, and
		// 300 gives 1.0.
		lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
		activity.getWindow().setAttributes(lp);
	}
}

package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update service (an outside service that can't be had here): every check
 * answers at once that no update exists.
 */
public class UmengUpdateAgent {

	/** the answer "no update" */
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener sListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void update(Context context) {
		if (sListener != null) {
			sListener.onUpdateReturned(NO_UPDATE, null);
		}
	}

	/**
	 * Never reached: this stand-in has no update to show.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}

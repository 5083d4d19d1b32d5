/*
 * Keeps at most one ProgressDialog in a static field, because showing a new one first dismisses
 * the previous one.
 */
package com.cn.calnovan;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框，同一时间只显示一个
 */
public class ProgressUtil {

	private static ProgressDialog dialog;

	public static void showCustomProgressDialog(Context ctt) {
		dismiss();
		dialog = new ProgressDialog(ctt);
		dialog.setMessage("请稍候...");
		dialog.setCancelable(true);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The field is cleared even if the dialog was not showing, so a second dismiss does
			// nothing.
			dialog = null;
		}
	}
}

/*
 * Shows a two-button AlertDialog and forwards the choice to a ConfirmListener: the positive button
 * calls sure and the negative button calls cancel.
 */
package com.cn.calnovan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框
 */
public class ConfirmDialogUtil {

	public interface ConfirmListener {
		public void sure();

		public void cancel();
	}

	/**
	 * listener must be non-null; closing the dialog with back or an outside touch calls neither
	 * sure nor cancel.
	 */
	public static void showConfirmDialog(Context ctt, String message, final ConfirmListener listener) {
		new AlertDialog.Builder(ctt)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.sure();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				}).show();
	}
}

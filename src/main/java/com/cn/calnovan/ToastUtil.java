/*
 * Shows short toasts of text, of a string resource or of an image, each centered on screen with a
 * vertical offset of -60 pixels.
 */
package com.cn.calnovan;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context ctt, String infor) {
		Toast toast = Toast.makeText(ctt, infor, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, -60);
		toast.show();
	}
	
	public static void showToast(Context ctt, int infor) {
		Toast toast = Toast.makeText(ctt, infor, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, -60);
		toast.show();
	}
	
	public static void showImageToast(Context ctt, int res) {
		ImageView iv = new ImageView(ctt);
		// The image is set as the view's background, so it is scaled to the view's bounds, and
		// this view is the toast's only content.
		iv.setBackgroundResource(res);
		Toast toast = new Toast(ctt);
		toast.setGravity(Gravity.CENTER, 0, -60);
		toast.setView(iv);
		toast.show();
	}
}

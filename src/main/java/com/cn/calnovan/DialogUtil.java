/*
 * Shows titled list dialogs for sex and zodiac sign through one private builder, which reports the
 * chosen label text rather than its index.
 */
package com.cn.calnovan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 单选对话框：性别、星座
 */
public class DialogUtil {

	/**
	 * The listener receives the text itself, so tapping the second row delivers "女", not 1.
	 */
	private static final String[] SEXES = { "男", "女" };

	private static final String[] ZODIACS = { "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };

	public interface IOnItemSelectedListener {
		public void onSelected(String selection);
	}

	public static void showChoiceSexDialog(Context ctt, IOnItemSelectedListener listener) {
		showChoiceDialog(ctt, "性别", SEXES, listener);
	}

	public static void showChoiceZodiacDialog(Context ctt, IOnItemSelectedListener listener) {
		showChoiceDialog(ctt, "星座", ZODIACS, listener);
	}

	private static void showChoiceDialog(Context ctt, String title, final String[] items,
			final IOnItemSelectedListener listener) {
		new AlertDialog.Builder(ctt).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's index into items, so rows and values always
						// line up; dismissing without a tap calls nothing.
						listener.onSelected(items[which]);
					}
				}).show();
	}
}

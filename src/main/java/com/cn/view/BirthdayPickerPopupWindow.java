/*
 * A popup with year, month and day wheels whose day range follows the chosen year and month.
 * Confirming turns the wheel positions into a Calendar and reports its milliseconds. Each wheel
 * index maps to a value by offset: the year index plus 1900, the month index as Calendar's
 * zero-based month, and the day index plus one. Both setDate and the change listener rebuild the
 * day adapter, so its item count matches the selected month.
 */
package com.cn.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cn.evteto.OnWheelChangedListener;
import com.cn.evteto.WheelAdapter;
import com.cn.evteto.WheelView;

import java.util.Calendar;

/**
 * 生日选择：年、月、日三个滚轮，点确定回调所选日期
 */
public class BirthdayPickerPopupWindow extends PopupWindow {

	/**
	 * The earliest selectable year; year wheel index 0 stands for it, so index 100 is 2000.
	 */
	private static final int MIN_YEAR = 1900;

	public interface IOnDateSetListener {
		/**
		 * @param date 所选日期的毫秒数
		 */
		public void onDateSet(long date);
	}

	private IOnDateSetListener mListener;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;

	/**
	 * 从min到max的数字
	 */
	private static class NumberAdapter implements WheelAdapter {
		private final int min;
		private final int max;

		NumberAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			// The count is inclusive: min 1 and max 12 give 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.valueOf(min + index);
		}

		@Override
		public int getMaximumLength() {
			// The width comes from max's digit count: 4 for a year range, 2 for days 1 to 31.
			return String.valueOf(max).length();
		}
	}

	public BirthdayPickerPopupWindow(Context context) {
		super(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Calendar today = Calendar.getInstance();
		yearWheel = new WheelView(context);
		// The upper bound is the current year, so no future birth year can be chosen.
		yearWheel.setAdapter(new NumberAdapter(MIN_YEAR, today.get(Calendar.YEAR)));
		monthWheel = new WheelView(context);
		monthWheel.setAdapter(new NumberAdapter(1, 12));
		dayWheel = new WheelView(context);
		OnWheelChangedListener daysOfMonth = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Only year and month affect how many days exist, so the day wheel gets no listener.
		yearWheel.addChangingListener(daysOfMonth);
		monthWheel.addChangingListener(daysOfMonth);

		LinearLayout wheels = new LinearLayout(context);
		wheels.setGravity(Gravity.CENTER);
		// The weights 2:1:1 give the year wheel half of the row's width.
		wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
		wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDateSet(getDate().getTimeInMillis());
				}
				dismiss();
			}
		});
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		content.addView(wheels);
		content.addView(ok);
		setContentView(content);
		setFocusable(true);
		// Focusable and outside-touchable, so a tap outside the popup closes it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setDate(today);
	}

	public void setIOnDateSetListener(IOnDateSetListener listener) {
		mListener = listener;
	}

	public void setDate(Calendar calendar) {
		yearWheel.setCurrentItem(calendar.get(Calendar.YEAR) - MIN_YEAR);
		monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
		// The days are rebuilt for the new year and month before the day is set; for example, 31
		// March gets index 30 on a 31-item wheel.
		updateDays();
		dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}

	private Calendar getDate() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time of day, so the reported value is midnight of the chosen
		// date in the default time zone.
		calendar.clear();
		calendar.set(MIN_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(),
				dayWheel.getCurrentItem() + 1);
		return calendar;
	}

	/**
	 * 所选年月的天数
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Day 1 is valid in any month; getActualMaximum then gives, for example, 29 for February
		// 2000 and 28 for February 1900.
		calendar.set(MIN_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		dayWheel.setAdapter(new NumberAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}
}

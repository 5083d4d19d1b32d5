/*
 * Draws up to five labels from a WheelAdapter centred on currentItem and changes the selection by
 * vertical drags. setCurrentItem is where the selection changes: it clamps the index, notifies
 * each changing listener only when the value differs, and redraws. onTouchEvent turns each full
 * itemHeight of drag into one step, and onDraw skips rows outside the list.
 */
package com.cn.evteto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示当前项和上下各两项，上下拖动一行的高度换一项
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private float lastY;
	private float offset;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		// Row height is fixed at 36dp, and the measured height is five rows.
		itemHeight = (int) (36 * density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Re-clamps the current index against the new item count, and requestLayout re-measures
		// the width for the new labels.
		setCurrentItem(currentItem);
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围的位置取最近的一端
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With count 0, the inner min gives -1 and the outer max lifts it to 0; with 8 items,
		// index 10 becomes 7.
		int item = Math.max(0, Math.min(index, count - 1));
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, item);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int chars = adapter == null ? 2 : adapter.getMaximumLength();
		// The width is an estimate of the width of "0" times (longest length + 2); a maximum
		// length of 4 gives six digit widths.
		int width = (int) (paint.measureText("0") * (chars + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int center = VISIBLE_ITEMS / 2;
		for (int i = -center; i <= center; i++) {
			int item = currentItem + i;
			if (item < 0 || item >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.rgb(34, 34, 34) : Color.rgb(170, 170, 170));
			// Row (center+i) starts that many rows down, and the text baseline sits 65% into the
			// row; with itemHeight 72 and i=0, that is 2*72+46.8=190.8.
			float y = (center + i) * itemHeight + itemHeight * 0.65f;
			canvas.drawText(adapter.getItem(item), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			offset = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging upward makes offset positive and moves to later items.
			offset += lastY - event.getY();
			lastY = event.getY();
			// The cast truncates toward zero, so only whole rows count; with itemHeight 72, offset
			// 160 gives 2 steps and leaves 16.
			int steps = (int) (offset / itemHeight);
			if (steps != 0) {
				offset -= steps * itemHeight;
				setCurrentItem(currentItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up and cancel are consumed without any fling or snap, and the remainder in offset
			// resets on the next down.
			return true;
		}
		return super.onTouchEvent(event);
	}
}

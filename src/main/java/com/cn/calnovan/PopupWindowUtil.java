package com.cn.calnovan;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class PopupWindowUtil {
	
	private PopupWindow pop;
	
	public void getWFillBottomPopup(View view, View parent, int windowHeight) {
		// The window is built only once. Later calls reuse it and ignore the new view until
		// closePopup clears pop.
		if(pop == null) {
			pop = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			pop.setContentView(view);
		}
		setProperty();
		// With Gravity.BOTTOM, windowHeight is the offset measured up from the bottom edge.
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, windowHeight);
	}
	
	private void setProperty() {
		pop.setOutsideTouchable(false);
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
	}
	
	
	public void closePopup() {
		if(pop != null) {
			pop.dismiss();
			pop = null;
		}
	}
}

/*
 * Shows a bare membership registration screen: loadViewLayout makes one 28sp TextView, built in
 * code, the whole content view, and the other BaseActivity hooks do nothing.
 */
package com.cn.ui.activity;

import android.view.View;
import android.widget.TextView;

public class VipActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		TextView textView = new TextView(this);
		textView.setText("会员注册界面");
		textView.setTextSize(28);
		setContentView(textView);
	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void setlistener() {
		
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void onClickEvent(View v) {
		
	}
	
	
}

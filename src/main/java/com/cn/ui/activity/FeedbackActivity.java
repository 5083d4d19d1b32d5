package com.cn.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lovereader.R;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	private TextView tvTitle;
	private Button btnTopBarBack;
	private Button btnTopBarAction;
	private EditText edtFeedback;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnTopBarBack = (Button) findViewById(R.id.btn_back);
		btnTopBarAction = (Button) findViewById(R.id.btn_top_bar_action);
		edtFeedback = (EditText) findViewById(R.id.edt_feedback);
	}

	@Override
	protected void setlistener() {
		btnTopBarBack.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		tvTitle.setText("意见反馈");
		btnTopBarAction.setText("发送");
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}

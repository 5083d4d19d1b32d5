/*
 * Screen for sending feedback. The top-bar action first checks that the text box is not empty,
 * then posts a JSON body holding the text and the logged-in user's id. A progress dialog covers
 * the request from start to finish. A successful result thanks the user and closes the screen; a
 * result the server marks as failed shows the server's message; a network failure shows a retry
 * hint.
 */
package com.cn.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cn.app.ListenReaderApp;
import com.cn.calnovan.ProgressUtil;
import com.cn.calnovan.ToastUtil;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Result;
import com.lovereader.R;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;

/**
 * 意见反馈：把反馈的文字和用户id发给服务器，成功后关闭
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
		btnTopBarAction.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		tvTitle.setText("意见反馈");
		btnTopBarAction.setText("发送");
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_top_bar_action:
			// length() counts characters, so text made only of spaces still counts as content and
			// is sent.
			if (edtFeedback.length() == 0) {
				ToastUtil.showToast(mContext, "请输入反馈内容");
			} else {
				sendFeedback();
			}
			break;
		default:
			break;
		}
	}

	private void sendFeedback() {
		// The body looks like {"content":"...","userId":"7"}; the user id comes from the app's
		// login state and is null when nobody is logged in.
		JSONObject feedback = new JSONObject();
		feedback.put("content", edtFeedback.getText().toString());
		feedback.put("userId", ListenReaderApp.getLoginUserId());
		try {
			// The UTF-8 encoding keeps Chinese feedback text intact; this constructor declares
			// UnsupportedEncodingException, which is caught below.
			StringEntity entity = new StringEntity(feedback.toJSONString(), "UTF-8");
			ListenReaderClient.getAsyncHttpClient().post(mContext, "http://203.0.113.10/feedback/add", entity,
					"application/json", new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							Result result = JSON.parseObject(responseString, Result.class);
							// The screen closes only on a successful result, so on failure the
							// user can edit the text and resend.
							if (result.isSuccess()) {
								ToastUtil.showToast(mContext, "感谢您的反馈");
								finish();
							} else {
								ToastUtil.showToast(mContext, result.getMessage());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							ToastUtil.showToast(mContext, "发送失败，请您稍后重试..");
						}

						@Override
						public void onStart() {
							super.onStart();
							ProgressUtil.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							// onFinish runs after both success and failure, so the progress dialog
							// opened in onStart is dismissed either way.
							super.onFinish();
							ProgressUtil.dismiss();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}

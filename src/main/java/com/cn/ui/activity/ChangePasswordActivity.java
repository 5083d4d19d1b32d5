/*
 * Lets the logged-in user change their password. The commit button runs three checks in order and,
 * if all pass, sendResetPassword posts the old password, new password and user id as JSON. On a
 * successful reply, the new password is written into ListenReaderApp.sLastUserInfo, that object is
 * passed to setUserInfo, and the screen closes. Failures show a toast and leave the screen open.
 */
package com.cn.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.app.ListenReaderApp;
import com.loopj.android.http.AsyncHttpClient;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Result;
import com.cn.model.UserInfo;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ProgressUtil;
import com.cn.calnovan.ToastUtil;
import com.lovereader.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class ChangePasswordActivity extends BaseActivity {

	private Button btnTopBarBack;// 侧边栏按钮，返回栏
	private TextView tvTitle;// 标题
	private Button btnTopBarAction; // 标题的下一步帧
	private EditText edtOldPassword; // 旧密码
	private EditText edtNewPassword; // 新密码
	private EditText edtRepassword; // 确认密码
	private Button btnCommitChange; // 确认修改按钮

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_change_password);
	}

	@Override
	protected void findViewById() {
		// 顶部菜单栏
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnTopBarBack = (Button) findViewById(R.id.btn_back);
		btnTopBarAction = (Button) findViewById(R.id.btn_top_bar_action);
		edtOldPassword = (EditText) findViewById(R.id.edt_old_password);
		edtNewPassword = (EditText) findViewById(R.id.edt_new_password);
		edtRepassword = (EditText) findViewById(R.id.edt_repassword);
		btnCommitChange = (Button) findViewById(R.id.btn_commit_change);
	}

	@Override
	protected void setlistener() {
		btnTopBarBack.setOnClickListener(this);
		btnCommitChange.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_commit_change:
			// Only the first failing check shows its message. For example, old "a", new "abc12"
			// and confirm "abc12" stop at the length check, because 5 is less than 6. The new and
			// confirm texts are compared exactly, including case.
			if (edtOldPassword.length() == 0) {
				ToastUtil.showToast(mContext, "请输入旧密码");
			} else if (edtNewPassword.length() < 6) {
				ToastUtil.showToast(mContext, "密码至少需要6位哦~");
			} else if (!(edtNewPassword.getText().toString()).equals(edtRepassword
					.getText().toString())) {
				ToastUtil.showToast(mContext, "两次输入的密码不一致");
			} else {
				sendResetPassword();
			}
			break;
		}
	}

	private void sendResetPassword() {
		// Captured in a final local so the success callback stores exactly the password that was
		// sent, even if the field is edited while the request is in flight.
		final String newPassword = edtNewPassword.getText().toString();
		UserInfo userInfo = new UserInfo();
		userInfo.setOldPassword(edtOldPassword.getText().toString());
		userInfo.setNewPassword(newPassword);
		userInfo.setId(ListenReaderApp.getLoginUserId());
		StringEntity entity;
		try {
			// The request body is the UserInfo serialized to JSON and encoded as UTF-8. The
			// constructor declares UnsupportedEncodingException; if it is thrown, the catch below
			// only prints the trace, and no request or toast follows.
			entity = new StringEntity(JSON.toJSONString(userInfo), "UTF-8");
			AsyncHttpClient client = ListenReaderClient.getAsyncHttpClient();
			client.post(mContext, "http://203.0.113.2/user/resetPassword",entity,"application/json",new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					ToastUtil.showToast(mContext, "密码修改失败，请您稍后重试..");
					// The status code and exception message are logged in addition to the user
					// toast.
					LogUtil.e("test","reset password onFailure: "+statusCode
							+"\n"+throwable.getMessage());
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String json) {
					Result result = JSON.parseObject(json, Result.class);
					// Success is decided by the parsed Result, not by the HTTP status. A rejected
					// change shows the server's message and leaves the screen open.
					if (result.isSuccess()) {
						ToastUtil.showToast(mContext, "密码已修改");
						// The in-memory user info is updated before setUserInfo, so the stored
						// user info holds the new password.
						ListenReaderApp.sLastUserInfo.setPassword(newPassword);
						ListenReaderApp
								.setUserInfo(ListenReaderApp.sLastUserInfo);
						finish();
					} else {
						ToastUtil.showToast(mContext, result.getMessage());
					}
				}

				@Override
				public void onStart() {
					super.onStart();
					// The progress dialog stays up from the start of the request until onFinish
					// dismisses it.
					ProgressUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					ProgressUtil.dismiss();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a path from the user id and the new password text. For id 42 and new password
	 * "secret1", it returns "/42/secret1".
	 */
	private String getResetPasswordParams() {
		String path = "/" + ListenReaderApp.getLoginUserId() + "/" + edtNewPassword.getText().toString();
		return path;
		
	}

	@Override
	protected void processLogic() {
		// Sets the screen title and hides the top-bar action button, which setlistener does not
		// wire on this screen.
		tvTitle.setText("修改密码");
		btnTopBarAction.setVisibility(View.GONE);
	}
}

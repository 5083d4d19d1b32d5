/*
 * Login screen: checks the typed username and password, runs the login request on a worker thread,
 * and moves to HomeTabActivity when it succeeds. Credentials come from the two text fields or from
 * the extras RegisterActivity returns after a registration. Both paths show a progress dialog and
 * start LoginTask. The worker stores the parsed user info in ListenReaderApp and posts 1 or 2 to
 * the handler, which closes the dialog and reacts on the UI thread. The guest entry opens
 * HomeTabActivity without logging in.
 */
package com.cn.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cn.app.ListenReaderApp;
import com.cn.http.ListenReaderClient;
import com.cn.model.Result;
import com.cn.model.UserInfo;
import com.cn.calnovan.ConfigSPUtil;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ProgressUtil;
import com.cn.calnovan.ToastUtil;
import com.lovereader.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户登录
 * 
 */
public class LoginActivity extends BaseActivity {
	private final static String TAG = LoginActivity.class.getSimpleName();

	private static final int REGISTER_REQUEST_CODE = 100;

	public static final int RESULT_LOGIN_OK = 1000;
	public static final int RESULT_LOGIN_FAIL = 1001;

	private TextView tvTitle;

	private Button btnTopBarBack;
	private Button btnTopBarAction;// 如果有按钮执行事件，执行这个按钮上的事件
	private Button btnLogin;

	private EditText edtUsername;// 用户名
	private EditText edtPassword;// 密码

	private LinearLayout layRegister;// 注册

	private LinearLayout layYouke;

	/**
	 * Both fields are set on the UI thread before LoginTask starts and read by login() on the
	 * worker. Thread.start makes these writes visible to the new thread.
	 */
	private String username;
	private String password;

	/**
	 * Every message dismisses the progress dialog first, whatever its code. Code 1 opens
	 * HomeTabActivity and closes this screen; code 2 shows a failure toast and leaves the form for
	 * another try.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			ProgressUtil.dismiss();
			switch (msg.what) {
			case 1:
				ToastUtil.showToast(LoginActivity.this, "登录成功");
				Intent i = new Intent();
				i.setClass(LoginActivity.this, HomeTabActivity.class);
				startActivity(i);
				finish();
				break;
			case 2:
				ToastUtil.showToast(LoginActivity.this, "登录失败");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnTopBarBack = (Button) findViewById(R.id.btn_back);
		btnTopBarAction = (Button) findViewById(R.id.btn_top_bar_action);

		edtUsername = (EditText) findViewById(R.id.edt_username);
		edtPassword = (EditText) findViewById(R.id.edt_password);

		btnLogin = (Button) findViewById(R.id.btn_login);

		layRegister = (LinearLayout) findViewById(R.id.lay_register);

		layYouke = (LinearLayout) findViewById(R.id.lay_youke);
	}

	@Override
	protected void setlistener() {
		btnTopBarBack.setOnClickListener(this);
		layYouke.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		layRegister.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_login:
			username = getInputUsername();
			password = getInputPassword();
			
			// Empty input stops here, before the progress dialog is shown, so no dialog opens
			// without a worker to dismiss it.
			if (TextUtils.isEmpty(username)) {
				ToastUtil.showToast(mContext, "请输入用户名");
				return;
			}

			if (TextUtils.isEmpty(password)) {
				ToastUtil.showToast(mContext, "请输入密码");
				return;
			}
			ProgressUtil.showCustomProgressDialog(LoginActivity.this);
			new Thread(new LoginTask()).start();
			break;
		case R.id.lay_register:
			// Registration runs for a result, and onActivityResult logs in automatically with the
			// new account.
			startActivityForResult(new Intent(mContext, RegisterActivity.class),REGISTER_REQUEST_CODE);
			break;
		case R.id.lay_youke :
			// Guest entry: opens the home tabs without credentials and finishes this screen, so
			// back does not return here.
			Intent i = new Intent(this, HomeTabActivity.class);
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful registration result starts a login; other results leave the screen as
		// it was. The returned extras replace any typed credentials.
		if(requestCode==REGISTER_REQUEST_CODE&&resultCode==RegisterActivity.REGISTER_RESULT_OK_CODE){
			username=data.getStringExtra("extra_user_name");
			password=data.getStringExtra("extra_user_password");
			
			ProgressUtil.showCustomProgressDialog(LoginActivity.this);
			new Thread(new LoginTask()).start();
		}
	};
	
	class LoginTask implements Runnable {
		@Override
		public void run() {
			login();
		}
	};

	/**
	 * Runs the same request sequence as the home screen's background login: it posts the form,
	 * then reads the result from a GET on the same client. Here each caught exception also sends
	 * code 2, so the progress dialog is dismissed on those paths.
	 */
	private void login() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("username", username));
		paramList.add(new BasicNameValuePair("password", password));

		HttpClient httpClient = ListenReaderClient.getHttpClient();
		HttpPost httpPost = new HttpPost("http://203.0.113.10/login");
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(paramList));
			HttpResponse response = httpClient.execute(httpPost);
			response = httpClient.execute(new HttpGet("http://203.0.113.10/home"));
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			byte[] buffer = new byte[1024];
			StringBuilder sb = new StringBuilder();
			int l = -1;
			while ((l = is.read(buffer)) != -1) {
				sb.append(new String(buffer, 0, l));
			}
			// Any "html" in the body is treated as a failed login.
			if(sb.indexOf("html")!=-1){
				handler.sendEmptyMessage(2);
				return;
			}
			
			// Parses only up to the last '}' so that trailing text is ignored; the raw body is
			// logged after parsing.
			Result result = JSON.parseObject(
					sb.toString().substring(0, sb.toString().lastIndexOf("}") + 1), Result.class);
			LogUtil.d("=====================", sb.toString());
			if (result != null && result.isSuccess()) {
				UserInfo userInfo = JSON.parseObject(result.getT(),
						UserInfo.class);
				LogUtil.d("=====================", JSON.toJSONString(userInfo));

				// The typed or registered credentials overwrite the ones the server returned
				// before the user is stored.
				userInfo.setPassword(password);
				userInfo.setUsername(username);
				
				ListenReaderApp.setUserInfo(userInfo);
				
				ConfigSPUtil.saveLoginTime();
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 获取输入密码
	 * 
	 * @return
	 */
	private String getInputPassword() {
		return edtPassword.getText().toString();
	}

	/**
	 * 获取输入用户名
	 * 
	 * @return
	 */
	private String getInputUsername() {
		return edtUsername.getText().toString();
	}

	@Override
	protected void processLogic() {
		// Sets the title and hides the top bar's action button on this screen.
		tvTitle.setText("登录");
		btnTopBarAction.setVisibility(View.GONE);
	}
}

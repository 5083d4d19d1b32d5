/*
 * Runs the registration screen, which gets a phone number, a password and optional profile fields,
 * sends an SMS verification code, posts the profile as JSON, and then logs the new account in.
 * Clicks go through onClickEvent to either sendSms or sendRegister. sendSms keeps the generated
 * code in the static SMS_CODE, and checkInputUserInfo later compares the typed code against that
 * value. When registration succeeds, LoginTask runs the blocking login on a worker thread, and
 * login reports back through the handler with message codes 2 or 3, so toasts and navigation
 * happen on the main thread. The userName and password fields are set by sendRegister and read by
 * login and by the back button.
 */
package com.cn.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cn.app.ListenReaderApp;
import com.loopj.android.http.AsyncHttpClient;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Result;
import com.cn.model.SmsServiceInfo;
import com.cn.model.UserInfo;
import com.cn.receiver.SMSBroadcastReceiver;
import com.cn.calnovan.ConfigSPUtil;
import com.cn.calnovan.DialogUtil;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ProgressUtil;
import com.cn.calnovan.TextRandom;
import com.cn.calnovan.ToastUtil;
import com.cn.calnovan.ValidationUtil;
import com.cn.view.BirthdayPickerPopupWindow;
import com.lovereader.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements IOnDateSetListener so the birthday popup can hand the picked date back through
 * onDateSet.
 */
public class RegisterActivity extends BaseActivity implements BirthdayPickerPopupWindow.IOnDateSetListener {

	private static final String TAG = RegisterActivity.class.getSimpleName();

	public static final String EXTRA_USER_NAME = "extra_user_name";
	public static final String EXTRA_USER_PASSWORD = "extra_user_password";

	/**
	 * Result code used with setResult when leaving through the back button; 0x0065 equals 101.
	 */
	public static final int REGISTER_RESULT_OK_CODE = 0x0065;

	private TextView tvTitle;
	private Button btnTopBarBack;
	private Button btnTopBarAction;
	private LinearLayout register_yindao;// 引导
	private LinearLayout layRoot;

	private EditText edtUsername, edtPassword, edtEmail, edtAge, edtHobbies,
			edtSignature, edtNickName, edtPhoneNumber, edtSmsNumber;

	private TextView tvBirthday, tvSex, tvZodiac;
	private Button btnRegister;

	private String userName;
	private String password;
	private Button btnSms;

	private BirthdayPickerPopupWindow mBirthdayPopup;

	/**
	 * Holds the last code produced by sendSms, replaced on every send even if the request then
	 * fails; it stays empty until the first send, so registration cannot pass the code comparison
	 * before then.
	 */
	public static String SMS_CODE = "";
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	/**
	 * Broadcast action used in the filter for incoming SMS, so the receiver can fill the code
	 * field automatically.
	 */
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/** 计数器 **/
	public TimeCount timecount;

	/**
	 * Created as a field while the activity is built on the main thread, so messages sent from
	 * LoginTask's worker thread are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Closes any progress dialog before acting on any message code, so no branch has to
			// close it itself.
			ProgressUtil.dismiss();
			switch (msg.what) {
			case 0:
				ToastUtil.showToast(RegisterActivity.this, "获取成功");
				break;
			case 1:
				ToastUtil.showToast(RegisterActivity.this, "获取失败");
				break;
			// Code 2 is sent by login after the user info is stored; it opens HomeTabActivity and
			// finishes this screen so back does not return to registration.
			case 2:
				ToastUtil.showToast(RegisterActivity.this, "登录成功");
				Intent i = new Intent();
				i.setClass(RegisterActivity.this, HomeTabActivity.class);
				startActivity(i);
				finish();
				break;
			case 3:
				ToastUtil.showToast(RegisterActivity.this, "登录失败");
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnTopBarBack = (Button) findViewById(R.id.btn_back);
		btnTopBarAction = (Button) findViewById(R.id.btn_top_bar_action);
		layRoot = (LinearLayout) findViewById(R.id.lay_root);

		edtUsername = (EditText) findViewById(R.id.edt_username);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		edtEmail = (EditText) findViewById(R.id.edt_email);
		edtAge = (EditText) findViewById(R.id.edt_age);
		tvBirthday = (TextView) findViewById(R.id.tv_birthday);
		tvZodiac = (TextView) findViewById(R.id.tv_zodiac);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		edtHobbies = (EditText) findViewById(R.id.edt_hobbies);
		edtSignature = (EditText) findViewById(R.id.edt_signature);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnSms = (Button) findViewById(R.id.btn_sms);
		edtNickName = (EditText) findViewById(R.id.edt_nickName);
		edtPhoneNumber = (EditText) findViewById(R.id.edt_phoneNumber);
		edtSmsNumber = (EditText) findViewById(R.id.edt_smsNumber);
		register_yindao = (LinearLayout) findViewById(R.id.register_yindao);
	}

	@Override
	protected void setlistener() {
		// Every registered view sends its clicks to this activity; onClickEvent tells them apart
		// by view id.
		btnTopBarBack.setOnClickListener(this);
		tvBirthday.setOnClickListener(this);
		tvZodiac.setOnClickListener(this);
		tvSex.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnSms.setOnClickListener(this);
		register_yindao.setOnClickListener(this);

		// 取出上次显示引导时保存的版本号
		int code = ConfigSPUtil.getInt("registerYindao");
		// 当前版本号
		int newCode = getVersionCode(this);
		// 判断是否显示引导
		if (newCode > code) {
			// 显示引导
			register_yindao.setVisibility(View.VISIBLE);
			// Saving the current version code means the guide shows once per newer version: with 3
			// stored and a current version of 4 it shows and saves 4, and on the next visit 4 > 4
			// is false, so it stays hidden.
			ConfigSPUtil.putInt("registerYindao", newCode);
		} else {
			// 不显示引导
			register_yindao.setVisibility(View.GONE);
		}
	}

	private void showBirthdayPopup() {
		// The popup is built lazily, once, and reused; the listener is attached only at creation.
		if (mBirthdayPopup == null) {
			mBirthdayPopup = new BirthdayPickerPopupWindow(mContext);
			mBirthdayPopup.setIOnDateSetListener(this);
		}

		mBirthdayPopup.showAtLocation(layRoot, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onDateSet(long date) {
		// Formats the epoch millis in the default time zone; this text is exactly what
		// getInputBirthday later sends as the birthday.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		tvBirthday.setText(sdf.format(new Date(date)));
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_birthday:
			// Closes the soft keyboard first so it is not left over the popup anchored at the
			// bottom.
			hideSoftInputWindow();
			showBirthdayPopup();
			break;
		case R.id.tv_zodiac:
			DialogUtil
					.showChoiceZodiacDialog(mContext,
							new DialogUtil.IOnItemSelectedListener() {
								@Override
								public void onSelected(String selection) {
									tvZodiac.setText(selection);
								}
							});
			break;
		case R.id.tv_sex:
			DialogUtil.showChoiceSexDialog(mContext,
					new DialogUtil.IOnItemSelectedListener() {
						@Override
						public void onSelected(String selection) {
							tvSex.setText(selection);
						}
					});
			break;
		case R.id.btn_back:
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// userName and password are null here unless sendRegister has already passed
			// validation and stored them.
			intent.putExtra(EXTRA_USER_NAME, userName);
			intent.putExtra(EXTRA_USER_PASSWORD, password);
			this.setResult(REGISTER_RESULT_OK_CODE, intent);
			finish();
			break;
		case R.id.btn_sms:
			ToastUtil.showToast(this, "开始获取短信验证码");
			// The phone is checked here before the 60-second countdown starts, so an invalid
			// number neither locks the button nor sends anything; sendSms checks it again on its
			// own.
			if (checkInputPhone()) {
				// 60000 ms total with 1000 ms ticks: the button stays disabled and shows the
				// remaining seconds until onFinish re-enables it.
				timecount = new RegisterActivity.TimeCount(60000, 1000);
				timecount.start();
				sendSms();
			}
			break;
		case R.id.btn_register:
			sendRegister();
			break;
		case R.id.register_yindao:
			register_yindao.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is created and registered on each onStart, with the highest filter
		// priority; whatever string it passes to the listener replaces the text of the code field.
		mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(ACTION);
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mSMSBroadcastReceiver, intentFilter);
		mSMSBroadcastReceiver
				.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
					@Override
					public void onReceived(String message) {
						edtSmsNumber.setText(message);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mSMSBroadcastReceiver);
	}

	/**
	 * 发送短信
	 */
	private void sendSms() {
		if (checkInputPhone()) {
			String phoneNumber = getMobilePhone();
			// The code is generated on the device and stored before the request, so the later
			// comparison depends only on this value and not on the server response.
			String random = TextRandom.getRandNum(6);
			SMS_CODE = random;
			String request = "http://203.0.113.133:8080/sms/sms_send.htm"
					+ getParams(phoneNumber, random);

			ListenReaderClient.get(request, null,
					new TextHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							SmsServiceInfo result = JSON.parseObject(
									responseString, SmsServiceInfo.class);
							// A res_code of "0" counts as sent; any other code shows a toast with
							// the service's res_message appended.
							if (result.getRes_code().equals("0")) {
								ToastUtil
										.showToast(mContext, "短信发送成功");
							} else {
								ToastUtil.showToast(mContext,
										"短信发送失败，请您稍后重试:"
												+ result.getRes_message());
							}
						}

						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							ToastUtil.showToast(mContext, "短信发送失败，请您稍后重试..");
						}

						@Override
						public void onStart() {
							super.onStart();
							// The progress dialog is shown when the request starts and dismissed
							// in onFinish, which runs after either success or failure.
							ProgressUtil.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							ProgressUtil.dismiss();
						}
					});
		}
	}

	/**
	 * Builds the query string for the SMS request. The code is wrapped in a one-entry JSON object
	 * and URL-encoded as UTF-8, while tel is appended as typed. For example, code 654321 gives
	 * param=%7B%22123456%22%3A%22654321%22%7D.
	 */
	public String getParams(String tel, String code) {
		String str = "?tel=" + tel
				+ "&app_id=YOUR_APP_ID&sms_id=91001942&param=";
		try {
			str += URLEncoder.encode("{\"123456\":\"" + code + "\"}", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	private void hideSoftInputWindow() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard only when an input method is active and some view has focus,
			// because the window token comes from the focused view; any exception is printed and
			// ignored.
			if ( imm.isActive()
					&& getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendRegister() {
		// Validation order is password, phone, code present, then code match; each failure shows
		// its own toast and stops the registration.
		if (checkInputUserInfo()) {
			String password = getInputPassword();
			String phoneNumber = getMobilePhone();
			String email = getInputEmail();
			// Both the username and the nickname are the phone number; the username and nickname
			// input fields are not read here.
			String userName = phoneNumber;
			String nickName = phoneNumber;

			UserInfo userInfo = new UserInfo();
			userInfo.setAge(getInputAge());
			userInfo.setBirthday(getInputBirthday());
			userInfo.setEmail(email);
			userInfo.setHobbiesAndInterests(getInputHobbies());
			userInfo.setIndividualitySignature(getInputSignature());
			userInfo.setMobilePhone(phoneNumber);
			userInfo.setNickname(nickName);
			userInfo.setPassword(password);
			// The same password is sent as both the password and the new password.
			userInfo.setNewPassword(password);
			userInfo.setSex(getInputSex());
			userInfo.setUsername(userName);
			userInfo.setConstellation(getInputZodiac());

			// Stored before the request so that login, which runs later on another thread, and the
			// back button can read the submitted credentials.
			this.userName = userName;
			this.password = password;

			try {
				StringEntity entity = new StringEntity(
						JSON.toJSONString(userInfo), "UTF-8");
				AsyncHttpClient asyncHttpClient = ListenReaderClient
						.getAsyncHttpClient();
				// The profile is sent as a UTF-8 JSON body with the application/json content type.
				asyncHttpClient.post(mContext, "http://203.0.113.137/user/add/3", entity,
						"application/json",
						new TextHttpResponseHandler() {
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								Result result = JSON.parseObject(
										responseString,
										Result.class);
								if (result.isSuccess()) {
									ToastUtil.showToast(mContext, "注册成功");
									// login uses the blocking Apache HttpClient, so it must run
									// off the main thread; Android rejects network calls made on
									// the UI thread.
									Thread mThread = new Thread(new LoginTask());
									mThread.start();
									LogUtil.e(TAG, "register success: "
											+ responseString);
								} else {
									ToastUtil.showToast(mContext,
											result.getMessage());
									LogUtil.e(TAG, "register fail: "
											+ responseString);
								}
							}

							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								ToastUtil.showToast(mContext, "注册失败，请您稍后重试..");
								LogUtil.e(
										TAG,
										"register onFailure: "
												+ statusCode
												+ "\n"
												+ throwable.getMessage());
							}

							@Override
							public void onStart() {
								super.onStart();
								ProgressUtil.showCustomProgressDialog(mContext);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								ProgressUtil.dismiss();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lets login run on a plain Thread; it reports only through handler messages.
	 */
	class LoginTask implements Runnable {
		@Override
		public void run() {
			login();
		}
	}

	private boolean checkInputUserInfo() {
		boolean flag = false;
		// The && operators short-circuit, so only the first failing check shows a toast.
		if (checkInputPassword() && checkInputPhone() && checkSmsNumber()) {
			// The comparison is an exact string match against SMS_CODE; for example, with SMS_CODE
			// empty and "1234" typed, it fails with the wrong-code toast.
			if(!getSmsNumber().equals(SMS_CODE)){
				ToastUtil.showToast(mContext, "验证码不正确!");
			}else{
				flag = true;
			}
		}
		return flag;
	}

	private boolean checkSmsNumber() {
		boolean flag = true;
		if (edtSmsNumber.length() == 0) {
			flag = false;
			ToastUtil.showToast(mContext, "请输入验证码");
		}
		return flag;
	}

	private boolean checkInputUserName() {
		boolean flag = true;
		if (edtUsername.length() == 0) {
			flag = false;
			ToastUtil.showToast(mContext, "请输入用户名");
		}
		return flag;
	}

	private boolean checkInputPassword() {
		boolean flag = false;
		// An empty field and a field shorter than six characters get different toasts; "abc12" has
		// five characters and is rejected.
		if (edtPassword.length() == 0) {
			ToastUtil.showToast(mContext, "请输入密码");
		} else if (edtPassword.length() < 6) {
			ToastUtil.showToast(mContext, "密码至少要6位");
		} else {
			flag = true;
		}

		return flag;
	}

	private boolean checkInputEmail() {
		// An empty email returns false without a toast; otherwise the decision is left to
		// validateEmail.
		if (edtEmail.length() == 0) {
			return false;
		} else {
			return validateEmail(edtEmail.getText().toString());
		}

	}

	private boolean checkInputPhone() {
		boolean flag = true;
		// Whether a number counts as a mobile number is decided entirely by
		// ValidationUtil.isMobileNO.
		if (!ValidationUtil.isMobileNO(edtPhoneNumber.getText().toString())) {
			flag = false;
			ToastUtil.showToast(mContext, "请输入正确的手机号");
		}
		return flag;
	}

	private boolean checkInputNickName() {
		boolean flag = true;
		if (edtNickName.length() == 0) {
			flag = false;
			ToastUtil.showToast(mContext, "请输入昵称");
		}
		return flag;
	}

	private boolean checkInputAge() {
		boolean flag = true;
		if (edtAge.length() == 0) {
			flag = false;
			ToastUtil.showToast(mContext, "请输入年龄");
		}
		return flag;
	}

	private boolean checkInputBirthday() {
		boolean flag = true;
		if (tvBirthday.length() == 0) {
			flag = false;
			ToastUtil.showToast(mContext, "请输入生日信息");
		}
		return flag;
	}

	private boolean checkInputZodiac() {
		boolean flag = true;
		if (tvZodiac.length() == 0) {
			flag = false;
			ToastUtil.showToast(mContext, "请选择星座");
		}
		return flag;
	}

	private boolean checkInputSex() {
		boolean flag = true;
		if (tvSex.length() == 0) {
			flag = false;
			ToastUtil.showToast(mContext, "请选择性别");
		}
		return flag;
	}

	private void finishResultOK(String userName, String password) {
	}

	/**
	 * Posts the credentials as a URL-encoded form, then GETs the home URL with the same client
	 * instance, so any session state that client keeps from the POST applies to the GET.
	 */
	private void login() {
		HttpClient httpClient = ListenReaderClient.getHttpClient();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("username", userName));
		nvps.add(new BasicNameValuePair("password", password));
		HttpPost httpPost = new HttpPost("http://203.0.113.137/login");
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(nvps);
			httpPost.setEntity(entity);
			httpClient.execute(httpPost);
			HttpResponse resp = httpClient.execute(new HttpGet(
					"http://203.0.113.137/home"));
			HttpEntity responseEntity = resp.getEntity();
			InputStream in = responseEntity.getContent();
			// Reads the body in 1024-byte chunks, turning each chunk into a String with the
			// platform default charset.
			byte[] buff = new byte[1024];
			StringBuilder sb = new StringBuilder();
			int i = -1;
			while ((i = in.read(buff)) != -1) {
				sb.append(new String(buff, 0, i));
			}
			// A body that contains "html" anywhere counts as a failed login (message 3) before any
			// JSON parsing.
			if (sb.indexOf("html") != -1) {
				handler.sendEmptyMessage(3);
				return;
			}
			// Drops everything after the last closing brace before parsing; for example, a body of
			// {"success":true} followed by a newline is parsed without the newline.
			Result result = JSON.parseObject(sb.toString().substring(0,
					sb.toString().lastIndexOf("}") + 1), Result.class);
			LogUtil.d("=====================", sb.toString());
			if (result != null && result.isSuccess()) {
				UserInfo userInfo = JSON.parseObject(result.getT(),
						UserInfo.class);
				LogUtil.d("=====================",
						JSON.toJSONString(userInfo));
				// The parsed user gets its username and password from the values stored locally,
				// replacing what the server returned.
				userInfo.setPassword(this.password);
				userInfo.setUsername(this.userName);
				ListenReaderApp.setUserInfo(userInfo);
				ConfigSPUtil.saveLoginTime();
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(3);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}
	}

	private String getInputZodiac() {
		return tvZodiac.getText().toString();
	}

	private int getInputSex() {
		// Returns 0 only when the text equals "男"; any other text, including an empty field, gives
		// 1.
		return "男".equals(tvSex.getText()) ? 0 : 1;
	}

	private String getSmsNumber() {
		return edtSmsNumber.getText().toString();
	}

	private String getInputPassword() {
		return edtPassword.getText().toString();
	}

	private String getInputUserName() {
		return edtUsername.getText().toString();
	}

	private String getInputNickName() {
		return edtNickName.getText().toString();
	}

	private String getMobilePhone() {
		return edtPhoneNumber.getText().toString();
	}

	private String getInputSignature() {
		return edtSignature.getText().toString();
	}

	private String getInputHobbies() {
		return edtHobbies.getText().toString();
	}

	private String getInputEmail() {
		return edtEmail.getText().toString();
	}

	private String getInputBirthday() {
		return tvBirthday.getText().toString();
	}

	private int getInputAge() {
		// An empty field gives 0; non-numeric text such as "abc" makes Integer.valueOf throw
		// NumberFormatException.
		return edtAge.length() == 0 ? 0 : Integer.valueOf(edtAge.getText()
				.toString());
	}

	@Override
	protected void processLogic() {
		tvTitle.setText("注册");
		btnTopBarAction.setVisibility(View.GONE);
	}

	public static boolean validateEmail(String email) {
		if (null == email || email.indexOf("..") != -1) {
			return false;
		}
		int pos = email.indexOf("@");
		if (pos == -1 || pos > email.lastIndexOf('.')
				|| pos + 1 == email.lastIndexOf('.')
				|| email.endsWith(".") || email.endsWith("@")
				|| email.startsWith(".") || email.startsWith("@")) {
			return false;
		}
		return true;
	}

	/**
	 * Controls the SMS button while the countdown runs: it is disabled on every tick and
	 * re-enabled with retry text when the countdown finishes.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnSms.setText("重新获取");
			btnSms.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnSms.setClickable(false);
			// Integer division rounds the remaining time down to whole seconds, so 59500 ms shows
			// as 59.
			btnSms.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}

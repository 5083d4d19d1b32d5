/*
 * Drives a password-reset screen for an account identified by its phone number. verifyPhone asks a
 * server whether the number is registered; if it is, sendSmsCode starts a 60-second countdown on
 * the request button, and sendSms generates a six-digit code, keeps it in SMS_CODE and asks an SMS
 * service to text it. A receiver registered in onStart copies incoming message text into the code
 * field. resetPassword runs a chain of input checks, including matching the typed code against
 * SMS_CODE, before posting the phone and new password as JSON.
 */
package com.cn.ui.activity;

import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Result;
import com.cn.model.SmsServiceInfo;
import com.cn.model.UserInfo;
import com.cn.receiver.SMSBroadcastReceiver;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ProgressUtil;
import com.cn.calnovan.TextRandom;
import com.cn.calnovan.ToastUtil;
import com.cn.calnovan.ValidationUtil;
import com.lovereader.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class ResetPasswordActivity extends BaseActivity {
  
	Button btn_back;
	Button btn_top_bar_action;
	EditText edt_phone,edt_sms_code,edt_new_password,edt_repassword;
	Button btn_commit_sms_code,btn_commit_change;
	/**
	 * Replaced by a new TimeCount each time sendSmsCode passes the phone check; only the latest
	 * timer is held here.
	 */
	public TimeCount timecount;
	private final static String TAG = ResetPasswordActivity.class.getSimpleName();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_reset_password);
	}

	@Override
	protected void findViewById() {
		btn_top_bar_action = (Button) this.findViewById(R.id.btn_top_bar_action);
		btn_back = (Button) this.findViewById(R.id.btn_back);
		// The shared top bar's action button is hidden; this screen only uses the back button.
		btn_top_bar_action.setVisibility(View.GONE);
		edt_phone = (EditText) this.findViewById(R.id.edt_phone);
		edt_sms_code = (EditText) this.findViewById(R.id.edt_sms_code);
		btn_commit_sms_code = (Button) this.findViewById(R.id.btn_commit_sms_code);
		btn_commit_change = (Button) this.findViewById(R.id.btn_commit_change);
		edt_new_password = (EditText) this.findViewById(R.id.edt_new_password);
		edt_repassword = (EditText) this.findViewById(R.id.edt_repassword);
	}

	@Override
	protected void setlistener() {
		btn_back.setOnClickListener(this);
		btn_commit_sms_code.setOnClickListener(this);
		btn_commit_change.setOnClickListener(this);
	}
	@Override
	protected void processLogic() {

	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_commit_change:
			resetPassword();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_commit_sms_code:
			verifyPhone();
			break;
		default:
			break;
		}

	}
	
	//把广播注册到声明周期里
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	/**
	 * The system broadcast sent for an incoming SMS; onStart filters on it to catch the code
	 * message.
	 */
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Stays empty until sendSms runs, and checkInputPasswordInfo rejects every submission while it
	 * is empty. Being static, it is shared by all instances of this activity in the process.
	 */
	public static String SMS_CODE = "";//短信验证码
	@Override  
    protected void onStart() {  
		super.onStart();
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();  
        IntentFilter intentFilter = new IntentFilter(ACTION);  
        // The highest possible priority places this receiver first among ordered receivers of the
        // SMS broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);  
        registerReceiver(mSMSBroadcastReceiver, intentFilter);  
          
        // The listener puts whatever text the receiver passes straight into the code field,
        // replacing what the user typed.
        mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {         
            @Override  
            public void onReceived(String messageText) {
            	edt_sms_code.setText(messageText);
            }  
        });  
    }  
      
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
         unregisterReceiver(mSMSBroadcastReceiver);  
    } 
	
	//密码重置
    private void resetPassword() {
    	// checkResetPass short-circuits, so only the first failing check shows its toast and
    	// nothing is sent.
    	if (!checkResetPass()) {
			return;
		}
    	UserInfo userInfo = new UserInfo();
		userInfo.setMobilePhone(getMobilePhone());
		userInfo.setNewPassword(getNewPassword());
		
		try {
			// Only the phone and new password are set on the UserInfo, so those are the values
			// this request carries.
			StringEntity entity = new StringEntity(JSON.toJSONString(userInfo), "UTF-8");
			AsyncHttpClient client = ListenReaderClient.getAsyncHttpClient();
			client.post(mContext, "http://203.0.113.10/user/forgetPassword", entity, "application/json", new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					Result result = JSON.parseObject(responseString, Result.class);
					// On success the activity closes and returns to the previous screen; on a
					// refusal the server's message is shown and the form stays filled.
					if (result.isSuccess()) {
						ToastUtil.showToast(mContext, "修改成功");
						LogUtil.e(TAG, "register success: " + responseString);
						finish();
					} else {
						ToastUtil.showToast(mContext, result.getMessage());
						LogUtil.e(TAG, "register fail: " + responseString);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					ToastUtil.showToast(mContext, "修改失败，请您稍后重试..");
					LogUtil.e(TAG, "register onFailure: " + statusCode + "\n" + throwable.getMessage());
				}
				@Override
				public void onStart() {
					super.onStart();
					// The dialog shown here is closed in onFinish, which runs after either success
					// or failure.
					ProgressUtil.showCustomProgressDialog(mContext);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					ProgressUtil.dismiss();
				}
			});
		} catch (Exception e) {
			// Errors raised while building the entity or starting the request are only printed;
			// the user sees no toast.
			e.printStackTrace();
		}
    }
    //验证码(验证是否存在)
    private void verifyPhone() {
    	if (!checkInputPhone()) {
			return;
		}
    	UserInfo userInfo = new UserInfo();
		userInfo.setMobilePhone(getMobilePhone());
		
		try {
			StringEntity entity = new StringEntity(JSON.toJSONString(userInfo), "UTF-8");
			AsyncHttpClient client = ListenReaderClient.getAsyncHttpClient();
			// The phone number is sent both in the path and in the JSON body.
			client.post(mContext, "http://203.0.113.10/user/isregistered/"+userInfo.getMobilePhone(), entity, "application/json", new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					Result result = JSON.parseObject(responseString, Result.class);
					// Only the exact string "true" counts as registered; any other value shows the
					// not-registered toast and no SMS is sent.
					if (result.getT().equals("true")) {
						LogUtil.e(TAG, "register success: " + responseString);
						sendSmsCode();
					} else {
						ToastUtil.showToast(mContext, "此电话尚未注册！");
						LogUtil.e(TAG, "register fail: " + responseString);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					ToastUtil.showToast(mContext, "验证失败，请您稍后重试..");
					LogUtil.e(TAG, "register onFailure: " + statusCode + "\n" + throwable.getMessage());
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
	
	//短信验证码
	private void sendSmsCode() {
		ToastUtil.showToast(ResetPasswordActivity.this, "开始获取短信验证码");
		// The phone field is read again because it is consulted afresh here rather than taken from
		// the earlier request.
		if (checkInputPhone()) {
			// 60000 ms in steps of 1000 ms: the button shows the remaining seconds, counting down
			// towards 1, then re-enables.
			timecount = new TimeCount(60000, 1000);
			timecount.start();
			sendSms();
		} 
	}

	private void sendSms() {
		if (checkInputPhone()) {
			String phoneNumber = getMobilePhone();
			// The code is stored in SMS_CODE before the SMS request runs, so a later check
			// compares against it even if sending fails.
			String random = TextRandom.getRandNum(6);
			SMS_CODE = random;
			String tails = "http://203.0.113.11:8080/sms/sms_send.htm"+getParams(phoneNumber,random);
			ListenReaderClient.get(tails, null, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					SmsServiceInfo result = JSON.parseObject(responseString, SmsServiceInfo.class);
					// A res_code of "0" is taken as delivered; any other code shows the service's
					// own message.
					if (result.getRes_code().equals("0")) {
						ToastUtil.showToast(mContext, "短信发送成功");
					} else {
						System.out.println("result.getRes_message()--->>>"+result.getRes_message());
						ToastUtil.showToast(mContext, "短信发送失败，请您稍后重试:"+result.getRes_message());
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					ToastUtil.showToast(mContext, "短信发送失败，请您稍后重试..");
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
		}
	}
	/**tels是手机号码，code是验证码
	 * */
	public String getParams(String tels,String code){//获取参数
		String app_id = "YOUR_APP_ID";
		String sms_id = "91001942";
		// Only the param value is URL-encoded; the phone number is appended as typed, which
		// checkInputPhone has already validated.
		String params="?tel="+tels+"&app_id="+app_id+"&sms_id="+sms_id+"&param=";
		// With code 482913 this builds {"123456":"482913"}, which encoding turns into
		// %7B%22123456%22%3A%22482913%22%7D.
		String param = "{\"123456\":\""+code+"\"}";
		try {
			params=params+URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on Java, so this branch does not run in practice; if it
			// did, the query would end with an empty param.
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * Locks the SMS button during the countdown and restores it when the time runs out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			btn_commit_sms_code.setText("重新获取短信验证码");
			btn_commit_sms_code.setClickable(true);
		}
		public void onTick(long millisUntilFinished) {
			// Clickability is switched off on every tick and only restored in onFinish.
			btn_commit_sms_code.setClickable(false);
			btn_commit_sms_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	//下面是密码修改
	private boolean checkResetPass() {
		// Order matters: phone, then the code match, then both password fields, then their
		// equality, so the toast names the first problem in that order.
		return checkInputPhone() && checkInputPasswordInfo() &&
				checkNewPassword() && checkPassword() && checkNewPasswordPassword();
	}
	private boolean checkInputPhone() {
		boolean b = true;
		if (!ValidationUtil.isMobileNO(edt_phone.getText().toString())) {
			ToastUtil.showToast(mContext, "请输入正确的手机号");
			b = false;
		}
		return b;
	}
	private boolean checkInputPasswordInfo() {
		boolean b = true;
		// An empty SMS_CODE means no code has been generated yet, so even an empty typed code is
		// refused.
		if (SMS_CODE.equals("") || !getSmsCode().equals(SMS_CODE)) {
			ToastUtil.showToast(mContext, "验证码不正确!");
			b = false;
		}
		return b;
	}
	private boolean checkNewPassword() {
		boolean b = true;
		// Only an empty field is refused; a password of spaces passes.
		if (getNewPassword().equals("")) {
			ToastUtil.showToast(mContext, "请填写新密码！");
			b = false;
		}
		return b;
	}
	private boolean checkPassword() {
		boolean b = true;
		if (getPassword().equals("")) {
			ToastUtil.showToast(mContext, "请重复填写新密码！");
			b = false;
		}
		return b;
	}
	private boolean checkNewPasswordPassword() {
		boolean b = true;
		// Exact, case-sensitive comparison of the two password fields.
		if (!getNewPassword().equals(getPassword())) {
			ToastUtil.showToast(mContext, "密码不一致！");
			b = false;
		}
		return b;
	}
	private String getSmsCode() {
		return edt_sms_code.getText().toString();
	}
	private String getMobilePhone() {
		return edt_phone.getText().toString();
	}
	private String getNewPassword() {
		return edt_new_password.getText().toString();
	}
	private String getPassword() {
		return edt_repassword.getText().toString();
	}
	
	
}

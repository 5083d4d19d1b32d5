/*
 * Shows the logged-in user's profile from ListenReaderApp.sLastUserInfo each time the screen
 * resumes. The user can change birthday, zodiac and sex through a popup picker and choice dialogs.
 * Pressing the top-bar action button posts the edited profile as JSON. The post runs on a worker
 * thread and reports back as message 1 (success) or 2 (failure) on the handler, which closes the
 * progress dialog and shows a toast. On success the new profile is merged with cached fields and
 * stored via ListenReaderApp.setUserInfo, so the next onResume shows it.
 */
package com.cn.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cn.app.ListenReaderApp;
import com.cn.http.ListenReaderClient;
import com.cn.model.Result;
import com.cn.model.UserInfo;
import com.cn.calnovan.ConfigSPUtil;
import com.cn.calnovan.DialogUtil;
import com.cn.calnovan.ProgressUtil;
import com.cn.calnovan.ToastUtil;
import com.cn.view.BirthdayPickerPopupWindow;
import com.lovereader.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * 账户信息：
 * 昵称、
 * 性别、生日、
 * 年龄、星座、
 * 爱好、个性签名、
 * 最近在线时间、邮箱
 */
public class AccountInfoActivity extends BaseActivity implements BirthdayPickerPopupWindow.IOnDateSetListener {
	/**
	 * 日志标记。
	 */
	private static final String TAG = AccountInfoActivity.class.getSimpleName();
	// 顶部栏
	private TextView tvTitle;
	private Button btnTopBarBack;
	private Button btnTopBarAction;
	private LinearLayout layRoot;
	// 头像
	private ImageView ivAvatar;
	// 输入区
	private TextView tvUserName;
	private TextView tvEmail;
	private TextView tvLastOnlineTime;
	private TextView tvNickname;
	private TextView tvAge;
	private TextView tvBirthday;
	private TextView tvZodiac;
	private TextView tvSex;
	private TextView tvHobby;
	private TextView tvSignature;
	// 生日选择器
	private BirthdayPickerPopupWindow mBirthdayPopup;
	
	/**
	 * Built with no looper argument while the activity is constructed on the main thread, so it is
	 * bound to the main looper; updateUserInfo uses it to get back from its worker thread. Each
	 * message first dismisses the progress dialog; what 1 then shows a success toast, what 2 a
	 * failure toast, any other value nothing more.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			ProgressUtil.dismiss();
			switch (msg.what) {
			case 1:
				ToastUtil.showToast(AccountInfoActivity.this, "修改成功");
				break;
			case 2:
				ToastUtil.showToast(AccountInfoActivity.this, "修改失败");
			default:
				break;
			}
		};
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_account_info);
	}

	@Override
	protected void findViewById() {
		// 1. 顶部栏
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnTopBarBack = (Button) findViewById(R.id.btn_back);
		btnTopBarAction = (Button) findViewById(R.id.btn_top_bar_action);
		layRoot = (LinearLayout) findViewById(R.id.lay_root);
		// 2.用户信息输入区
		ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvEmail = (TextView) findViewById(R.id.tv_email);
		tvLastOnlineTime = (TextView) findViewById(R.id.tv_last_online_time);
		tvNickname = (TextView) findViewById(R.id.tv_nickname);
		tvAge = (TextView) findViewById(R.id.tv_age);
		tvBirthday = (TextView) findViewById(R.id.tv_birthday);
		tvZodiac = (TextView) findViewById(R.id.tv_zodiac);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvHobby = (TextView) findViewById(R.id.tv_hobby);
		tvSignature = (TextView) findViewById(R.id.tv_signature);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than once at creation re-reads the cached profile whenever the
		// screen returns to the foreground, which also overwrites any edits not yet sent.
		setupAccountInfo();
	}

	/*
	 * 在 onResume方法中将当前的用户的信息输入到界面上显示
	 */
	private void setupAccountInfo() {
		// With no cached profile the views keep the text the layout gives them.
		if(ListenReaderApp.sLastUserInfo!=null){
			// 1. 显示自己的用户名
			tvUserName.setText(ListenReaderApp.sLastUserInfo.getUsername());
			// 2. 显示邮箱
			tvEmail.setText(ListenReaderApp.sLastUserInfo.getEmail());
			// 3. 显示昵称
			tvNickname.setText(ListenReaderApp.sLastUserInfo.getNickname());
			// 4. 显示年龄
			tvAge.setText(ListenReaderApp.sLastUserInfo.getAge() + "");
			// 5. 显示生日
			tvBirthday.setText(ListenReaderApp.sLastUserInfo.getBirthday());
			// 6. 显示星座
			tvZodiac.setText(ListenReaderApp.sLastUserInfo.getConstellation());
			// 7. 显示性别
			tvSex.setText(ListenReaderApp.sLastUserInfo.getSex() == 0 ? "男" : "女");
			// 8. 显示爱好
			tvHobby.setText(ListenReaderApp.sLastUserInfo.getHobbiesAndInterests());
			// 9. 显示签名
			tvSignature.setText(ListenReaderApp.sLastUserInfo.getIndividualitySignature());
			// The last login time comes from shared preferences as epoch milliseconds, not from
			// the profile; format(Object) accepts the boxed long as a Number.
			long lastLoginTime = ConfigSPUtil.getLastLoginTime();
			//10.显示上次登录时间，需要从sp中获取
			SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			tvLastOnlineTime.setText(sdf.format(lastLoginTime));
		}
	}
	
	@Override
	protected void setlistener() {
		// 1.顶部栏
		btnTopBarBack.setOnClickListener(this);
		btnTopBarAction.setOnClickListener(this);
		// 2.信息输入区
		tvBirthday.setOnClickListener(this);
		tvZodiac.setOnClickListener(this);
		tvSex.setOnClickListener(this);

	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_birthday:
			// 1. 隐藏软键盘
			hideSoftInputWindow();
			// 2. 显示生日选择器
			showBirthdayPopup();
			break;
		case R.id.tv_zodiac:
			// The choice dialogs only change the displayed text; nothing is sent until the top-bar
			// action is pressed, when the getInput methods read these views.
			DialogUtil.showChoiceZodiacDialog(mContext, new DialogUtil.IOnItemSelectedListener() {
				@Override
				public void onSelected(String selection) {
					tvZodiac.setText(selection);
				}
			});
			break;
		case R.id.tv_sex:
			DialogUtil.showChoiceSexDialog(mContext, new DialogUtil.IOnItemSelectedListener() {
				@Override
				public void onSelected(String selection) {
					tvSex.setText(selection);
				}
			});
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_top_bar_action:
			// Network I/O runs on a new thread to keep it off the main thread; the handler
			// dismisses this dialog when the worker posts its result.
			ProgressUtil.showCustomProgressDialog(this);
			new Thread(new UpdateUserInfoTask()).start();
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏软键盘。
	 */
	private void hideSoftInputWindow() {
		// Any failure while hiding the keyboard is only logged, so showBirthdayPopup still runs
		// afterwards.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive() && getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示生日选择器。
	 */
	private void showBirthdayPopup() {
		// The popup is created once and reused, with this activity registered so onDateSet
		// receives the picked date.
		if (mBirthdayPopup == null) {
			mBirthdayPopup = new BirthdayPickerPopupWindow(mContext);
			mBirthdayPopup.setIOnDateSetListener(this);
		}
		try {
			// The picker is preset from the displayed birthday, which must read yyyy-MM-dd, e.g.
			// 1990-05-20; text that does not parse throws ParseException, the preset is skipped
			// and the popup still opens.
			String birthday = tvBirthday.getText().toString();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(sdf.parse(birthday).getTime());
			mBirthdayPopup.setDate(calendar);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mBirthdayPopup.showAtLocation(layRoot, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 显示选中的生日。
	 */
	@Override
	public void onDateSet(long date) {
		// The picker reports epoch milliseconds, formatted with the same yyyy-MM-dd pattern
		// showBirthdayPopup parses, so a picked date can be parsed back on the next open.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		tvBirthday.setText(sdf.format(date));
	}

	@Override
	protected void processLogic() {
		
		tvTitle.setText("账户信息");
	}
	
	/**
	 * Wraps updateUserInfo so the blocking HTTP call runs on its own thread; its results reach the
	 * UI only through handler messages.
	 */
	class UpdateUserInfoTask implements Runnable{
		@Override
		public void run() {
			updateUserInfo();
		}
	}

	// 用户信息修改
	private void updateUserInfo() {
		// Username, id and mobile phone come from the cached profile or login state; age,
		// birthday, hobbies, signature, nickname, sex and zodiac are read from the views.
		HttpClient client = ListenReaderClient.getHttpClient();

		HttpPost post = new HttpPost("http://203.0.113.10/user/edit");
		String nickname = getInputNickname();

		UserInfo userInfo = new UserInfo();
		userInfo.setUsername(ListenReaderApp.sLastUserInfo.getUsername());
		userInfo.setId(ListenReaderApp.getLoginUserId());
		userInfo.setAge(getInputAge());
		userInfo.setBirthday(getInputBirthday());
		userInfo.setHobbiesAndInterests(getInputHobbies());
		userInfo.setIndividualitySignature(getInputSignature());
		userInfo.setNickname(nickname);
		userInfo.setSex(getInputSex());
		userInfo.setConstellation(getInputZodiac());
		userInfo.setMobilePhone(ListenReaderApp.sLastUserInfo.getMobilePhone());
		
		try {
			// The profile goes out as a UTF-8 JSON body; password, membership and email are not
			// set on it and are added only after a successful reply.
			StringEntity entity = new StringEntity(JSON.toJSONString(userInfo), "UTF-8");
			entity.setContentType("application/json");
			post.setEntity(entity);
			HttpResponse response;
			response = client.execute(post);
			InputStream is = response.getEntity().getContent();
			// The reply is read in 2048-byte chunks until read returns no more bytes, each chunk
			// decoded with the platform default charset.
			byte[] b = new byte[2048];
			StringBuilder sb = new StringBuilder();
			int len;
			while ((len = is.read(b)) > 0) {
				sb.append(new String(b, 0, len));
			}

			// A reply containing "html" anywhere is taken as an error page and reported as failure
			// without JSON parsing.
			if (sb.toString().indexOf("html") != -1) {
				handler.sendEmptyMessage(2);
				return;
			}
			// Only text up to and including the last '}' is parsed, so trailing characters after
			// the JSON object are dropped, e.g. a reply ending in "}\r\n" loses its last two
			// characters.
			Result result = JSON.parseObject(sb.toString().substring(0, sb.toString().lastIndexOf("}") + 1),
					Result.class);
			if (result != null && result.isSuccess()) {
				// The request object becomes the new cached profile, so password, membership and
				// email are copied in from the old cache first; otherwise the stored object would
				// lack them.
				userInfo.setPassword(ListenReaderApp.sLastUserInfo.getPassword());
				userInfo.setAssociator(ListenReaderApp.sLastUserInfo.getAssociator());
				userInfo.setEmail(ListenReaderApp.sLastUserInfo.getEmail());
				ListenReaderApp.setUserInfo(userInfo);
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

	private String getPhoneNumber() {
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getLine1Number();
	}

	private String getInputZodiac() {
		return tvZodiac.getText().toString();
	}

	private int getInputSex() {
		return "男".equals(tvSex.getText()) ? 0 : 1;
	}

	private String getInputSignature() {
		return tvSignature.getText().toString();
	}

	private String getInputHobbies() {
		return tvHobby.getText().toString();
	}

	private String getInputBirthday() {
		return tvBirthday.getText().toString();
	}

	/**
	 * Age is sent as an int parsed from the displayed text, which setupAccountInfo filled from the
	 * cached age.
	 */
	private int getInputAge() {
		return Integer.valueOf(tvAge.getText().toString());
	}

	private String getInputNickname() {
		return tvNickname.getText().toString();
	}
}

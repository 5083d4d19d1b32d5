/*
 * Hosts the app's five main screens in a TabHost that is driven by a RadioGroup, keeps the
 * selected tab across resumes and saved state, asks before leaving, and logs in again in the
 * background when a user is already logged in. A radio click goes through onCheckedChanged to
 * selectTab, which checks the matching button and switches the TabHost by the tab's enum name.
 * onResume picks the tab from an intent extra, then the remembered field, then the first tab.
 * TABS, RADIOS and the Tab constants are paired by index, so their order must match. The login
 * runs on its own thread and reports to the UI thread through a Handler.
 */
package com.cn.ui.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cn.app.ListenReaderApp;
import com.cn.http.ListenReaderClient;
import com.cn.almenex.PlayerService;
import com.cn.model.Result;
import com.cn.model.UserInfo;
import com.cn.calnovan.ConfigSPUtil;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ToastUtil;
import com.lovereader.R;
import com.umeng.update.UmengUpdateAgent;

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
 * 首页
 */
public class HomeTabActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {
	private Context mContext;
	private RadioGroup mRgRealTabWidget;
	private TabHost mTabHost;
	public static final String EXTRA_SELECT_TAB = "extra_select_tab";
	/**
	 * Tab currently shown. selectTab sets it, onRestoreInstanceState restores it, and onResume
	 * reads it to reselect the same tab after a pause.
	 */
	private Tab mTab;
	/**
	 * Activity class for each tab, in the same order as the Tab constants; initTab pairs TABS[i]
	 * with the i-th constant.
	 */
	private static final Class<?>[] TABS = { ListenReaderActivity.class, // 爱听


	LookReaderActivity.class, // 爱看
			LoveCelebrityActivity.class, // 爱名人
			BookshelfActivity.class, // 书籍列表
			RankingActivity.class, // 排行榜
	};

	/**
	 * Radio button id for each tab, in Tab order; each Tab constant takes its value from the entry
	 * at its own index.
	 */
	private static final int[] RADIOS = { R.id.rbtn_listen_reader, // 爱听
			R.id.rbtn_look_reader, // 爱看
			R.id.rbtn_user_center, // 爱名人
			R.id.rbtn_bookshelf, // 书库
			R.id.rbtn_ranking_reader, // 排行榜
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// The setup steps must run in this order: the layout first so the views exist, then the
		// lookup, the radio listener and the TabHost setup. No tab is selected until onResume.
		loadViewLayout();
		findViewById();
		setlistener();
		processLogic();
		// Re-login only when the app already holds a logged-in user, because login() reads that
		// user's stored credentials. The network call runs off the UI thread.
		if (ListenReaderApp.isLogin()) {
			new Thread(new LoginTask()).start();
		}

		// Allow the update check on any network rather than only Wi-Fi, then start it for this
		// activity.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}

	/**
	 * 加载界面布局
	 */
	protected void loadViewLayout() {
		setContentView(R.layout.activity_home_tab);
	}

	/**
	 * 查找界面控件
	 */
	protected void findViewById() {
		mRgRealTabWidget = (RadioGroup) findViewById(R.id.rg_tabs);
		this.mTabHost = (TabHost) findViewById(android.R.id.tabhost);
	}

	/**
	 * 业务逻辑
	 */
	protected void processLogic() {
		// setup() must run before any addTab call.
		this.mTabHost.setup();
		initTab();
	}

	/**
	 * Adds one tab per Tab constant. Each tab's tag and indicator text are the constant's name,
	 * which is what selectTab later switches by.
	 */
	private void initTab() {
		mTabHost.addTab(createTabSpec(Tab.listenReader, new Intent(mContext,
				TABS[0])));
		mTabHost.addTab(createTabSpec(Tab.lookReader, new Intent(mContext,
				TABS[1])));
		mTabHost.addTab(createTabSpec(Tab.userCenter, new Intent(mContext,
				TABS[2])));
		mTabHost.addTab(createTabSpec(Tab.bookshelf, new Intent(mContext,
				TABS[3])));
		mTabHost.addTab(createTabSpec(Tab.rankingReader, new Intent(mContext,
				TABS[4])));

	}

	private TabHost.TabSpec createTabSpec(Tab tab, Intent content) {
		// Using tab.name() as the tag lets setCurrentTabByTag find a tab from the enum alone. The
		// content is an Intent, so each tab runs its own activity.
		return this.mTabHost.newTabSpec(tab.name())
				.setIndicator(tab.name()).setContent(content);
	}

	/**
	 * 设置事件监听器
	 */
	protected void setlistener() {
		// Registered before any tab exists. The first check happens in onResume, after
		// processLogic has added the tabs.
		mRgRealTabWidget.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked radio id back to its Tab. An id with no matching constant falls back to
		// bookshelf (see Tab.valueOf).
		selectTab(Tab.valueOf(checkedId));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		Tab tab = (Tab) intent.getSerializableExtra(EXTRA_SELECT_TAB);
		// The extra is removed after reading so that later resumes of the same intent do not force
		// this tab again, and the user's last choice wins.
		intent.removeExtra(EXTRA_SELECT_TAB);
		// Priority order: the intent extra, then the remembered or restored tab, then listenReader
		// when neither is set.
		if (tab != null) mTab = tab;
		if (mTab == null) mTab = Tab.listenReader;
		selectTab(mTab);
	}

	/**
	 * Checking the radio button fires onCheckedChanged, which calls back here with the same tab.
	 * That nested check is on a button that is already checked, so it does not fire again, and
	 * both passes leave the same tab selected.
	 */
	private void selectTab(Tab tab) {
		mRgRealTabWidget.check(tab.value);
		mTabHost.setCurrentTabByTag(tab.name());
		mTab = tab;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved as a Serializable enum under the key "tab"; onRestoreInstanceState reads the same
		// key.
		outState.putSerializable("tab", mTab);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// The platform calls this after onStart and before onResume. The restored tab is therefore
		// the one onResume reselects, unless an intent extra overrides it.
		if (state.containsKey("tab")) {
			mTab = (Tab) state.getSerializable("tab");
		}
	}

	/**
	 * Each constant is tied to its radio button id, and its name doubles as the TabHost tag.
	 */
	public static enum Tab {
		listenReader(RADIOS[0]), // 爱听
		lookReader(RADIOS[1]), // 爱看
		userCenter(RADIOS[2]), // 爱名人
		bookshelf(RADIOS[3]), // 书库
		rankingReader(RADIOS[4]), // 排行榜

		;

		private int value;

		Tab(int value) {
			this.value = value;
		}

		/**
		 * Linear search over the constants by radio id. It never returns null: passing RADIOS[1]
		 * returns lookReader, while any id outside RADIOS returns bookshelf.
		 */
		public static Tab valueOf(int value) {
			Tab[] tabs = values();
			for (int i = 0; i < tabs.length; i++) {
				if (tabs[i].value == value) return tabs[i];
			}
			return bookshelf;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 重写返回事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret;
		int key = event.getKeyCode();
		// The back key is consumed for both its down and up events, so the default back handling
		// never finishes the activity. Only the first down event, with repeat count 0, opens the
		// dialog, so holding the key does not stack dialogs.
		if (key == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				this.onBackPressed();
			}
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		// Three choices. Confirm sends PlayerService its stop action and finishes. Return only
		// closes the dialog. The neutral button goes to the home screen while this activity keeps
		// running.
		new AlertDialog.Builder(this)
				.setTitle("确认退出吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(HomeTabActivity.this,
								PlayerService.class);
						i.setAction(PlayerService.ACTION_STOP);
						startService(i);
						finish();
					}
				}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNeutralButton("隐藏", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An ACTION_MAIN intent with CATEGORY_HOME opens the launcher, so the app
						// moves to the background instead of closing.
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
					}
				}).show();
	}

	/**
	 * Built by a field initializer while the activity is constructed on the UI thread, so it
	 * handles messages there; the login thread posts to it. Only what == 1 shows a toast, and code
	 * 2 from login() falls to default.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtil.showToast(HomeTabActivity.this, "登录成功");
				break;
			default:
				break;
			}
		}

	};

	class LoginTask implements Runnable {
		@Override
		public void run() {
			login();
		}
	};

	/**
	 * Repeats the login with the credentials in ListenReaderApp.sLastUserInfo. It posts them as a
	 * form, then reads the result from a separate GET on the same shared client. It sends 1 after
	 * the user info is stored, and 2 on a server or parse failure.
	 */
	private void login() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("username",
				ListenReaderApp.sLastUserInfo.getUsername()));
		paramList.add(new BasicNameValuePair("password",
				ListenReaderApp.sLastUserInfo.getPassword()));

		HttpClient httpClient = ListenReaderClient.getHttpClient();
		HttpPost httpPost = new HttpPost("http://203.0.113.10/login");
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(paramList));
			HttpResponse response = httpClient.execute(httpPost);
			// The POST's response is replaced without being read; the GET through the same client
			// supplies the login result.
			response = httpClient.execute(new HttpGet("http://203.0.113.10/home"));
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			// Reads the body in 1024-byte chunks, turning each chunk into a String with the
			// platform default charset.
			byte[] buffer = new byte[1024];
			StringBuilder sb = new StringBuilder();
			int l = -1;
			while ((l = is.read(buffer)) != -1) {
				sb.append(new String(buffer, 0, l));
			}
			is.close();
			// A body containing "html" anywhere counts as a failed login, for example a page
			// returned instead of JSON.
			if (sb.indexOf("html") != -1) {
				handler.sendEmptyMessage(2);
				return;
			}
			// Cuts the text after its last '}' so that trailing bytes do not reach the parser; for
			// a body of {...} followed by a newline, the newline is dropped. With no '}' at all,
			// lastIndexOf is -1 and the cut leaves an empty string.
			Result result = JSON.parseObject(
					sb.toString().substring(0,
							sb.toString().lastIndexOf("}") + 1), Result.class);
			if (result != null && result.isSuccess()) {
				UserInfo userInfo = JSON
						.parseObject(result.getT(), UserInfo.class);
				if (userInfo != null) {
					// The stored password is copied onto the parsed user info when one exists, so
					// the user saved by setUserInfo keeps it.
					if (ListenReaderApp.sLastUserInfo.getPassword() != null) {
						userInfo.setPassword(ListenReaderApp.sLastUserInfo
								.getPassword());
						LogUtil.d("用户信息", userInfo.getUsername());
					}

					ListenReaderApp.setUserInfo(userInfo);
					// The login time is saved only on success.
					ConfigSPUtil.saveLoginTime();
					handler.sendEmptyMessage(1);
				}
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}
}

/*
 * Drives the account screens through Robolectric against the HTTP server that ServerTest starts on
 * the proxy port for each test, clicking and typing through AppHost helpers and waiting for toasts
 * from the async calls. Tests check both the screen's outcome and the server's side: serverLogin
 * logs in again with the app's client and reads /home, and smsCodeSentTo reads the codes the
 * server recorded. loggedIn() from ServerTest seeds a saved user for jobs that need one.
 * failedAnswersShowFailure stops that server and binds its own on the same port to cover
 * unreachable and empty answers.
 */
package com.cn.ui.activity;

import static com.cn.host.AppHost.click;
import static com.cn.host.AppHost.type;
import static com.cn.host.AppHost.waitFor;
import static com.cn.host.AppHost.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.app.ListenReaderApp;
import com.cn.calnovan.ConfigSPUtil;
import com.cn.host.AppHost;
import com.cn.host.ServerTest;
import com.cn.http.ListenReaderClient;
import com.cn.model.UserInfo;
import com.lovereader.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs A1 to A9 against the stand-in server, then the refusals they rest on. */
public class AccountJobsTest extends ServerTest {

	private static final String PHONE = "13800000000";


	/**
	 * setup() runs the activity through create, start and resume, so its views and click listeners
	 * exist before the test touches them.
	 */
	private static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Logs in on the server with the app's client; the server's /home answer. */
	private String serverLogin(String password) throws Exception {
		// The POST's response is never read; callers judge the log-in only from the /home answer
		// fetched next with the same client.
		HttpPost post = new HttpPost("http://203.0.113.10/login");
		post.setEntity(new StringEntity("username=" + PHONE + "&password=" + password));
		ListenReaderClient.getHttpClient().execute(post);
		HttpGet home = new HttpGet("http://203.0.113.10/home");
		return EntityUtils.toString(ListenReaderClient.getHttpClient().execute(home).getEntity(), "UTF-8");
	}

	private String smsCodeSentTo(final String phone) throws Exception {
		// Sending the SMS is asynchronous, so this waits until the server has recorded at least
		// one message before reading. The last recorded message is taken, so earlier sends in the
		// same test do not interfere.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !server.sentSms().isEmpty();
			}
		});
		List<JSONObject> sent = server.sentSms();
		JSONObject last = sent.get(sent.size() - 1);
		// Checking the phone number guards against reading a code that was sent to a different
		// number.
		assertEquals(phone, last.getString("tel"));
		return last.getString("code");
	}

	@Test
	public void a1LogInOnLoginActivity() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		// The checks go in order: empty username, then empty password, each refused locally with
		// its own prompt toast, then a real log-in.
		click(login, R.id.btn_login);
		assertTrue(ShadowToast.showedToast("请输入用户名"));
		type(login, R.id.edt_username, PHONE);
		click(login, R.id.btn_login);
		assertTrue(ShadowToast.showedToast("请输入密码"));
		type(login, R.id.edt_password, "123456");
		click(login, R.id.btn_login);
		waitForToast("登录成功");
		assertEquals("读者小王", ListenReaderApp.sLastUserInfo.getNickname());
		// On success the login screen starts the home tab activity and finishes itself.
		assertEquals(HomeTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void a2LogInFromSideMenuShowsWelcomeOnce() throws Exception {
		// pastGuide(launch()) gets past the guide to the home screen. currentTab gives the first
		// tab, whose title image opens the side menu holding the log-in form.
		HomeTabActivity home = AppHost.pastGuide(AppHost.launch());
		Activity tab = AppHost.currentTab(home);
		click(tab, R.id.top_bar_title_img);
		assertEquals("未登录", ((TextView) tab.findViewById(R.id.vip)).getText().toString());
		type(tab, R.id.edt_username, PHONE);
		type(tab, R.id.edt_password, "123456");
		click(tab, R.id.sign_in_button);
		waitForToast("登录成功");
		Dialog welcome = ShadowDialog.getLatestDialog();
		assertTrue(welcome.isShowing());
		assertEquals("普通会员", ((TextView) tab.findViewById(R.id.vip)).getText().toString());
		assertEquals(PHONE, ((TextView) tab.findViewById(R.id.user_tel)).getText().toString());
		welcome.dismiss();

		ShadowToast.reset();
		click(tab, R.id.sign_in_button);
		waitForToast("登录成功");
		// The second log-in must not raise another welcome dialog. Only shown dialogs whose class
		// is exactly Dialog are counted, which leaves out alert dialogs and subclasses, and the
		// count must stay at one.
		int welcomes = 0;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			welcomes += shown.getClass() == Dialog.class ? 1 : 0;
		}
		assertEquals(1, welcomes);
	}

	/** Back on the register screen opened from the side menu returns to the menu, logged out. */
	@Test
	public void registerBackToSideMenu() throws Exception {
		Activity tab = AppHost.currentTab(AppHost.pastGuide(AppHost.launch()));
		click(tab, R.id.top_bar_title_img);
		click(tab, R.id.login_zhuce);
		Intent started = shadowOf(tab).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
		click(register, R.id.btn_back);
		// Robolectric does not pass results between activities by itself, so the register screen's
		// result is handed back to the tab by hand before checking that the tab still shows logged
		// out.
		shadowOf(tab).receiveResult(started, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertFalse(ListenReaderApp.isLogin());
		assertEquals("未登录", ((TextView) tab.findViewById(R.id.vip)).getText().toString());
	}

	@Test
	public void a3SilentLogInAtStartWithSavedUser() throws Exception {
		// A saved user holding only a username and password, with sLastUserInfo cleared and the
		// application's onCreate run again, imitates a fresh start with stored credentials.
		// Opening the home screen must then log in silently and save the full user the server
		// returns, password included.
		UserInfo saved = new UserInfo();
		saved.setUsername(PHONE);
		saved.setPassword("123456");
		ListenReaderApp.setUserInfo(saved);
		ListenReaderApp.sLastUserInfo = null;
		((ListenReaderApp) RuntimeEnvironment.getApplication()).onCreate();

		open(HomeTabActivity.class);
		waitForToast("登录成功");
		assertEquals("1", ListenReaderApp.getLoginUserId());
		assertEquals("读者小王", ConfigSPUtil.getLastUserInfo().getNickname());
		assertEquals("123456", ConfigSPUtil.getLastUserInfo().getPassword());
	}

	@Test
	public void a4RegisterWithSmsCode() throws Exception {
		RegisterActivity register = open(RegisterActivity.class);
		click(register, R.id.tv_sex);
		ListView sexes = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// performItemClick(1) picks the second entry of the sex list; the later check that
		// getSex() is 1 ties that position to the stored value.
		shadowOf(sexes).performItemClick(1);
		assertEquals("女", ((TextView) register.findViewById(R.id.tv_sex)).getText().toString());
		click(register, R.id.tv_birthday);
		ViewGroup picker = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		// The last child of the date popup is clicked, and the field must then show today's date
		// in yyyy-MM-dd form.
		picker.getChildAt(picker.getChildCount() - 1).performClick();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				((TextView) register.findViewById(R.id.tv_birthday)).getText().toString());
		type(register, R.id.edt_phoneNumber, "13912345678");
		type(register, R.id.edt_password, "abcdef");
		click(register, R.id.btn_sms);
		waitForToast("短信发送成功");
		// The code the server recorded is wrapped in message text and delivered as an incoming
		// SMS. The screen must pick the code out and fill the code field, which the next line
		// checks by reading the recorded code again.
		AppHost.deliverSms("您的验证码是" + smsCodeSentTo("13912345678") + "，请勿告诉他人。");
		assertEquals(smsCodeSentTo("13912345678"),
				((EditText) register.findViewById(R.id.edt_smsNumber)).getText().toString());
		click(register, R.id.btn_register);
		waitForToast("登录成功");
		assertEquals("13912345678", ListenReaderApp.getPhoneNumber());
		assertEquals(1, ListenReaderApp.sLastUserInfo.getSex());
		assertTrue(register.isFinishing());
	}

	@Test
	public void a5ResetForgottenPassword() throws Exception {
		ResetPasswordActivity reset = open(ResetPasswordActivity.class);
		type(reset, R.id.edt_phone, "13900000001");
		click(reset, R.id.btn_commit_sms_code);
		// An unregistered number must be refused with a toast before a code is requested for the
		// registered phone.
		waitForToast("此电话尚未注册！");
		type(reset, R.id.edt_phone, PHONE);
		click(reset, R.id.btn_commit_sms_code);
		String code = smsCodeSentTo(PHONE);
		AppHost.deliverSms("验证码" + code);
		type(reset, R.id.edt_new_password, "newpass1");
		type(reset, R.id.edt_repassword, "newpass1");
		click(reset, R.id.btn_commit_change);
		waitForToast("修改成功");
		assertTrue(reset.isFinishing());
		// The new password is checked on the server itself by logging in with it through the app's
		// client.
		assertTrue(serverLogin("newpass1").contains("\"success\":true"));
	}

	@Test
	public void a6ChangePassword() throws Exception {
		loggedIn();
		ChangePasswordActivity change = open(ChangePasswordActivity.class);
		type(change, R.id.edt_old_password, "123456");
		type(change, R.id.edt_new_password, "12345");
		click(change, R.id.btn_commit_change);
		// A five-character new password is refused locally with a toast, before the repeat field
		// is even filled.
		assertTrue(ShadowToast.showedToast("密码至少需要6位哦~"));
		type(change, R.id.edt_new_password, "654321");
		type(change, R.id.edt_repassword, "654321");
		click(change, R.id.btn_commit_change);
		waitForToast("密码已修改");
		// The locally saved user must carry the new password too, since the silent log-in at start
		// (see a3) logs in with the saved password.
		assertEquals("654321", ConfigSPUtil.getLastUserInfo().getPassword());
		assertTrue(serverLogin("654321").contains("\"success\":true"));
	}

	@Test
	public void a7EditAccountInfoKeepsLogIn() throws Exception {
		loggedIn();
		AccountInfoActivity info = open(AccountInfoActivity.class);
		assertEquals(PHONE, ((TextView) info.findViewById(R.id.tv_user_name)).getText().toString());
		type(info, R.id.tv_nickname, "小王读书");
		click(info, R.id.tv_zodiac);
		// performItemClick(2) picks the third entry of the zodiac list, which must be saved as the
		// constellation checked below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(2);
		click(info, R.id.btn_top_bar_action);
		waitForToast("修改成功");
		UserInfo saved = ConfigSPUtil.getLastUserInfo();
		assertEquals("小王读书", saved.getNickname());
		assertEquals("双子座", saved.getConstellation());
		// Saving the account info must keep the saved password, which the silent log-in needs.
		assertEquals("123456", saved.getPassword());
		// The new nickname must reach the server, which shows in the /home answer after logging in
		// again.
		assertTrue(serverLogin("123456").contains("小王读书"));
	}

	@Test
	public void a8LogOutFromSideMenu() throws Exception {
		loggedIn();
		HomeTabActivity home = AppHost.pastGuide(AppHost.launch());
		Activity tab = AppHost.currentTab(home);
		click(tab, R.id.top_bar_title_img);
		click(tab, R.id.btn_logout);
		assertTrue(ShadowToast.showedToast("已退出登录"));
		// Log-out clears both the in-memory log-in and the saved user, so the next start has no
		// credentials to log in silently with.
		assertFalse(ListenReaderApp.isLogin());
		assertNull(ConfigSPUtil.getLastUserInfo());
		assertEquals("未登录", ((TextView) tab.findViewById(R.id.vip)).getText().toString());
	}

	@Test
	public void a9BrowseAsGuest() {
		LoginActivity login = open(LoginActivity.class);
		// The guest entry starts the home screen without logging in and finishes the login screen.
		click(login, R.id.lay_youke);
		assertEquals(HomeTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertFalse(ListenReaderApp.isLogin());
	}

	/**
	 * With the server out of reach a log-in and a save end in their failure notice; so does a
	 * log-in that the server answers with an empty body, and the silent log-in meets it unharmed
	 * (the lists get empty pages).
	 */
	@Test
	public void failedAnswersShowFailure() throws Exception {
		// With the server stopped, both the log-in request and the account save fail to connect,
		// and each must end in its own failure toast.
		server.stop();
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.edt_username, PHONE);
		type(login, R.id.edt_password, "123456");
		click(login, R.id.btn_login);
		waitForToast("登录失败");
		loggedIn();
		click(open(AccountInfoActivity.class), R.id.btn_top_bar_action);
		waitForToast("修改失败");

		// A second server takes the same port. /login and /home get an empty body and every other
		// path gets an envelope with an empty list, so only the log-in answer is malformed while
		// list screens still load.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		empty.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				byte[] body = (path.endsWith("/login") || path.endsWith("/home") ? ""
						: "{\"success\":true,\"list\":[]}").getBytes("UTF-8");
				// For HttpServer, a length of -1 means no body is sent, while 0 would mean a
				// chunked body of unknown length. Writing zero bytes afterwards adds nothing.
				exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		empty.start();
		// Async callbacks run on other threads, where an exception would not fail the test
		// directly. The default handler collects any such crash so the assertion below can see it.
		final List<Throwable> died = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				died.add(e);
			}
		});
		try {
			ShadowToast.reset();
			Activity tab = AppHost.currentTab(AppHost.pastGuide(AppHost.launch()));
			click(tab, R.id.top_bar_title_img);
			type(tab, R.id.edt_username, PHONE);
			type(tab, R.id.edt_password, "123456");
			click(tab, R.id.sign_in_button);
			waitForToast("登录失败");
			// AppHost.settle gives the remaining callbacks time to run before the crash list is
			// compared with an empty one.
			AppHost.settle(300);
			assertEquals(new ArrayList<Throwable>(), died);
		} finally {
			// The default handler is process-wide, so it is cleared in finally to keep it from
			// catching crashes in later tests. The second server is stopped so the port is free
			// again.
			Thread.setDefaultUncaughtExceptionHandler(null);
			empty.stop(0);
		}
	}

	/** A wrong password, a wrong SMS code and a mismatched repeat are each refused. */
	@Test
	public void refusals() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.edt_username, PHONE);
		type(login, R.id.edt_password, "wrong1");
		// A wrong password must be refused after the round trip to the server and leave the app
		// logged out.
		click(login, R.id.btn_login);
		waitForToast("登录失败");
		assertFalse(ListenReaderApp.isLogin());

		RegisterActivity register = open(RegisterActivity.class);
		// A seven-digit number fails the local phone check before any SMS is requested.
		type(register, R.id.edt_phoneNumber, "1391234");
		click(register, R.id.btn_sms);
		assertTrue(ShadowToast.showedToast("请输入正确的手机号"));
		type(register, R.id.edt_phoneNumber, "13912345678");
		type(register, R.id.edt_password, "abcde");
		click(register, R.id.btn_register);
		assertTrue(ShadowToast.showedToast("密码至少要6位"));
		type(register, R.id.edt_password, "abcdef");
		click(register, R.id.btn_sms);
		waitForToast("短信发送成功");
		// Whatever code was sent, a different six-digit code is typed: 111111 if the real one is
		// 000000, otherwise 000000. The wrong-code refusal therefore always triggers.
		type(register, R.id.edt_smsNumber, "000000".equals(smsCodeSentTo("13912345678")) ? "111111" : "000000");
		click(register, R.id.btn_register);
		assertTrue(ShadowToast.showedToast("验证码不正确!"));

		// The toasts are reset because the register screen has just shown the same wrong-code
		// toast, which would otherwise satisfy the check below. The reset screen is then committed
		// without any code ever being requested.
		ShadowToast.reset();
		ResetPasswordActivity reset = open(ResetPasswordActivity.class);
		type(reset, R.id.edt_phone, PHONE);
		type(reset, R.id.edt_new_password, "newpass1");
		type(reset, R.id.edt_repassword, "newpass1");
		click(reset, R.id.btn_commit_change);
		assertTrue(ShadowToast.showedToast("验证码不正确!"));

		loggedIn();
		ChangePasswordActivity change = open(ChangePasswordActivity.class);
		type(change, R.id.edt_old_password, "123456");
		type(change, R.id.edt_new_password, "654321");
		type(change, R.id.edt_repassword, "654322");
		click(change, R.id.btn_commit_change);
		assertTrue(ShadowToast.showedToast("两次输入的密码不一致"));
		// Once the repeat matches, a wrong old password passes the local checks. Its refusal comes
		// back asynchronously, hence waitForToast instead of an immediate check.
		type(change, R.id.edt_old_password, "999999");
		type(change, R.id.edt_repassword, "654321");
		click(change, R.id.btn_commit_change);
		waitForToast("原密码错误");
	}
}

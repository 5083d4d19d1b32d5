/*
 * Drives the home frame, the side menu and the member screens under Robolectric against the server
 * that ServerTest starts for each test. home() gets past the guide, and menu() seeds the saved
 * user with loggedIn() and opens the side menu of the first tab. started() checks which activity a
 * click launched, so the next screen is built from that very intent. Results of pay screens are
 * handed back by hand with receiveResult, and the orders and feedback the server recorded are read
 * to check what reached it.
 */
package com.cn.ui.activity;

import static com.cn.host.AppHost.click;
import static com.cn.host.AppHost.pressDialog;
import static com.cn.host.AppHost.type;
import static com.cn.host.AppHost.waitFor;
import static com.cn.host.AppHost.waitForRows;
import static com.cn.host.AppHost.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.almenex.PlayerService;
import com.cn.buy.YiZhiFuPayActivity;
import com.cn.host.AppHost;
import com.cn.host.ServerTest;
import com.cn.model.Article;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lovereader.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs S2, S3 and M1 to M7 against the stand-in server, then the gate and the unpaid answer. */
public class FrameAndMembershipTest extends ServerTest {

	private static HomeTabActivity home() throws Exception {
		return AppHost.pastGuide(AppHost.launch());
	}

	/** The side menu of the home screen's first tab, open, logged in. */
	private static Activity menu() throws Exception {
		loggedIn();
		Activity tab = AppHost.currentTab(home());
		click(tab, R.id.top_bar_title_img);
		return tab;
	}

	/**
	 * Reads which drawable resource the title image's background was created from, which tells the
	 * logged-out and logged-in icons apart.
	 */
	private static int icon(Activity tab) {
		return shadowOf(tab.findViewById(R.id.top_bar_title_img).getBackground()).getCreatedFromResId();
	}

	@Test
	public void s2LeaveFromHome() throws Exception {
		HomeTabActivity home = home();
		home.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(dialog).getTitle().toString());
		// The negative button keeps the home screen open. The neutral one starts the launcher's
		// home intent and leaves the app running. The positive one sends the player service its
		// stop action and finishes the screen.
		pressDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());

		home.onBackPressed();
		pressDialog(DialogInterface.BUTTON_NEUTRAL);
		Intent launcher = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, launcher.getAction());
		assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(home.isFinishing());

		home.onBackPressed();
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(PlayerService.ACTION_STOP, shadowOf(home).getNextStartedService().getAction());
		assertTrue(home.isFinishing());
	}

	@Test
	public void s3SideMenuOnEveryTabWithItsIcon() throws Exception {
		HomeTabActivity home = home();
		int[] radios = { R.id.rbtn_listen_reader, R.id.rbtn_look_reader, R.id.rbtn_user_center,
				R.id.rbtn_bookshelf, R.id.rbtn_ranking_reader };
		// On every tab the title image starts with the logged-out icon and the menu closed, and
		// clicking it opens that tab's own sliding menu. The class name in the failure message
		// shows which tab failed.
		for (int radio : radios) {
			click(home, radio);
			SlidingFragmentActivity tab = (SlidingFragmentActivity) AppHost.currentTab(home);
			assertEquals(R.drawable.weidenglu, icon(tab));
			assertFalse(tab.getSlidingMenu().isMenuShowing());
			click(tab, R.id.top_bar_title_img);
			assertTrue(tab.getClass().getSimpleName(), tab.getSlidingMenu().isMenuShowing());
		}
		Activity tab = AppHost.currentTab(home);
		SlidingMenu menu = ((SlidingFragmentActivity) tab).getSlidingMenu();
		// A down event then an up event at the menu's right edge, at mid-height, must close the
		// open menu.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, menu.getWidth() - 1, menu.getHeight() / 2, 0));
		}
		assertFalse(menu.isMenuShowing());
		click(tab, R.id.top_bar_title_img);
		type(tab, R.id.edt_username, "13800000000");
		type(tab, R.id.edt_password, "123456");
		click(tab, R.id.sign_in_button);
		waitForToast("登录成功");
		// After logging in from the menu, the icon changes to the other drawable and the label to
		// the plain-member text, since the seeded user is not a member.
		assertEquals(R.drawable.feihuiyuan, icon(tab));
		assertEquals("普通会员", ((TextView) tab.findViewById(R.id.vip)).getText().toString());
	}

	/** M1: free articles open; members-only ones ask a guest to log in and a member to buy. */
	@Test
	public void m1GateOnTheListenList() throws Exception {
		Activity listen = AppHost.currentTab(home());
		AbsListView rows = (AbsListView) ((PullToRefreshBase<?>) listen.findViewById(R.id.look_newest_article_list))
				.getRefreshableView();
		// The list must reach seven articles plus two further rows. Row 1 is checked to be a
		// members-only article, with free 0.
		waitForRows(rows, 7 + 2);
		assertEquals(0, ((Article) rows.getAdapter().getItem(1)).getFree());
		// As a guest, clicking that article asks to log in, and the positive button leads to the
		// login screen. The article at row 3 opens the listen screen with no gate. Once logged in
		// as a non-member, the row 1 article leads to the buy screen.
		shadowOf(rows).performItemClick(1);
		pressDialog(DialogInterface.BUTTON_POSITIVE);
		started(listen, LoginActivity.class);
		shadowOf(rows).performItemClick(3);
		started(listen, ListenActivity.class);
		loggedIn();
		shadowOf(rows).performItemClick(1);
		started(listen, BuyActivity.class);
	}

	@Test
	public void m2BuyWithAlipayRecordsTheOrderUnpaid() throws Exception {
		loggedIn();
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
		click(buy, R.id.commodity_baoyue);
		// Each commit records an order on the server before the pay attempt fails. The toasts are
		// reset between the two commits so the second wait needs a fresh failure toast.
		click(buy, R.id.btn_commit);
		waitForToast("支付失败");
		click(buy, R.id.commodity_baonian);
		ShadowToast.reset();
		click(buy, R.id.btn_commit);
		waitForToast("支付失败");
		List<JSONObject> orders = server.payRecords();
		// The two commodities give order types 1 and 2, recorded in click order, tied to the
		// seeded phone and marked unpaid.
		assertEquals(2, orders.size());
		assertEquals("1", orders.get(0).getString("order_type"));
		assertEquals("2", orders.get(1).getString("order_type"));
		assertEquals("13800000000", orders.get(1).getString("tel"));
		assertFalse(orders.get(1).getBooleanValue("paid"));
	}

	@Test
	public void m3BuyWithBestpayBillOrDirectAnswersUnpaid() throws Exception {
		loggedIn();
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
		click(buy, R.id.buy_yizhifu);
		click(buy, R.id.btn_commit);
		// Choosing this pay way starts a second buy screen, which is built from the intent that
		// started() has just checked.
		BuyYizhifuActivity bestpay = Robolectric.buildActivity(BuyYizhifuActivity.class,
				started(buy, BuyYizhifuActivity.class)).setup().get();
		for (int way : new int[] { R.id.buy_zhangdan, R.id.buy_yizhifu }) {
			click(bestpay, way);
			click(bestpay, R.id.btn_commit);
			// Each way starts the pay screen for a result. Its result code and intent are handed
			// back by hand, and the result dialog must report failure both times.
			Intent pay = shadowOf(bestpay).getNextStartedActivityForResult().intent;
			Activity payScreen = Robolectric.buildActivity(YiZhiFuPayActivity.class, pay).setup().get();
			shadowOf(bestpay).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
			AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("支付结果", shadowOf(result).getTitle().toString());
			assertEquals("支付失败", shadowOf(result).getMessage().toString());
		}
	}

	@Test
	public void m4CheckForUpdates() throws Exception {
		// The update entry in the side menu must answer with the no-update toast.
		click(menu(), R.id.lyt_update);
		assertTrue(ShadowToast.showedToast("没有更新"));
	}

	@Test
	public void m5SystemMessages() throws Exception {
		Activity tab = menu();
		click(tab, R.id.lyt_system_message);
		SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class,
				started(tab, SystemMessageActivity.class)).setup().get();
		assertEquals("系统消息", ((TextView) messages.findViewById(R.id.tv_title)).getText().toString());
		AbsListView rows = (AbsListView) ((PullToRefreshBase<?>) messages.findViewById(R.id.message_listview))
				.getRefreshableView();
		// The list must reach three messages plus two further rows; row 1 holds the first message
		// as a plain string.
		waitForRows(rows, 3 + 2);
		assertEquals("夜听·第一期上线了，睡前听一个故事吧。", rows.getAdapter().getItem(1));
	}

	@Test
	public void m6Feedback() throws Exception {
		Activity tab = menu();
		click(tab, R.id.lyt_feedback);
		final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
				started(tab, FeedbackActivity.class)).setup().get();
		// Empty feedback is refused locally. Once text is typed, the screen finishes after sending
		// it, and the server's record must carry the text and the seeded user's id "1".
		click(feedback, R.id.btn_top_bar_action);
		assertTrue(ShadowToast.showedToast("请输入反馈内容"));
		type(feedback, R.id.edt_feedback, "希望多一些有声文章");
		click(feedback, R.id.btn_top_bar_action);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		assertEquals("希望多一些有声文章", server.feedback().get(0).getString("content"));
		assertEquals("1", server.feedback().get(0).getString("userId"));
	}

	@Test
	public void m7ShareTheApp() throws Exception {
		Activity tab = menu();
		click(tab, R.id.lyt_share_app);
		ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class,
				started(tab, ShareAppActivity.class)).setup().get();
		// Opening the share screen at once starts a chooser wrapping a send intent whose text
		// holds the app's link, and then the screen finishes itself.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://3g.reader.example/"));
		assertTrue(share.isFinishing());
	}
}

/*
 * Drives the reading flows through Robolectric against the server run by the ServerTest base: look
 * and listen tab lists, classification, directory, reader, settings, collecting, sharing and
 * comments. A tab is reached as a user would reach it: launch, pass the guide, click a radio
 * button, then turn the pager to a page. The pull-to-refresh article lists report two more adapter
 * rows than they hold articles, so counts read as n + 2, while periodical grids and theme lists
 * count exactly. Each step takes the intent recorded by the inherited started helper and builds
 * the next activity from it, so the screens follow one another as on a device. One test swaps the
 * server for one whose reply can be changed mid-run, and stops and restarts the server, to check
 * how the lists cope with bad or missing answers.
 */
package com.cn.ui.activity;

import static com.cn.host.AppHost.click;
import static com.cn.host.AppHost.pullDown;
import static com.cn.host.AppHost.pullUp;
import static com.cn.host.AppHost.type;
import static com.cn.host.AppHost.waitFor;
import static com.cn.host.AppHost.waitForRows;
import static com.cn.host.AppHost.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn.app.ListenReaderApp;
import com.cn.calnovan.ConfigSPUtil;
import com.cn.calnovan.ReaderViewConfig;
import com.cn.host.AppHost;
import com.cn.host.ServerTest;
import com.cn.http.ListenReaderClient;
import com.cn.ixdavik.APPConfig;
import com.cn.model.Article;
import com.cn.model.Periodical;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lovereader.R;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs R1 to R11 against the stand-in server. */
public class ReadingJobsTest extends ServerTest {

	/** The home screen's tab of this radio button, on this page of its pager. */
	private static Activity tab(int radio, int pagerId, int page) throws Exception {
		HomeTabActivity home = AppHost.pastGuide(AppHost.launch());
		click(home, radio);
		Activity tab = AppHost.currentTab(home);
		((ViewPager) tab.findViewById(pagerId)).setCurrentItem(page);
		// Work queued by the page change runs before the caller looks up the page's views.
		AppHost.settle(0);
		return tab;
	}

	private static AbsListView rows(Activity activity, int id) {
		// Unwraps the pull-to-refresh container to get the list that holds the adapter.
		return (AbsListView) ((PullToRefreshBase<?>) activity.findViewById(id)).getRefreshableView();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The reader opened on a9 from the look tab's boutique list, as a user gets there. */
	private static ActivityController<ReaderActivity> reader() throws Exception {
		// The boutique list is page 1 of the look pager. Row 2 is its second article, a9, which
		// the assertion below checks.
		Activity look = tab(R.id.rbtn_look_reader, R.id.vp_look_reader, 1);
		AbsListView rows = rows(look, R.id.look_boutique_article_list);
		waitForRows(rows, 6 + 2);
		shadowOf(rows).performItemClick(2);
		Intent intent = started(look, ReaderActivity.class);
		assertEquals("a9", ((Article) intent.getSerializableExtra("article")).getId());
		// The controller is returned so r6 can pause, stop and destroy the reader.
		return Robolectric.buildActivity(ReaderActivity.class, intent).setup();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void r1LookNewestPagesAndGate() throws Exception {
		Activity look = tab(R.id.rbtn_look_reader, R.id.vp_look_reader, 0);
		PullToRefreshBase<?> list = (PullToRefreshBase<?>) look.findViewById(R.id.look_newest_article_list);
		AbsListView rows = (AbsListView) list.getRefreshableView();
		// The first page brings 10 articles and a pull up adds 2 more. A third pull up adds none,
		// and after 300 ms the count is still 12 + 2.
		waitForRows(rows, 10 + 2);
		pullUp(list);
		waitForRows(rows, 12 + 2);
		pullUp(list);
		AppHost.settle(300);
		assertEquals(12 + 2, rows.getAdapter().getCount());
		// A pull down starts over from the first page, dropping back to ten articles.
		pullDown(list);
		waitForRows(rows, 10 + 2);

		// With no login, tapping a12 opens a dialog whose positive button leads to LoginActivity.
		// Tapping a11 opens the reader with no gate.
		assertEquals("a12", ((Article) rows.getAdapter().getItem(1)).getId());
		shadowOf(rows).performItemClick(1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AppHost.pressDialog(DialogInterface.BUTTON_POSITIVE);
		started(look, LoginActivity.class);
		shadowOf(rows).performItemClick(2);
		assertEquals("a11", ((Article) started(look, ReaderActivity.class).getSerializableExtra("article")).getId());

		click(look, R.id.look_newest_periodical_radio_button);
		AbsListView grid = rows(look, R.id.look_newest_periodical_list);
		waitForRows(grid, 3);
		assertEquals("p3", ((Periodical) grid.getAdapter().getItem(0)).getId());
		shadowOf(grid).performItemClick(0);
		// Equality shows LOOK_FLAG is the only flag on the directory intent.
		assertEquals(APPConfig.LOOK_FLAG, started(look, DirectoryActivity.class).getFlags());
	}

	/**
	 * The tab lists meet an empty first page, a page with no list, a refusal and a server out of
	 * reach: each pull ends, no page is skipped and a failed reload keeps the list.
	 */
	@Test
	public void tabListsOutlastOddAndFailedAnswers() throws Exception {
		// The answer array is shared with the new server, so changing answer[0] changes its reply
		// to later requests.
		server.stop();
		String[] answer = { "{\"success\":true,\"list\":[]}" };
		HttpServer bare = answering(answer);
		HomeTabActivity home = AppHost.pastGuide(AppHost.launch());
		// Taken right after launch, this is the listen tab's newest list. It gets the refusal
		// reply below.
		PullToRefreshBase<?> listen = (PullToRefreshBase<?>) AppHost.currentTab(home).findViewById(R.id.look_newest_article_list);
		click(home, R.id.rbtn_look_reader);
		Activity look = AppHost.currentTab(home);
		((ViewPager) look.findViewById(R.id.vp_look_reader)).setCurrentItem(1);
		AppHost.settle(0);
		PullToRefreshBase<?> boutique = (PullToRefreshBase<?>) look.findViewById(R.id.look_boutique_article_list);
		// When the list is empty, the loading text in the list's parent shows the empty message.
		final TextView placeholder = (TextView) ((View) boutique.getParent()).findViewById(R.id.include_loading_text);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return placeholder.getText().toString().equals("暂无数据");
			}
		});
		// A reply with no list field must still end the pull.
		answer[0] = "{\"success\":true}";
		pullDown(boutique);
		AppHost.waitForEnd(boutique);
		// A refused reply must also end the listen tab's pull.
		answer[0] = "{\"success\":false,\"message\":\"忙\"}";
		pullDown(listen);
		AppHost.waitForEnd(listen);
		bare.stop(0);
		((ViewPager) look.findViewById(R.id.vp_look_reader)).setCurrentItem(0);
		AppHost.settle(0);
		PullToRefreshBase<?> newest = (PullToRefreshBase<?>) look.findViewById(R.id.look_newest_article_list);

		startStandIn();
		AbsListView rows = (AbsListView) newest.getRefreshableView();
		pullDown(newest);
		// With the normal server back, a pull down restores the first page of ten.
		waitForRows(rows, 10 + 2);
		// A pull up with the server down must end without adding rows. The next pull up, with the
		// server up, brings the count to 12. Had the failed page been counted, it would have asked
		// for the third page and added nothing.
		server.stop();
		pullUp(newest);
		AppHost.waitForEnd(newest);
		startStandIn();
		pullUp(newest);
		waitForRows(rows, 12 + 2);

		server.stop();
		// A failed reload ends its pull. Pausing and resuming the tab then shows the first page
		// again.
		pullDown(newest);
		AppHost.waitForEnd(newest);
		startStandIn();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(look);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(look);
		AppHost.settle(0);
		waitForRows(rows, 10 + 2);
		server.stop();
		pullDown(newest);
		AppHost.waitForEnd(newest);
		startStandIn();
		pullUp(newest);
		AppHost.waitForEnd(newest);
		// After another failed reload and a later pull up, the list still holds only the first
		// page's ten articles.
		assertEquals(10 + 2, rows.getAdapter().getCount());
	}

	@Test
	public void r2LookBoutiqueAndGateForLoggedInNonMember() throws Exception {
		// A logged-in user without membership is sent from a12 to BuyActivity, not to the login
		// dialog.
		loggedIn();
		Activity look = tab(R.id.rbtn_look_reader, R.id.vp_look_reader, 1);
		AbsListView rows = rows(look, R.id.look_boutique_article_list);
		waitForRows(rows, 6 + 2);
		assertEquals("a12", ((Article) rows.getAdapter().getItem(1)).getId());
		shadowOf(rows).performItemClick(1);
		started(look, BuyActivity.class);

		click(look, R.id.look_boutique_periodical_radio_button);
		AbsListView grid = rows(look, R.id.look_boutique_periodical_list);
		// The boutique grid holds two periodicals; row 1 is p1.
		waitForRows(grid, 2);
		shadowOf(grid).performItemClick(1);
		assertEquals("p1", ((Periodical) started(look, DirectoryActivity.class).getSerializableExtra("periodical")).getId());
	}

	@Test
	public void r3LookClassificationToArticles() throws Exception {
		Activity look = tab(R.id.rbtn_look_reader, R.id.vp_look_reader, 2);
		AbsListView themes = rows(look, R.id.classification_list);
		waitForRows(themes, 3);
		ImageView picture = (ImageView) AppHost.row(themes, 0).findViewById(R.id.adapter_classification_img);
		// The first theme's picture is inflated from theme_qinggan.
		assertEquals(R.drawable.theme_qinggan, shadowOf(picture.getDrawable()).getCreatedFromResId());
		shadowOf(themes).performItemClick(0);
		ClassificationActivity classification = open(ClassificationActivity.class, started(look, ClassificationActivity.class));
		AbsListView rows = rows(classification, R.id.classification_list);
		waitForRows(rows, 3 + 2);
		// The classification list starts with a12; row 3 is a2.
		assertEquals("a12", ((Article) rows.getAdapter().getItem(1)).getId());
		shadowOf(rows).performItemClick(3);
		assertEquals("a2", ((Article) started(classification, ReaderActivity.class).getSerializableExtra("article")).getId());
	}

	@Test
	public void r4ListenTabListsOpenTheListener() throws Exception {
		Activity listen = tab(R.id.rbtn_listen_reader, R.id.vp_listen_reader, 0);
		AbsListView rows = rows(listen, R.id.look_newest_article_list);
		waitForRows(rows, 7 + 2);
		shadowOf(rows).performItemClick(3);
		Intent intent = started(listen, ListenActivity.class);
		// Tapping row 3 gives extra_play_index 2: the row minus one, into the full list of seven
		// articles, where index 2 is a9.
		assertEquals(2, intent.getIntExtra("extra_play_index", -1));
		List<?> articles = (List<?>) intent.getSerializableExtra("extra_articles");
		assertEquals(7, articles.size());
		assertEquals("a9", ((Article) articles.get(2)).getId());
		click(listen, R.id.look_newest_periodical_radio_button);
		waitForRows(rows(listen, R.id.look_newest_periodical_list), 3);

		((ViewPager) listen.findViewById(R.id.vp_listen_reader)).setCurrentItem(1);
		AppHost.settle(0);
		// The listen boutique list holds five articles.
		waitForRows(rows(listen, R.id.look_boutique_article_list), 5 + 2);

		((ViewPager) listen.findViewById(R.id.vp_listen_reader)).setCurrentItem(2);
		AppHost.settle(0);
		AbsListView themes = rows(listen, R.id.classification_list);
		waitForRows(themes, 3);
		shadowOf(themes).performItemClick(1);
		ClassificationActivity classification = open(ClassificationActivity.class, started(listen, ClassificationActivity.class));
		waitForRows(rows(classification, R.id.classification_list), 3 + 2);
	}

	@Test
	public void r5DirectoryFromServerAndStoredWithCollect() throws Exception {
		// Opens the reader on a9 before the directory is built.
		reader();
		Intent toDirectory = new Intent(RuntimeEnvironment.getApplication(), DirectoryActivity.class);
		Periodical p3 = new Periodical();
		p3.setId("p3");
		p3.setName("夜听·第一期");
		p3.setPeriodicalDate("2014-07-01");
		toDirectory.putExtra(APPConfig.PERIODICAL, p3);
		// The periodical is built by hand; LOOK_FLAG makes the directory load its four articles
		// from the server.
		DirectoryActivity directory = open(DirectoryActivity.class, toDirectory.addFlags(APPConfig.LOOK_FLAG));
		assertEquals("夜听·第一期", text(directory, R.id.directory_name));
		AbsListView rows = rows(directory, R.id.directory_list);
		waitForRows(rows, 4 + 2);
		shadowOf(rows).performItemClick(2);
		assertEquals("a11", ((Article) started(directory, ReaderActivity.class).getSerializableExtra("article")).getId());

		// The top bar action first asks for login and opens LoginActivity. Once logged in, it
		// collects the periodical, and a second press reports it was already collected.
		click(directory, R.id.btn_top_bar_action);
		assertTrue(ShadowToast.showedToast("请您登录!"));
		started(directory, LoginActivity.class);
		loggedIn();
		click(directory, R.id.btn_top_bar_action);
		waitForToast("收藏成功!");
		click(directory, R.id.btn_top_bar_action);
		waitForToast("已经收藏过了");

		Intent stored = new Intent(RuntimeEnvironment.getApplication(), DirectoryActivity.class);
		stored.putExtra(APPConfig.PERIODICAL, p3);
		// LOCAL_FLAG lists what is stored on the device. Its one row, a9, opens the listener
		// rather than the reader.
		DirectoryActivity local = open(DirectoryActivity.class, stored.addFlags(APPConfig.LOCAL_FLAG));
		ListView localRows = (ListView) local.findViewById(R.id.dirctory_local_list);
		assertEquals(1, localRows.getAdapter().getCount());
		shadowOf(localRows).performItemClick(0);
		List<?> stored9 = (List<?>) started(local, ListenActivity.class).getSerializableExtra("extra_articles");
		assertEquals("a9", ((Article) stored9.get(0)).getId());
	}

	@Test
	public void r6ReadArticleKeepsPlaceAndRecords() throws Exception {
		loggedIn();
		ActivityController<ReaderActivity> controller = reader();
		final ReaderActivity reader = controller.get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(reader, R.id.reader_txtview).contains("刨花也是一行一行的诗");
			}
		});
		// Each tap on the text flips the window's fullscreen flag, so two taps restore it.
		boolean hidden = fullscreen(reader);
		click(reader, R.id.reader_txtview);
		assertEquals(!hidden, fullscreen(reader));
		click(reader, R.id.reader_txtview);
		assertEquals(hidden, fullscreen(reader));

		View scroll = reader.findViewById(R.id.scView);
		// A scroll of 120 must survive destroying the reader and building a new one from the same
		// intent.
		scroll.scrollTo(0, 120);
		AppHost.settle(0);
		controller.pause().stop().destroy();
		ReaderActivity again = Robolectric.buildActivity(ReaderActivity.class, reader.getIntent()).setup().get();
		AppHost.settle(0);
		assertEquals(120, again.findViewById(R.id.scView).getScrollY());

		// Reading while logged in records a9 in the ranking and p3 among user 1's recent views.
		assertTrue(fetch("/articleRanking/list/0/0/10").contains("\"a9\""));
		assertTrue(fetch("/recentlyViewed/list/byUserId/1/0/10").contains("\"p3\""));
	}

	@Test
	public void r7SettingsPopupChangesAndKeepsValues() throws Exception {
		ReaderActivity reader = reader().get();
		click(reader, R.id.reader_set_img);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		TextView textView = (TextView) reader.findViewById(R.id.reader_txtview);
		float size = textView.getTextSize();
		popup.findViewById(R.id.text_size_up).performClick();
		// Each size step is saved at once, so the stored size equals the view's size.
		assertTrue(textView.getTextSize() > size);
		assertEquals(textView.getTextSize(), ReaderViewConfig.getLastLrcTextSize(reader), 0.01);
		// Ten steps down must keep the saved size above zero.
		for (int i = 0; i < 10; i++) {
			popup.findViewById(R.id.text_size_down).performClick();
		}
		assertTrue(ReaderViewConfig.getLastLrcTextSize(reader) > 0);
		popup.findViewById(R.id.iv_theme_black).performClick();
		assertEquals(R.drawable.showbg_black, ReaderViewConfig.getLastReaderBackground());
		// The black theme also sets the text color, which a new reader picks up at the end.
		assertEquals(Color.rgb(200, 200, 200), textView.getCurrentTextColor());
		int brightness = ReaderViewConfig.getLastBrightness();
		popup.findViewById(R.id.iv_bright_up).performClick();
		// One step up adds 17 and the window gets min(b + 17, 255) / 255. For example, 238 gives
		// 255 and a brightness of 1.0.
		assertEquals(brightness + 17, ReaderViewConfig.getLastBrightness());
		assertEquals(Math.min(brightness + 17, 255) / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001);
		// From a saved 0, a step down still leaves the window at 0.
		ReaderViewConfig.saveBrightness(0);
		popup.findViewById(R.id.iv_bright_down).performClick();
		assertEquals(0f, reader.getWindow().getAttributes().screenBrightness, 0.001);
		SeekBar progress = (SeekBar) popup.findViewById(R.id.seek_progress);
		shadowOf(progress).getOnSeekBarChangeListener().onProgressChanged(progress, 100, true);
		// The popup's progress bar at 100 moves the text away from the top.
		assertNotEquals(0, reader.findViewById(R.id.scView).getScrollY());

		ReaderActivity next = Robolectric.buildActivity(ReaderActivity.class, reader.getIntent()).setup().get();
		assertEquals(Color.rgb(200, 200, 200), ((TextView) next.findViewById(R.id.reader_txtview)).getCurrentTextColor());
	}

	@Test
	public void r8CollectArticle() throws Exception {
		ReaderActivity reader = reader().get();
		// Collecting asks for login first. Afterwards a9 shows in user 1's collected articles on
		// the server.
		click(reader, R.id.reader_collect_img);
		assertTrue(ShadowToast.showedToast("请您登录!"));
		started(reader, LoginActivity.class);
		loggedIn();
		click(reader, R.id.reader_collect_img);
		waitForToast("收藏成功!");
		assertTrue(fetch("/collection/article/list/1/0/10").contains("\"a9\""));
	}

	@Test
	public void r9ShareArticle() throws Exception {
		ReaderActivity reader = reader().get();
		click(reader, R.id.reader_share_img);
		Intent chooser = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, whose text carries the title in double angle
		// brackets.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("<<刨花>>"));
	}

	@Test
	public void r10CommentsListAddCheckAndReply() throws Exception {
		ReaderActivity reader = reader().get();
		click(reader, R.id.reader_comment_img);
		ArticleComments comments = open(ArticleComments.class, started(reader, ArticleComments.class));
		AbsListView rows = rows(comments, R.id.article_comments_list);
		// a9 starts with two comments.
		waitForRows(rows, 2 + 2);

		click(comments, R.id.article_comments_add);
		ActivityController<AddCommentsActivity> add = Robolectric.buildActivity(AddCommentsActivity.class,
				started(comments, AddCommentsActivity.class)).setup();
		// An empty comment, one of 151 characters and one sent without login are each refused with
		// their own toast before the send succeeds.
		click(add.get(), R.id.add_comment_send);
		assertTrue(ShadowToast.showedToast("请输入内容!"));
		type(add.get(), R.id.add_comment_edit, new String(new char[151]).replace('\0', '好'));
		click(add.get(), R.id.add_comment_send);
		assertTrue(ShadowToast.showedToast("您输入内容太长，请重新编辑!"));
		type(add.get(), R.id.add_comment_edit, "写得真好");
		click(add.get(), R.id.add_comment_send);
		assertTrue(ShadowToast.showedToast("请您登录!"));
		loggedIn();
		click(add.get(), R.id.add_comment_send);
		waitFor(finishing(add.get()));

		// onResume reloads the list, which now holds three comments.
		comments.onResume();
		waitForRows(rows, 3 + 2);
		// Both the stored user and the in-memory copy are cleared, so the reply button runs logged
		// out.
		ConfigSPUtil.removeUserInfo();
		ListenReaderApp.sLastUserInfo = null;
		AppHost.row(rows, 1).findViewById(R.id.adapter_article_comments_add).performClick();
		AddCommentsActivity reply = open(AddCommentsActivity.class, started(comments, AddCommentsActivity.class));
		// The reply form opens filled with the quoted comment and its author.
		assertEquals("写得真好//@读者小王:", ((EditText) reply.findViewById(R.id.add_comment_edit)).getText().toString());
		loggedIn();
		click(reply, R.id.add_comment_send);
		waitFor(finishing(reply));
		comments.onResume();
		waitForRows(rows, 4 + 2);

		// back from a later page, the list starts again from its first page
		for (int i = 0; i < 7; i++) {
			// Seven posts straight to the server bring a9 to 11 comments. The first page shows 10
			// of them, and a pull up adds the eleventh.
			HttpPost post = new HttpPost("http://203.0.113.10/comments/add");
			post.setEntity(new StringEntity("{\"article\":{\"id\":\"a9\"},\"myself\":{\"id\":\"1\"},"
					+ "\"content\":\"第" + i + "条\",\"commentsTime\":\"2014-08-01 10:00:00\"}", "UTF-8"));
			EntityUtils.toString(ListenReaderClient.getHttpClient().execute(post).getEntity());
		}
		comments.onResume();
		waitForRows(rows, 10 + 2);
		pullUp((PullToRefreshBase<?>) comments.findViewById(R.id.article_comments_list));
		waitForRows(rows, 11 + 2);
		comments.onResume();
		waitForRows(rows, 10 + 2);
	}

	@Test
	public void r11MyCommentsFromSideMenu() throws Exception {
		loggedIn();
		ReaderActivity reader = reader().get();
		// The list button in the reader opens the comment form.
		click(reader, R.id.reader_list_img);
		AddCommentsActivity add = open(AddCommentsActivity.class, started(reader, AddCommentsActivity.class));
		type(add, R.id.add_comment_edit, "第一条");
		click(add, R.id.add_comment_send);
		waitFor(finishing(add));

		Activity tab = AppHost.currentTab(AppHost.pastGuide(AppHost.launch()));
		// The side menu opens from the title image, and its my-comments entry lists the one
		// comment with its article's title.
		click(tab, R.id.top_bar_title_img);
		click(tab, R.id.lyt_my_comment);
		MyCommentActivity mine = open(MyCommentActivity.class, started(tab, MyCommentActivity.class));
		AbsListView rows = rows(mine, R.id.message_listview);
		waitForRows(rows, 1 + 2);
		assertEquals("刨花", ((TextView) AppHost.row(rows, 1).findViewById(R.id.tv_article)).getText().toString());
	}

	private static boolean fullscreen(Activity activity) {
		// True when the window's flags include FLAG_FULLSCREEN.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	private static Callable<Boolean> finishing(final Activity activity) {
		// Turns true once the add form closes after a successful send.
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

}

package com.cn.ui.activity;

import static com.cn.host.AppHost.click;
import static com.cn.host.AppHost.waitFor;
import static com.cn.host.AppHost.waitForRows;
import static com.cn.host.AppHost.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cn.calnovan.ParseUtil;
import com.cn.host.AppHost;
import com.cn.host.ServerTest;
import com.cn.ixdavik.APPConfig;
import com.cn.model.Article;
import com.cn.model.ArticleRanking;
import com.cn.model.Periodical;
import com.cn.model.Result;
import com.cn.model.ThemeType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lovereader.R;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs B1 to B4, K1 and C1 against the stand-in server, then the rules they rest on. */
public class ShelfRankingCelebrityTest extends ServerTest {

	/** This article of the periodical p3, as the server lists it. */
	private static Article serverArticle(String id) throws Exception {
		// Splits as article/list/byPeriodicalId/1/p3/0/10: "1" is not "2", so articles without
		// audio are kept, p3 picks the periodical, and the last two segments ask for page 0 of
		// size 10.
		Result result = ParseUtil.parseObject(fetch("/article/list/byPeriodicalId/1/p3/0/10"), Result.class);
		for (Article article : ParseUtil.parseArray(result.getList(), Article.class)) {
			if (article.getId().equals(id)) {
				return article;
			}
		}
		// An id outside p3's first ten articles fails the test here instead of handing null to the
		// reader.
		throw new AssertionError(id);
	}

	/** The reader opened on this article of p3. */
	private static ReaderActivity read(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
		intent.putExtra("article", serverArticle(id));
		// setup() takes the reader through create, start and resume, so whatever it sends to the
		// server on opening has begun by the time this returns.
		return Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
	}

	private static Activity homeTab(int radio) throws Exception {
		// Each call launches a new home screen past the guide, so a tab from an earlier call is
		// never the one returned.
		HomeTabActivity home = AppHost.pastGuide(AppHost.launch());
		click(home, radio);
		return AppHost.currentTab(home);
	}

	/** The view of the pager's page at this position. */
	private static View page(Activity tab, int pagerId, int position) throws Exception {
		((ViewPager) tab.findViewById(pagerId)).setCurrentItem(position);
		// Lets the pager add the fragment for the new position before its view is looked up.
		AppHost.settle(0);
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which is
		// why the view can be found without a reference to the adapter.
		return ((FragmentActivity) tab).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
	}

	private static AbsListView rows(View page, int id) {
		// Unwraps the pull-to-refresh container to the list inside, where rows are counted and
		// clicked.
		return (AbsListView) ((PullToRefreshBase<?>) page.findViewById(id)).getRefreshableView();
	}

	private void waitForServer(final String path, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Fetched anew on each poll, so a record the app posts in the background counts
				// once the server holds it.
				return fetch(path).contains(text);
			}
		});
	}

	@Test
	public void b1RecentlyViewedToDirectory() throws Exception {
		loggedIn();
		read("a9");
		// seg[3] is the user id "1"; the quoted "p3" appears only after reading a9 has recorded p3
		// as viewed.
		waitForServer("/recentlyViewed/list/byUserId/1/0/10", "\"p3\"");
		Activity shelf = homeTab(R.id.rbtn_bookshelf);
		AbsListView recent = rows(page(shelf, R.id.vp_book_shelf, 0), R.id.book_shelf_recent_listview);
		waitForRows(recent, 1 + 2);
		// Position 1 is the first data row, and it is the only data row, p3.
		shadowOf(recent).performItemClick(1);
		Intent directory = started(shelf, DirectoryActivity.class);
		// The flags must equal BOOKSHELF_FLAG exactly, not merely include it.
		assertEquals(APPConfig.BOOKSHELF_FLAG, directory.getFlags());
		assertEquals("p3", ((Periodical) directory.getSerializableExtra(APPConfig.PERIODICAL)).getId());
	}

	@Test
	public void b2CollectedArticlesToListener() throws Exception {
		loggedIn();
		click(read("a9"), R.id.reader_collect_img);
		waitForToast("收藏成功!");
		Activity shelf = homeTab(R.id.rbtn_bookshelf);
		View collection = page(shelf, R.id.vp_book_shelf, 0);
		// The collection page opens on another list; this radio button switches it to collected
		// articles, and settle lets the switch take effect.
		collection.findViewById(R.id.book_shelf_collection_article_radio_button).performClick();
		AppHost.settle(0);
		AbsListView articles = rows(collection, R.id.collection_article_list);
		waitForRows(articles, 1 + 2);
		shadowOf(articles).performItemClick(1);
		// The listener gets the whole list as "extra_articles"; a9, the only collected article,
		// comes first.
		List<?> list = (List<?>) started(shelf, ListenActivity.class).getSerializableExtra("extra_articles");
		assertEquals("a9", ((Article) list.get(0)).getId());
	}

	@Test
	public void b3CollectedPeriodicalsToDirectory() throws Exception {
		loggedIn();
		Intent toDirectory = new Intent(RuntimeEnvironment.getApplication(), DirectoryActivity.class);
		Periodical p3 = new Periodical();
		p3.setId("p3");
		// LOOK_FLAG opens the directory in the mode whose top-bar action collects the periodical.
		toDirectory.putExtra(APPConfig.PERIODICAL, p3).addFlags(APPConfig.LOOK_FLAG);
		click(Robolectric.buildActivity(DirectoryActivity.class, toDirectory).setup().get(), R.id.btn_top_bar_action);
		waitForToast("收藏成功!");
		Activity shelf = homeTab(R.id.rbtn_bookshelf);
		View collection = page(shelf, R.id.vp_book_shelf, 0);
		collection.findViewById(R.id.book_shelf_collection_periodical_radion_button).performClick();
		AppHost.settle(0);
		final AbsListView shelfRows = rows(collection, R.id.collection_periodical_list);
		waitForRows(shelfRows, 3 + 2);
		// adapter_collection_book_1 is the first book in row 1; the server lists a user's
		// collections newest first, so that is the p3 just collected.
		AppHost.row(shelfRows, 1).findViewById(R.id.adapter_collection_book_1).performClick();
		assertEquals("p3", ((Periodical) started(shelf, DirectoryActivity.class).getSerializableExtra(APPConfig.PERIODICAL)).getId());

		// A long click puts the row into delete mode, so the same click that opened the directory
		// now deletes.
		AppHost.row(shelfRows, 1).findViewById(R.id.adapter_collection_book_1).performLongClick();
		AppHost.settle(0);
		AppHost.row(shelfRows, 1).findViewById(R.id.adapter_collection_book_1).performClick();
		waitForToast("删除成功!");
		// Checked on the server itself, not on the list, so a list that only hid the row would
		// fail.
		assertFalse(fetch("/collection/periodical/list/1/0/10").contains("\"p3\""));
	}

	@Test
	public void b4DownloadedPeriodicalsToStoredDirectory() throws Exception {
		// Not logged in: the downloaded grid must fill from what reading a11 left on the device.
		read("a11");
		Activity shelf = homeTab(R.id.rbtn_bookshelf);
		AbsListView grid = (AbsListView) page(shelf, R.id.vp_book_shelf, 1).findViewById(R.id.book_shelf_downloaded_list);
		// A plain grid, so no rows besides the data: exactly one downloaded periodical, at
		// position 0.
		assertEquals(1, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(0);
		Intent directory = started(shelf, DirectoryActivity.class);
		assertEquals(APPConfig.LOCAL_FLAG, directory.getFlags());
		assertEquals("p3", ((Periodical) directory.getSerializableExtra(APPConfig.PERIODICAL)).getId());
	}

	@Test
	public void k1RankingsOpenThroughTheGate() throws Exception {
		loggedIn();
		read("a9");
		// The comment goes on a10, so the comments ranking has an article that read("a9") alone
		// would not give it.
		AddCommentsActivity add = Robolectric.buildActivity(AddCommentsActivity.class,
				new Intent().putExtra("article", serverArticle("a10"))).setup().get();
		AppHost.type(add, R.id.add_comment_edit, "好");
		click(add, R.id.add_comment_send);
		// The empty segment leaves seg[2] blank, and the last two segments still ask for page 0 of
		// size 10.
		waitForServer("/commentsRanking/list//0/10", "\"a10\"");

		Activity ranking = homeTab(R.id.rbtn_ranking_reader);
		AbsListView look = rows(page(ranking, R.id.vp_ranking_reader, 0), R.id.ranking_look_article_list);
		waitForRows(look, 6 + 2);
		// Row 6 is the last of six data rows, the a9 just read.
		shadowOf(look).performItemClick(6);
		assertEquals("a9", ((Article) started(ranking, ReaderActivity.class).getSerializableExtra("article")).getId());
		waitForRows(rows(page(ranking, R.id.vp_ranking_reader, 1), R.id.ranking_look_article_list), 4 + 2);
		AbsListView comments = rows(page(ranking, R.id.vp_ranking_reader, 2), R.id.ranking_look_article_list);
		waitForRows(comments, 3 + 2);
		// On the comments page the third data row opens BuyActivity, not the reader.
		shadowOf(comments).performItemClick(3);
		started(ranking, BuyActivity.class);
	}

	@Test
	public void c1CelebrityThemesToDatedArticles() throws Exception {
		Activity celebrity = homeTab(R.id.rbtn_user_center);
		AbsListView themes = (AbsListView) ((PullToRefreshBase<?>) celebrity.findViewById(R.id.classification_list))
				.getRefreshableView();
		// This theme list is waited on for three rows with no +2, and row 0 is clicked directly.
		waitForRows(themes, 3);
		shadowOf(themes).performItemClick(0);
		// The Intent that the click started is fed back into a new activity, so the themed list
		// really runs.
		AmrListViewActivity list = Robolectric.buildActivity(AmrListViewActivity.class,
				started(celebrity, AmrListViewActivity.class)).setup().get();
		AbsListView rows = (AbsListView) ((PullToRefreshBase<?>) list.findViewById(R.id.classification_list))
				.getRefreshableView();
		waitForRows(rows, 2 + 2);
		View first = AppHost.row(rows, 1);
		assertEquals("来信", ((TextView) first.findViewById(R.id.title)).getText().toString());
		// Day and month come out of the first article's date as separate views.
		assertEquals("04", ((TextView) first.findViewById(R.id.day)).getText().toString());
		assertEquals("Jul", ((TextView) first.findViewById(R.id.month)).getText().toString());
		shadowOf(rows).performItemClick(2);
		started(list, ListenActivity.class);
	}

	private static PullToRefreshBase<?> pullable(View page, int id) {
		return (PullToRefreshBase<?>) page.findViewById(id);
	}

	/**
	 * Answers with no list leave the rankings showing no data and the other lists standing;
	 * refusals end each pull; a failed reload of the collected articles keeps them on return.
	 */
	@Test
	public void listsOutlastOddAndFailedAnswers() throws Exception {
		loggedIn();
		Article a9 = serverArticle("a9");
		server.stop();
		// A success with no "list" field; the bare server keeps this same array, and answer[0] is
		// replaced below.
		String[] answer = { "{\"success\":true}" };
		HttpServer bare = answering(answer);
		try {
			Activity ranking = homeTab(R.id.rbtn_ranking_reader);
			final View[] pages = { page(ranking, R.id.vp_ranking_reader, 0), page(ranking, R.id.vp_ranking_reader, 1),
					page(ranking, R.id.vp_ranking_reader, 2) };
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// Only the first ranking page is polled for its no-data text; the pages built
					// afterwards need only open without failing.
					return ((TextView) pages[0].findViewById(R.id.include_loading_text)).getText().toString().equals("暂无数据");
				}
			});
			// Opening the shelf and celebrity tabs under the bare answer checks that they start
			// without a list.
			page(homeTab(R.id.rbtn_bookshelf), R.id.vp_book_shelf, 0);
			homeTab(R.id.rbtn_user_center);
			ArticleComments comments = Robolectric.buildActivity(ArticleComments.class,
					new Intent().putExtra("article", a9)).setup().get();
			ThemeType theme = new ThemeType();
			theme.setId("t1");
			theme.setName("名人");
			AmrListViewActivity celebrity = Robolectric.buildActivity(AmrListViewActivity.class,
					new Intent().putExtra("extra_themeType", theme)).setup().get();
			// The wait gives every screen's first load time to reach the bare server before the
			// answer changes.
			AppHost.settle(300);

			// From here every request is refused with a message, and each pull must still end its
			// refresh.
			answer[0] = "{\"success\":false,\"message\":\"忙\"}";
			for (PullToRefreshBase<?> list : new PullToRefreshBase<?>[] { pullable(pages[0], R.id.ranking_look_article_list),
					pullable(pages[1], R.id.ranking_look_article_list), pullable(pages[2], R.id.ranking_look_article_list),
					(PullToRefreshBase<?>) comments.findViewById(R.id.article_comments_list),
					(PullToRefreshBase<?>) celebrity.findViewById(R.id.classification_list) }) {
				AppHost.pullDown(list);
				AppHost.waitForEnd(list);
			}
		} finally {
			// Stopped in finally, so the port is freed even when a wait above fails.
			bare.stop(0);
		}

		startStandIn();
		click(read("a9"), R.id.reader_collect_img);
		waitForToast("收藏成功!");
		Activity shelf = homeTab(R.id.rbtn_bookshelf);
		View collection = page(shelf, R.id.vp_book_shelf, 0);
		collection.findViewById(R.id.book_shelf_collection_article_radio_button).performClick();
		AppHost.settle(0);
		PullToRefreshBase<?> articles = pullable(collection, R.id.collection_article_list);
		AbsListView rows = (AbsListView) articles.getRefreshableView();
		waitForRows(rows, 1 + 2);
		// The pull below then reaches no server at all, a failure rather than a refusal.
		server.stop();
		AppHost.pullDown(articles);
		AppHost.waitForEnd(articles);
		startStandIn();
		// Pause then resume makes the shelf reload; after the failed pull its collected article
		// must still be shown.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(shelf);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(shelf);
		AppHost.settle(0);
		waitForRows(rows, 1 + 2);
	}

	/** Logged out, the three shelves show no data; the first three ranks have their colours. */
	@Test
	public void loggedOutShelvesAndRankColours() throws Exception {
		Activity shelf = homeTab(R.id.rbtn_bookshelf);
		View collection = page(shelf, R.id.vp_book_shelf, 0);
		// Read from resources so the check follows the app's own string.
		String noData = RuntimeEnvironment.getApplication().getString(R.string.no_data);
		for (int radio : new int[] { R.id.book_shelf_collection_recently_radion_button,
				R.id.book_shelf_collection_article_radio_button, R.id.book_shelf_collection_periodical_radion_button }) {
			collection.findViewById(radio).performClick();
			AppHost.settle(200);
			assertEquals(noData, ((TextView) collection.findViewById(R.id.include_loading_text)).getText().toString());
		}

		Activity ranking = homeTab(R.id.rbtn_ranking_reader);
		AbsListView look = rows(page(ranking, R.id.vp_ranking_reader, 0), R.id.ranking_look_article_list);
		waitForRows(look, 5 + 2);
		// Four expected backgrounds, one each for ranks 1 to 4, compared as parsed colour ints.
		int[] colours = { Color.parseColor("#FA7D00"), Color.parseColor("#F9A812"), Color.parseColor("#FAC405"),
				Color.parseColor("#DDDEDD") };
		for (int i = 0; i < 4; i++) {
			// i + 1 skips the extra row at position 0.
			TextView rank = (TextView) AppHost.row(look, i + 1).findViewById(R.id.adapter_ranking_position);
			assertEquals("TOP" + (i + 1), rank.getText().toString());
			assertEquals(colours[i], ((ColorDrawable) rank.getBackground()).getColor());
		}
		// Adapter position 1 is the first data row, the most-read article.
		assertEquals("小面馆", ((ArticleRanking) look.getAdapter().getItem(1)).getArticle().getName());
	}
}

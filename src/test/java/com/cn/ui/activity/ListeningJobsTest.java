/*
 * Drives the listening screens through Robolectric against the HTTP server that the ServerTest
 * base runs, and checks the results through the UI, the audio service and the server's recorded
 * data. The helpers reach a ListenActivity in one of two ways: as a user would, by tapping a row
 * on the listen tab, or directly from an intent that carries a hand-built article list. Each test
 * clicks views and then calls runServices before it checks anything. It polls with waitFor until
 * text, toasts or icons change. One test installs static ShadowMediaPlayer listeners, which count
 * the created players and make later audio sources unreadable or unpreparable on demand.
 */
package com.cn.ui.activity;

import static com.cn.host.AppHost.click;
import static com.cn.host.AppHost.runServices;
import static com.cn.host.AppHost.waitFor;
import static com.cn.host.AppHost.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn.almenex.PlayerService;
import com.cn.calnovan.SDcardUtils;
import com.cn.host.AppHost;
import com.cn.host.ServerTest;
import com.cn.model.Article;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lovereader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs L1 to L4 against the stand-in server, then the rules they rest on. */
public class ListeningJobsTest extends ServerTest {


	private static Activity listenTab() throws Exception {
		// The home screen's current tab right after launch is the listen tab, so no radio button
		// is clicked before it is returned.
		return AppHost.currentTab(AppHost.pastGuide(AppHost.launch()));
	}

	/** The listener opened on a9 from the listen tab's newest articles, playing. */
	private static ListenActivity listening() throws Exception {
		Activity tab = listenTab();
		AbsListView rows = (AbsListView) ((PullToRefreshBase<?>) tab.findViewById(R.id.look_newest_article_list))
				.getRefreshableView();
		// The list's adapter counts two more rows than its seven articles. Row position 3 is the
		// article at index 2 of the extra_articles list, which is a9 (checked in ReadingJobsTest's
		// r4).
		waitForRows(rows, 7 + 2);
		shadowOf(rows).performItemClick(3);
		// The click only records the intent, so the activity is built from it by hand; setup takes
		// it through create, start and resume.
		Intent intent = shadowOf(tab).getNextStartedActivity();
		ListenActivity listen = Robolectric.buildActivity(ListenActivity.class, intent).setup().get();
		// Services the new activity started run here; otherwise the article would not load before
		// the poll below.
		runServices();
		// Waiting for a phrase of a9's body means every caller gets a listener whose article has
		// loaded.
		waitFor(showing(listen, R.id.listener_txtview, "刨花也是一行一行的诗"));
		return listen;
	}

	/**
	 * Each article gets its id as its name and a free flag of 1. Only create is called and no
	 * extra_play_index is passed, which is enough to test the next and previous buttons without
	 * playback.
	 */
	private static ListenActivity listenTo(String... ids) throws Exception {
		ArrayList<Article> list = new ArrayList<Article>();
		for (String id : ids) {
			Article article = new Article();
			article.setId(id);
			article.setName(id);
			article.setFree(1);
			list.add(article);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListenActivity.class);
		intent.putExtra("extra_articles", list);
		return Robolectric.buildActivity(ListenActivity.class, intent).create().get();
	}

	/**
	 * Matches by containment, not equality, and rereads the view on every call, so waitFor sees
	 * updates.
	 */
	private static Callable<Boolean> showing(final Activity activity, final int id, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) activity.findViewById(id)).getText().toString().contains(text);
			}
		};
	}

	private static int stateIcon(Activity activity) {
		// Returns the resource the play_state image was inflated from. While playing it shows
		// R.drawable.pause, and while paused it shows R.drawable.play.
		return shadowOf(((ImageView) activity.findViewById(R.id.play_state)).getDrawable()).getCreatedFromResId();
	}

	private static void drag(Activity activity, int seekBarId, int progress) {
		// The activity form searches the whole decor view.
		drag(activity.getWindow().getDecorView(), seekBarId, progress);
	}

	/**
	 * The View form serves popup content, which lies outside the activity's window.
	 */
	private static void drag(View view, int seekBarId, int progress) {
		SeekBar bar = (SeekBar) view.findViewById(seekBarId);
		// Calls the bar's listener directly with fromUser true, as a real drag would, and then
		// runs services so the player reacts.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
		runServices();
	}


	@Test
	public void l1ListenPlayPauseSeekVolumeAndRecords() throws Exception {
		// With a user logged in, the server records the viewed periodical p3 for user 1 and a
		// ranking entry for a9; the poll below waits for both.
		loggedIn();
		ListenActivity listen = listening();
		assertEquals("刨花", ((TextView) listen.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(R.drawable.pause, stateIcon(listen));
		assertEquals("1:00", ((TextView) listen.findViewById(R.id.tv_total_time)).getText().toString());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return fetch("/recentlyViewed/list/byUserId/1/0/10").contains("\"p3\"")
						&& fetch("/articleRanking/list/1/0/10").contains("\"a9\"");
			}
		});

		// Two clicks on the same control must toggle from playing to paused and back again.
		click(listen, R.id.play_control);
		runServices();
		assertEquals(R.drawable.play, stateIcon(listen));
		click(listen, R.id.play_control);
		runServices();
		assertEquals(R.drawable.pause, stateIcon(listen));

		click(listen, R.id.reader_set_img);
		// The settings popup is taken from the application shadow because it is not part of the
		// activity's view tree.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		drag(popup, R.id.seek_progress, 50);
		ViewGroup text = (ViewGroup) listen.findViewById(R.id.scView);
		// Progress 50 scrolls the text to half its scrollable range. For example, content 1000
		// high in a view 400 high gives (1000 − 400) / 2 = 300.
		assertEquals((text.getChildAt(0).getMeasuredHeight() - text.getHeight()) / 2, text.getScrollY());

		// Halfway through the 1:00 track, plus one passed second, the clock reads somewhere in
		// 0:3x, so only that prefix is checked.
		drag(listen, R.id.seek_play_progress, 50);
		AppHost.pass(1000);
		assertTrue(((TextView) listen.findViewById(R.id.tv_play_time)).getText().toString().startsWith("0:3"));
		drag(listen, R.id.volume_seek_bar, 3);
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// For this logged-in user, next from a9 leads to BuyActivity rather than to the next
		// article.
		click(listen, R.id.article_next);
		assertEquals(BuyActivity.class.getName(), shadowOf(listen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void l2DownloadArticleAudio() throws Exception {
		ListenActivity listen = listening();
		// The download asks for confirmation first; the positive button accepts it.
		click(listen, R.id.download_mp3);
		AppHost.pressDialog(DialogInterface.BUTTON_POSITIVE);
		// The saved file is named after the title with a .wav ending. The toast that names its
		// absolute path marks the end of the download, and the byte count must then equal the
		// served file.
		final File audio = new File(SDcardUtils.getVoiceCacheOnSdCard(), "刨花.wav");
		final File sent = new File("stubs/standin/files/silence.wav");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast("下载完成，保存在 " + audio.getAbsolutePath());
			}
		});
		assertEquals(sent.length(), audio.length());
	}

	@Test
	public void l3PlayListFromTabButton() throws Exception {
		// A player is started first so the list screen opens with a9 current.
		listening();
		Activity tab = listenTab();
		click(tab, R.id.top_bar_search_btn);
		Intent toList = shadowOf(tab).getNextStartedActivity();
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<PlayActivity> playing = Robolectric.buildActivity(PlayActivity.class, toList).setup();
		PlayActivity play = playing.get();
		runServices();
		AbsListView rows = (AbsListView) play.findViewById(R.id.random_list);
		// Unlike the tab list, this list has no extra rows: seven rows for seven articles, and row
		// 3 is the fourth article.
		assertEquals(7, rows.getAdapter().getCount());
		assertEquals("刨花", ((TextView) play.findViewById(R.id.random_song_content_tx)).getText().toString());
		shadowOf(rows).performItemClick(3);
		runServices();
		waitFor(showing(play, R.id.random_song_content_tx, "链条"));
		// Pausing and resuming must keep the chosen article rather than fall back to the first
		// one.
		playing.pause().resume();
		runServices();
		assertEquals("链条", ((TextView) play.findViewById(R.id.random_song_content_tx)).getText().toString());
		click(play, R.id.random_song_play_control);
		runServices();
		assertEquals(R.drawable.play, stateIcon(play));
		// The second click leaves playback running again for the checks that follow.
		click(play, R.id.random_song_play_control);
		runServices();

		// The way back to the text passes extra_play_index equal to the tapped row, here 3.
		click(play, R.id.play_chakanwenzhang);
		Intent back = shadowOf(play).getNextStartedActivity();
		assertEquals(ListenActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(3, back.getIntExtra("extra_play_index", -1));
		ListenActivity listen = Robolectric.buildActivity(ListenActivity.class, back).setup().get();
		runServices();
		AppHost.pass(1000);
		assertEquals("链条", ((TextView) listen.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("1:00", ((TextView) listen.findViewById(R.id.tv_total_time)).getText().toString());
		click(listen, R.id.btn_add_comment);
		// The comment button on the rebuilt listener must open AddCommentsActivity.
		started(listen, AddCommentsActivity.class);
	}

	@Test
	public void l4RandomListeningAndDownloadedShelf() throws Exception {
		// a9 is set playing first, so the shelf's random list must switch away from it.
		listening();
		HomeTabActivity home = AppHost.pastGuide(AppHost.launch());
		click(home, R.id.rbtn_bookshelf);
		Activity shelf = AppHost.currentTab(home);
		((ViewPager) shelf.findViewById(R.id.vp_book_shelf)).setCurrentItem(2);
		AppHost.settle(0);
		AbsListView periodicals = (AbsListView) shelf.findViewById(R.id.random_periodical_list);
		assertTrue(periodicals.getAdapter().getCount() >= 1);
		final AbsListView random = (AbsListView) shelf.findViewById(R.id.random_list);
		waitForRows(random, 7);
		// random_toggle_img is clicked before a row is chosen, as on the shelf screen.
		click(shelf, R.id.random_toggle_img);
		// an article other than a9, which plays already
		int other = "a9".equals(((Article) random.getAdapter().getItem(0)).getId()) ? 1 : 0;
		shadowOf(random).performItemClick(other);
		runServices();
		Article chosen = (Article) random.getAdapter().getItem(other);
		waitFor(showing(shelf, R.id.random_song_content_tx, chosen.getName()));
		// The pause icon means the newly chosen article is playing.
		assertEquals(R.drawable.pause, stateIcon(shelf));
	}

	/**
	 * On the shelf's random list the player goes on past the first article, through a call, a
	 * return to the shelf, an unreadable audio source and a failed preparation.
	 */
	@Test
	public void playerGoesOnThroughEndsCallsAndFailures() throws Exception {
		// Every player's shadow is kept so the newest one can be sent an error later.
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		// 1: the host can't read any audio source (setDataSource throws); 2: none ever prepares
		final int[] failing = { 0 };
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// The 60000 ms duration matches the 1:00 total shown elsewhere. A delay of -1
				// never prepares, while 0 prepares at once.
				return failing[0] == 1 ? null : new ShadowMediaPlayer.MediaInfo(60000, failing[0] == 2 ? -1 : 0);
			}
		});
		HomeTabActivity home = AppHost.pastGuide(AppHost.launch());
		click(home, R.id.rbtn_bookshelf);
		Activity shelf = AppHost.currentTab(home);
		((ViewPager) shelf.findViewById(R.id.vp_book_shelf)).setCurrentItem(2);
		AppHost.settle(0);
		AbsListView random = (AbsListView) shelf.findViewById(R.id.random_list);
		waitForRows(random, 7);
		click(shelf, R.id.random_toggle_img);
		shadowOf(random).performItemClick(0);
		runServices();
		// Previous on row 0 stays put and shows the first-item toast.
		click(shelf, R.id.random_song_pre_img);
		runServices();
		assertTrue(ShadowToast.showedToast("已经是第一首"));
		click(shelf, R.id.random_song_play_control);
		runServices();
		assertEquals(R.drawable.play, stateIcon(shelf));
		click(shelf, R.id.random_song_play_control);
		runServices();

		ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE));
		// A ringing call and then an answered call must pause the player. Once the call goes idle,
		// playback resumes.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		AppHost.settle(0);
		assertEquals(R.drawable.play, stateIcon(shelf));
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		AppHost.settle(0);
		assertEquals(R.drawable.pause, stateIcon(shelf));

		// Pausing and resuming the shelf reloads its list, so the rows are awaited again before
		// the control is used.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(shelf);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(shelf);
		AppHost.settle(200);
		waitForRows(random, 7);
		click(shelf, R.id.random_song_play_control);
		runServices();
		assertEquals(R.drawable.play, stateIcon(shelf));

		// Row 1's source cannot be read. After the flag is reset, row 2 must still play and show
		// its name.
		failing[0] = 1;
		shadowOf(random).performItemClick(1);
		runServices();
		failing[0] = 0;
		shadowOf(random).performItemClick(2);
		runServices();
		String third = ((Article) random.getAdapter().getItem(2)).getName();
		waitFor(showing(shelf, R.id.random_song_content_tx, third));

		// Row 3 never prepares, and the newest player then reports an error. Previous must still
		// go back to row 2.
		failing[0] = 2;
		shadowOf(random).performItemClick(3);
		runServices();
		players.get(players.size() - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		failing[0] = 0;
		click(shelf, R.id.random_song_pre_img);
		runServices();
		waitFor(showing(shelf, R.id.random_song_content_tx, third));
	}

	/** The ends of the list, the gate on next and previous, and a second bind not restarting. */
	@Test
	public void nextPreviousAndRebindRules() throws Exception {
		// With a single article, previous and next each stop at the end with a toast.
		ListenActivity single = listenTo("a9");
		click(single, R.id.article_pre);
		assertTrue(ShadowToast.showedToast("已经是第一首"));
		click(single, R.id.article_next);
		assertTrue(ShadowToast.showedToast("已经是最后一首了"));

		// An intent with no articles must survive a click on next.
		ListenActivity none = Robolectric.buildActivity(ListenActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ListenActivity.class)).create().get();
		click(none, R.id.article_next);
		// The service, started with a null intent, asks to be restarted.
		assertEquals(Service.START_STICKY, Robolectric.buildService(PlayerService.class).create().get()
				.onStartCommand(null, 0, 1));

		// With no login, next from a9 to a7 opens a dialog instead of moving on.
		ListenActivity pair = listenTo("a9", "a7");
		click(pair, R.id.article_next);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		ListenActivity listen = listening();
		// Five seconds of play, then a second activity from the same intent. A play time of "0:06"
		// gives substring "06", which is 6 and at least 5, showing the track was not started over.
		AppHost.pass(5000);
		Intent again = listen.getIntent();
		ListenActivity rebound = Robolectric.buildActivity(ListenActivity.class, again).setup().get();
		runServices();
		AppHost.pass(1000);
		String time = ((TextView) rebound.findViewById(R.id.tv_play_time)).getText().toString();
		assertTrue(time, Integer.parseInt(time.substring(2)) >= 5);
	}
}

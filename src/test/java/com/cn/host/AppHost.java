package com.cn.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.cn.almenex.PlayerService;
import com.cn.almenex.ReaderPlayer;
import com.cn.db.DBHelper;
import com.cn.ui.activity.HomeTabActivity;
import com.cn.ui.activity.ResetPasswordActivity;
import com.cn.view.JazzyViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lovereader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the launcher does and walks it as a user would, for the start command and
 * the tests. Needs HostShadows.TABS registered.
 */
public class AppHost {

	/**
	 * What a new process of the app finds: the host's external storage mounted (the app keeps its
	 * downloads there), the app's one database helper not yet made and no reset code asked for yet.
	 */
	public static void newProcess() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Field helper = DBHelper.class.getDeclaredField("helper");
		helper.setAccessible(true);
		helper.set(null, null);
		Field readerPlayer = ReaderPlayer.class.getDeclaredField("readerPlayer");
		readerPlayer.setAccessible(true);
		readerPlayer.set(null, null);
		player = null;
		ResetPasswordActivity.SMS_CODE = "";
		// the host's media player plays any audio as a minute long
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
	}

	private static PlayerService player;

	/**
	 * Hands each Intent the app gave startService to the one PlayerService, as the system does
	 * (the host only records them).
	 */
	public static void runServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (player == null) {
				player = Robolectric.buildService(PlayerService.class, intent).create().get();
			}
			player.onStartCommand(intent, 0, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets this much of the host's clock pass, running what falls due. */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Builds and sets up the activity that an activity asked to start. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The launcher's activity, set up. */
	public static Activity launch() throws ClassNotFoundException {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		return Robolectric.buildActivity(cls, launch).setup().get();
	}

	/** Swipes the guide to its fourth page and presses its button: the home screen opens. */
	public static HomeTabActivity pastGuide(Activity guide) {
		JazzyViewPager pager = (JazzyViewPager) guide.findViewById(R.id.guide_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		visibleBegin(pager).performClick();
		return next(guide);
	}

	private static View visibleBegin(ViewGroup pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.btn_begin);
			if (button.getVisibility() == View.VISIBLE) {
				return button;
			}
		}
		throw new IllegalStateException("no page shows the start button");
	}

	/**
	 * Lets the main looper run for a while, so the answers of the stand-in server (which arrive on
	 * other threads and are posted to the main looper) reach the screens.
	 */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; latest toast: " + ShadowToast.getTextOfLatestToast());
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits until this toast text has been shown. */
	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Types into the EditText with this id, as a user would. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Presses a button of the latest alert dialog. */
	public static void pressDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Delivers an incoming SMS with this text, as the phone does: an SMS_RECEIVED broadcast with one
	 * GSM deliver PDU (UCS-2 text).
	 */
	public static void deliverSms(String text) throws Exception {
		byte[] body = text.getBytes("UTF-16BE");
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] { 0x00, 0x04, 0x0b, (byte) 0x81, 0x01, 0x60, 0x09, 0x00, 0x00, (byte) 0xf0,
				0x00, 0x08, 0x41, 0x20, 0x21, 0x11, 0x00, 0x00, 0x00, (byte) body.length });
		pdu.write(body);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu.toByteArray() });
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls the list down (reload from the first page), as a user does. */
	public static void pullDown(PullToRefreshBase<?> list) throws Exception {
		pull(list, "onPullDownToRefresh");
	}

	/** Pulls the list up (next page), as a user does. */
	public static void pullUp(PullToRefreshBase<?> list) throws Exception {
		pull(list, "onPullUpToRefresh");
	}

	/**
	 * What the widget does when a pull is released: it starts refreshing and calls its listener
	 * (the gesture itself is left out).
	 */
	private static void pull(PullToRefreshBase<?> list, String callback) throws Exception {
		list.setRefreshing(false);
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		Object listener = field.get(list);
		PullToRefreshBase.OnRefreshListener2.class.getMethod(callback, PullToRefreshBase.class).invoke(listener, list);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the list's pull has ended. */
	public static void waitForEnd(final PullToRefreshBase<?> list) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !list.isRefreshing();
			}
		});
	}

	/** Waits until the list's adapter holds this many rows (headers and footers included). */
	public static void waitForRows(final AbsListView list, final int rows) throws Exception {
		try {
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return list.getAdapter() != null && list.getAdapter().getCount() == rows;
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("rows: " + (list.getAdapter() == null ? "no adapter" : list.getAdapter().getCount() + " " + list.getAdapter().getClass().getSimpleName() + " in " + list.getClass().getSimpleName())
					+ ", " + e.getMessage());
		}
	}

	/** The row at this position of the list, as its adapter binds it. */
	public static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The activity the home screen's current tab shows. */
	public static Activity currentTab(HomeTabActivity home) {
		return home.getLocalActivityManager().getCurrentActivity();
	}

	/** Draws the activity's window into target/NAME.png. */
	public static File screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file.getAbsoluteFile();
	}
}

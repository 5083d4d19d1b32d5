/*
 * Runs as a started service that turns intent actions into calls on the shared ReaderPlayer
 * singleton and pauses or resumes it around phone calls. onCreate registers a call-state listener
 * and onDestroy removes it. ACTION_BIND_LIST must arrive first: it is the only place readerPlayer
 * is assigned, so toggle, previous, next and skip are ignored until then, while stop works at any
 * time. The listener keeps fromUser and callState across the events of one call to decide whether
 * playback resumes when the call ends.
 */
package com.cn.almenex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cn.model.Article;
import com.cn.calnovan.LogUtil;

import java.util.List;

/**
 * 音频播放控制服务
 */
public class PlayerService extends Service {
	public static final String TAG = PlayerService.class.getSimpleName();
	public static String ACTION_BIND_LIST = "action_bind_list";// 绑定音频列表
	public static String ACTION_TOGGLE = "action_toggle";
	public static String ACTION_PREV = "action_prev";
	public static String ACTION_NEXT = "action_next";
	public static String ACTION_SKIP = "action_skip";
	public static String ACTION_STOP = "action_stop";
	private MyPhoneStateListener phoneStateListener;
	private TelephonyManager telephonyManager;
	// 来电时是否已处于非播放状态（来电结束后不自动恢复播放）
	private boolean fromUser;
	// 上一次的通话状态，只在一次通话的第一个事件里记录 fromUser
	private int callState = TelephonyManager.CALL_STATE_IDLE;
	// 阅读器播放
	private ReaderPlayer readerPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns no binder, so clients cannot bind; every command comes through onStartCommand.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d(TAG, "onCreate");
		phoneStateListener = new MyPhoneStateListener();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 设置一个监听器
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no command, so nothing is done.
		if (intent == null)
			return START_STICKY;
		// A missing action becomes empty so that none of the checks below match.
		String action = intent.getAction() == null ? "" : intent.getAction();
		if (action.equals(ACTION_BIND_LIST)) {
			readerPlayer = ReaderPlayer.getInstance();
			// The list must hold at least one article, because its first element is read for the
			// log below, and index must lie inside it.
			List<Article> list = (List<Article>) intent.getExtras().get("list");
			int index = intent.getExtras().getInt("index");
			System.out.println("PlaysServiceList--->>>" + list.size());
			System.out.println("PlaysServiceList--->>>" + list.get(0).getId());
			readerPlayer.setArticleList(list);
			readerPlayer.playIndexArticle(index);
			LogUtil.d(TAG, "ACTION_BIND_LIST");
		}
		if (action.equals(ACTION_TOGGLE) && readerPlayer != null) {
			readerPlayer.toggle();
		}
		if (action.equals(ACTION_PREV) && readerPlayer != null) {
			readerPlayer.playPrev();
		}
		if (action.equals(ACTION_NEXT) && readerPlayer != null) {
			readerPlayer.playNext();
		}
		if (action.equals(ACTION_SKIP) && readerPlayer != null) {
			// Scale is a fraction of the duration; 0.5 on a 200000 ms track seeks to 100000 ms,
			// and a missing extra gives 0, the start.
			float scale = intent.getFloatExtra("scale", 0);
			readerPlayer.skip(scale);
		}
		if (action.equals(ACTION_STOP)) {
			if (readerPlayer != null)
				readerPlayer.cleanUp();
			// Stopping the service leads to onDestroy, which unregisters the call listener.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	private final class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 空闲状态（一般默认状态）
				try {
					// 来电前处于播放状态 则恢复播放
					if (readerPlayer != null && !fromUser) {
						readerPlayer.toggle();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Example: if audio is playing when RINGING arrives, it is paused and fromUser is set
			// false; the later OFFHOOK finds it paused but callState is RINGING, so fromUser stays
			// false; IDLE then toggles it back on. If audio was paused before RINGING, fromUser is
			// set true and IDLE leaves it paused.
			case TelephonyManager.CALL_STATE_RINGING:// 响铃状态
			case TelephonyManager.CALL_STATE_OFFHOOK:// 接听状态
				try {
					// 当前正在播放 则暂停
					if (readerPlayer != null) {
						// Records whether this listener did the pausing. Only the first event of a
						// call records it, so answering a call that paused playback keeps it false.
						if (readerPlayer.getIsPlaying()) {
							readerPlayer.toggle();
							fromUser = false;
						} else if (callState == TelephonyManager.CALL_STATE_IDLE) {
							fromUser = true;
						}
					}
					LogUtil.d(TAG, "有电话打来");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Stored after handling so the next event can tell whether it starts a new call.
			callState = state;
			super.onCallStateChanged(state, incomingNumber);
		}
	}
}

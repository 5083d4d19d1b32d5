/*
 * Plays the article list held in ListenReaderApp.playArticles and shows its state. It drives
 * PlayerService by sending it intents with ACTION_BIND_LIST, NEXT, PREV, TOGGLE or SKIP, and gets
 * state back through a ReaderPlayerListener registered on the ReaderPlayer singleton. Each resume
 * reads the shared list and ListenReaderApp.playIndex, wires the controls and adapter, and rebinds
 * the list to the service at that index. The field index is the local cursor and is written back
 * to ListenReaderApp.playIndex whenever a tap, prev or next moves it. An article with getFree() ==
 * 0 is refused to non-VIP users, who are sent to login or to doVip instead.
 */
package com.cn.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn.rallazo.LookReaderNewestListArticleAdapter;
import com.cn.app.ListenReaderApp;
import com.cn.almenex.PlayerService;
import com.cn.almenex.ReaderPlayer;
import com.cn.almenex.ReaderPlayerListener;
import com.cn.model.Article;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ToastUtil;
import com.lovereader.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 播放页面
 * 
 */
public class PlayActivity extends BaseActivity implements Animation.AnimationListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = PlayActivity.class.getSimpleName();
	/**
	 * 定义顶部栏相关变量
	 */
	// 标题
	private TextView tvTitle;
	// 返回按钮
	private Button btnTopBarBack;
	// 顶部栏操作按钮
	private Button btnTopBarAction;

	private boolean flag = false;
	private AudioManager audioManager;

	private Button play_chakanwenzhang;

	/**
	 * 定义播放相关参数
	 */
	private ImageView preImageView;
	private ImageView nextImageView;
	private View controlView;
	private ImageView stateImageView;
	private ProgressBar loadBar;
	private TextView currentTimeTextView;
	private TextView totalTimeTextView;
	private TextView songContentTextView;
	private ListView randomListView;
	private SeekBar volumeBar;
	private SeekBar playProgressBar;

	/**
	 * 定义变量
	 */
	private ReaderPlayer readerPlayer;
	private List<Article> articles;
	private List<Article> randomArticles;
	private LookReaderNewestListArticleAdapter randomListAdapter;
	private int playIndex;
	/**
	 * Position in randomArticles of the current article; loaded from ListenReaderApp.playIndex on
	 * resume and stored back there after each accepted move.
	 */
	private int index;

	/**
	 * Pads seconds to two digits, so 5 becomes "05".
	 */
	private static final DecimalFormat DF = new DecimalFormat("00");

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_play);
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnTopBarBack = (Button) findViewById(R.id.btn_back);
		btnTopBarAction = (Button) findViewById(R.id.btn_top_bar_action);

		/**
		 * 播放相关
		 */
		preImageView = (ImageView) findViewById(R.id.random_song_pre_img);
		controlView = findViewById(R.id.random_song_play_control);
		nextImageView = (ImageView) findViewById(R.id.random_song_next_img);
		playProgressBar = (SeekBar) findViewById(R.id.random_song_progress_bar);
		volumeBar = (SeekBar) findViewById(R.id.random_volume_progress_bar);
		stateImageView = (ImageView) findViewById(R.id.play_state);
		loadBar = (ProgressBar) findViewById(R.id.progress_bar_buffer);
		totalTimeTextView = (TextView) findViewById(R.id.random_song_total_time_tx);
		songContentTextView = (TextView) findViewById(R.id.random_song_content_tx);
		currentTimeTextView = (TextView) findViewById(R.id.random_song_current_tx);
		randomListView = (ListView) findViewById(R.id.random_list);

		/**
		 * 其它相关；
		 */
		play_chakanwenzhang = (Button) findViewById(R.id.play_chakanwenzhang);
	}

	@Override
	protected void setlistener() {
		btnTopBarBack.setOnClickListener(this);
		play_chakanwenzhang.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.play_chakanwenzhang:
			// Hands the current list and position to ListenActivity, then finishes so this screen
			// is not left behind it.
			Bundle bundle = new Bundle();
			bundle.putSerializable("extra_articles",
					(Serializable) randomArticles);
			bundle.putInt("extra_play_index", index);
			Intent i = new Intent(PlayActivity.this, ListenActivity.class);
			i.putExtras(bundle);
			startActivity(i);
			finish();
			break;
		default:

			break;
		}
	}

	/**
	 * getRandomList ends in startService(index), which registers the player listener and rebinds
	 * the list, so every resume restarts binding at the saved index.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setListener();
		initArticlePlayer();
		getRandomList();
		songContentTextView.requestFocus();
		// startService inside getRandomList has just set isFirst to false; this resets it
		// afterwards.
		isFirst = true;
	}

	private void setListener() {
		randomListView.setOnItemClickListener(this);
		// readerPlayer is null on the first resume, so the icon is left for the player callbacks
		// to set.
		if (readerPlayer != null) {
			if (readerPlayer.getIsPlaying()) {
				stateImageView.setImageResource(R.drawable.pause);
			} else {
				stateImageView.setImageResource(R.drawable.play);
			}
		}
	}

	@Override
	protected void processLogic() {

		tvTitle.setText("播放列表");
		btnTopBarAction.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped row, which is also the article's index. A locked article for a
		// non-VIP user leaves index unchanged; otherwise the whole list is rebound at that row.
		if (randomArticles.get(arg2).getFree() == 0
				&& !ListenReaderApp.isVip()) {
			if (!ListenReaderApp.isLogin()) {
				doLogin();
			} else {
				doVip();
			}
		} else {
			index = arg2;
			ListenReaderApp.playIndex = index;
			startService(index);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	private void initListView() {
	}

	private void initArticlePlayer() {
		// The bar runs from 0 to the music stream's maximum and starts at the current volume, so
		// its progress is a stream volume index.
		audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeBar.setMax(maxVolume);
		// 初始化音量条
		int volume = getVolume();
		volumeBar.setProgress(volume);
	}

	private int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private void getRandomList() {
		randomArticles = ListenReaderApp.playArticles;

		System.out.println("ListenReaderApp.playIndex--->>>"
				+ ListenReaderApp.playIndex);

		index = ListenReaderApp.playIndex;

		// A null or empty list skips the title, adapter and service start entirely.
		if (this.randomArticles != null && randomArticles.size() > 0) {
			songContentTextView.setText(randomArticles.get(index).getName());
			setRandomList();
		}
	}

	/**
	 * Controls are wired before the adapter and before binding starts playback.
	 */
	private void setRandomList() {
		setPlayerListener();
		randomListAdapter = new LookReaderNewestListArticleAdapter(mContext,
				randomArticles);
		randomListView.setAdapter(randomListAdapter);
		randomListAdapter.notifyDataSetChanged();

		startService(index);
	}

	/**
	 * 切换上一首
	 */
	private View.OnClickListener preClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Decrement first, then undo if needed: at index 0 it clamps back to 0 with a toast;
			// if the target is locked the index++ restores it, e.g. 3 stays 3 when article 2 is
			// locked for a non-VIP.
			index--;
			if (index < 0) {
				index = 0;
				ToastUtil.showToast(ListenReaderApp.mContext, "已经是第一首");
			} else {
				System.out.println("index--->>>" + index);
				if (randomArticles.get(index).getFree() == 0
						&& !ListenReaderApp.isVip()) {
					if (!ListenReaderApp.isLogin()) {
						index++;
						doLogin();
					} else {
						index++;
						doVip();
					}
				} else {
					ListenReaderApp.playIndex = index;
					// Only ACTION_PREV is sent, with no index; the spinner replaces the state icon
					// and time and progress read "0:00" and 0 until onStart arrives.
					playPrev();
					stateImageView.setVisibility(View.GONE);
					loadBar.setVisibility(View.VISIBLE);
					totalTimeTextView.setText(formatFromMillis(0L));
					playProgressBar.setProgress(0);
				}
			}
		}
	};

	/**
	 * 切换播放和暂停
	 */
	private View.OnClickListener controlClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtil.d(TAG, "==============" + isFirst);
			toggle();
		}
	};

	/**
	 * 切换下一首
	 */
	private View.OnClickListener nextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clamped to the last item, e.g. with 5 articles index 4 becomes 5, is set back to 4
			// and a toast is shown; a locked target is undone by index--.
			index++;
			if (index > randomArticles.size() - 1) {
				index = randomArticles.size() - 1;
				ToastUtil.showToast(ListenReaderApp.mContext, "已经是最后一首");
			} else {
				System.out.println("index--->>>" + index);
				if (randomArticles.get(index).getFree() == 0
						&& !ListenReaderApp.isVip()) {
					if (!ListenReaderApp.isLogin()) {
						index--;
						doLogin();
					} else {
						index--;
						doVip();
					}
				} else {

					ListenReaderApp.playIndex = index;
					playNext();
					stateImageView.setVisibility(View.GONE);
					loadBar.setVisibility(View.VISIBLE);
					totalTimeTextView.setText(formatFromMillis(0L));
					playProgressBar.setProgress(0);
				}
			}
		}
	};

	/**
	 * 设置播放按钮启动相关
	 */
	private void setPlayerListener() {
		preImageView.setOnClickListener(preClickListener);
		controlView.setOnClickListener(controlClickListener);
		nextImageView.setOnClickListener(nextClickListener);
		playProgressBar.setOnSeekBarChangeListener(mPlayProgressSeekListener);
		volumeBar.setOnSeekBarChangeListener(mVolumeSeekListener);
	}

	/**
	 * 进度拖动监听器
	 */
	private SeekBar.OnSeekBarChangeListener mPlayProgressSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// fromUser skips the setProgress calls made by onProgress, so player updates are not
			// sent back as seeks. Progress over 100 gives a 0 to 1 scale, e.g. 25 becomes 0.25.
			if (fromUser) {
				skip(progress * 1.0f / 100);
			}
		}
	};

	/**
	 * 音量拖动监听器
	 */
	private SeekBar.OnSeekBarChangeListener mVolumeSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags change the system volume; the value is passed as-is because the
			// bar's max equals the stream's max volume.
			if (fromUser) {
				setVolume(progress);
			}
		}
	};

	private void setVolume(int volume) {
		// This flag suppresses sound and vibration feedback while the volume changes.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	/**
	 * Sends the position as a 0 to 1 fraction under the key "scale".
	 */
	private void skip(float progress) {
		Intent i = new Intent(PlayActivity.this, PlayerService.class);
		i.setAction(PlayerService.ACTION_SKIP);
		Bundle b = new Bundle();
		b.putFloat("scale", progress);
		i.putExtras(b);
		startService(i);
	}

	// 格式化时间
	private String formatFromMillis(long millis) {
		long seconds = millis / 1000;
		long min = seconds / 60;
		String secondText = DF.format(seconds % 60);
		return new StringBuilder(String.valueOf(min)).append(":")
				.append(secondText).toString();
	}

	/**
	 * False once playback is requested or reported playing, true when reported stopped or on
	 * resume; in this class it is only logged on toggle.
	 */
	private boolean isFirst = true;
	private ReaderPlayerListener readerPlayerListener = new ReaderPlayerListener() {
		@Override
		public void onStop() {
		}

		@Override
		public void onStart(Article article, int duration) {
			// Playback began, so the buffering spinner gives way to the pause icon and the new
			// article's name and length are shown.
			stateImageView.setImageResource(R.drawable.pause);
			loadBar.setVisibility(View.GONE);
			stateImageView.setVisibility(View.VISIBLE);
			totalTimeTextView.setText(formatFromMillis(duration));
			songContentTextView.setText(article.getName());
		}

		@Override
		public void onProgress(int progress, long curPosition, Article article,
				int duration) {
			// Set from code, so the seek listener sees fromUser false and does not seek.
			playProgressBar.setProgress(progress);
			currentTimeTextView.setText(formatFromMillis(curPosition));
			totalTimeTextView.setText(formatFromMillis(duration));
		}

		@Override
		public void onPause() {
			stateImageView.setImageResource(R.drawable.play);
		}

		@Override
		public void onBufferProgress() {
		}

		@Override
		public void onLrcPrepared(String lyric) {
		}

		@Override
		public void onIsPlay(boolean isplay) {
			if (isplay) {
				stateImageView.setVisibility(View.VISIBLE);
				loadBar.setVisibility(View.GONE);
				stateImageView.setImageResource(R.drawable.pause);
				isFirst = false;
			} else {
				stateImageView.setVisibility(View.VISIBLE);
				loadBar.setVisibility(View.GONE);
				stateImageView.setImageResource(R.drawable.play);
				isFirst = true;
			}
		}
	};

	/**
	 * Overloads Context.startService(Intent) by position. The cast to Serializable throws
	 * ClassCastException if the List implementation is not Serializable. The whole list and the
	 * start index go under the keys "list" and "index".
	 */
	private void startService(int index) {
		readerPlayer = ReaderPlayer.getInstance();
		readerPlayer.setRemoteListener(readerPlayerListener);
		Intent i = new Intent(PlayActivity.this, PlayerService.class);
		i.setAction(PlayerService.ACTION_BIND_LIST);
		Bundle b = new Bundle();
		b.putSerializable("list", (Serializable) randomArticles);
		b.putInt("index", index);
		i.putExtras(b);
		startService(i);
		isFirst = false;
	}

	private void playNext() {
		Intent i = new Intent(PlayActivity.this, PlayerService.class);
		i.setAction(PlayerService.ACTION_NEXT);
		startService(i);
	}

	private void playPrev() {
		Intent i = new Intent(PlayActivity.this, PlayerService.class);
		i.setAction(PlayerService.ACTION_PREV);
		startService(i);
	}

	/**
	 * Sends no state; the play or pause icon changes only when onPause, onStart or onIsPlay comes
	 * back.
	 */
	private void toggle() {
		Intent i = new Intent(PlayActivity.this, PlayerService.class);
		i.setAction(PlayerService.ACTION_TOGGLE);
		startService(i);
	}
}

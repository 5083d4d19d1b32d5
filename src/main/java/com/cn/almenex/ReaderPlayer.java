/*
 * Plays one list of articles through a single MediaPlayer held by a lazily created singleton,
 * loads each article's text, and reports state to one ReaderPlayerListener. Callers set the list
 * and the listener, then call playIndexArticle; play() sets the source and calls prepareAsync, and
 * onPrepared starts playback and clears isPreparing and isStop. cleanUp releases the player before
 * every new play, so each track gets a fresh MediaPlayer, a new text load and a restarted progress
 * loop. A Handler runnable reports progress once a second while a listener is set.
 */
package com.cn.almenex;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.cn.app.ListenReaderApp;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.cn.http.ListenReaderClient;
import com.cn.model.Article;
import com.cn.calnovan.CharSetUtil;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ReaderPlayerUtil;
import com.cn.calnovan.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.Header;

/**
 * 阅读器音频播放，包含歌词同步
 */
public class ReaderPlayer {
	private static final String TAG = ReaderPlayer.class.getSimpleName();
	private static ReaderPlayer readerPlayer;
	private MediaPlayer mediaPlayer;
	/**
	 * True from prepareAsync until onPrepared or onError; while set, toggle and playPrev do
	 * nothing.
	 */
	private boolean isPreparing;
	private Handler mHandler;
	private List<Article> articleList;
	private WifiManager.WifiLock wifiLock;
	private int index;
	/**
	 * Last loaded article text, sent again when the same article is requested.
	 */
	private String text;
	private Article currentArticle;
	/**
	 * Set by cleanUp and cleared in onPrepared; while set, toggle does not restart playback.
	 */
	private boolean isStop;
	private ReaderPlayerListener mRemoteListener;

	private ReaderPlayer() {
		super();
		this.index = 0;
	}

	public static ReaderPlayer getInstance() {
		if (readerPlayer == null) {
			readerPlayer = new ReaderPlayer();
		}
		return readerPlayer;
	}

	/**
	 * 音频播放监听
	 * 
	 * @param mRemoteListener
	 */
	public void setRemoteListener(ReaderPlayerListener mRemoteListener) {
		this.mRemoteListener = mRemoteListener;
	}

	/**
	 * 设置播放列表
	 * 
	 * @param articleList
	 */
	public void setArticleList(List<Article> articleList) {
		this.articleList = articleList;
	}

	public void playIndexArticle(int index) {
		this.index = index;
		// Playback restarts unless the same article id is already loaded and not stopped; for
		// example, asking again for the article at index 2 while it plays only resends its text.
		if (isStop
				|| currentArticle == null
				|| !currentArticle.getId().equals(
						articleList.get(index).getId())) {
			cleanUp();
			this.play();
		} else {
			// 同一篇文章正在播放，只刷新歌词
			mRemoteListener.onLrcPrepared(text);
			LogUtil.d(TAG, "播放了同一篇文章!");
		}
		// The listener must be set before this call, as it is used here and above without a null
		// check.
		mRemoteListener.onIsPlay(getIsPlaying());
	}

	public void toggle() {
		if (isPreparing || mediaPlayer == null) { // 如果当前正在加载则不处理请求
			return;
		}
		LogUtil.d(TAG, "toggle");
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			mRemoteListener.onPause();
		} else {
			if (!isStop) {
				mediaPlayer.start();
				mRemoteListener.onStart(articleList.get(index),
						mediaPlayer.getDuration());
			}
		}
	}

	public void playPrev() {
		if (isPreparing) {
			return;
		}
		// The index moves before the bounds check and moves back when no neighbour exists, so the
		// current audio goes on playing.
		index--;
		// Example: at index 0, previous gives -1, fails the check, and is restored to 0 with a
		// toast.
		if (index > -1 && index < articleList.size()) {
			cleanUp();
			this.play();
		} else {
			index++;
			ToastUtil.showToast(ListenReaderApp.mContext, "已经是第一首");
		}
	}

	public void playNext() {
		// Past the last item the index moves back and the current audio goes on playing.
		index++;
		if (index > -1 && index < articleList.size()) {
			cleanUp();
			this.play();
		} else {
			index--;
			ToastUtil.showToast(ListenReaderApp.mContext, "已经是最后一首");
		}
	}

	public void skip(float scale) {
		if (mediaPlayer != null) {
			// The seek target in ms is duration times scale, for example 0.25 of 240000 gives
			// 60000.
			mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * scale));
		}
	}

	private void play() {
		try {
			LogUtil.d(TAG, "play");
			currentArticle = articleList.get(index);
			LogUtil.d(TAG, JSON.toJSONString(currentArticle));
			// Because callers run cleanUp first, this branch runs on each play; removeCallbacks
			// before postDelayed keeps a single progress loop.
			if (mediaPlayer == null) {
				initLrc();
				mediaPlayer = new MediaPlayer();
				if (mHandler == null) {
					mHandler = new Handler();
				}
				mHandler.removeCallbacks(mUpdateTimeTask);
				mHandler.postDelayed(mUpdateTimeTask, 1000);
			}
			mediaPlayer.setOnPreparedListener(mOnPreparedListener);
			mediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
			mediaPlayer.setOnErrorListener(mOnErrorListener);
			mediaPlayer.setOnCompletionListener(mCompletionListener);
			// 从SD卡、网络、本地文件加载音频
			if (currentArticle.getAudio().getPath()
					.indexOf("file:///android_asset/") == -1) {
				if (ReaderPlayerUtil.getMp3(currentArticle).exists()) {
					mediaPlayer.setDataSource(ReaderPlayerUtil
							.getMp3(currentArticle).getAbsolutePath());
				} else {
					mediaPlayer.setDataSource("http://203.0.113.10"
							+ currentArticle.getAudio().getPath());
					LogUtil.d(TAG, "http://203.0.113.10"
							+ currentArticle.getAudio().getPath());
				}
			} else {
				AssetFileDescriptor fileDescriptor = ListenReaderApp.mContext
						.getAssets().openFd("test.mp3");
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				LogUtil.d(TAG, "===" + currentArticle.getAudio().getPath());
			}
			// prepareAsync returns at once and onPrepared starts playback later; the Wi-Fi lock is
			// held while streaming and released in cleanUp. If an earlier step throws, the
			// exception is only logged and isPreparing stays as it was.
			mediaPlayer.prepareAsync();
			WifiManager manager = (WifiManager) ListenReaderApp.mContext
					.getSystemService(Context.WIFI_SERVICE);
			wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL,
					"mylock");
			wifiLock.acquire();
			isPreparing = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void cleanUp() {
		if (mediaPlayer != null) {
			try {
				// isStop is set first so toggle cannot restart; if stop or reset throws
				// IllegalStateException, the finally block still releases the player and the lock.
				isStop = true;
				mediaPlayer.stop();
				mediaPlayer.reset();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} finally {
				mediaPlayer.release();
				mediaPlayer = null;
				// play() may have failed before it took the lock.
				if (wifiLock != null && wifiLock.isHeld()) {
					wifiLock.release();
				}
			}
		}
	}

	private void initLrc() {
		// A null file leaves the text unchanged; a missing file is downloaded first, an existing
		// one is read at once.
		File txtFile = ReaderPlayerUtil.getTxt(articleList.get(index));
		if (txtFile == null) {
			return;
		}
		if (!txtFile.exists()) {
			downloadLrc(articleList.get(index), txtFile);
		} else {
			prepareLrc(articleList.get(index), txtFile.getAbsolutePath());
		}
	}

	private void downloadLrc(final Article article, File txtFile) {
		// The response is written into txtFile and read on success; on failure only a toast is
		// shown.
		ListenReaderClient.getAsyncHttpClient().get(
				"http://203.0.113.10" + article.getContent().getPath(),
				new FileAsyncHttpResponseHandler(txtFile) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File file) {
						prepareLrc(article, file.getAbsolutePath());
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, File file) {
						ToastUtil.showToast(ListenReaderApp.mContext, "下载文章失败");
					}
				});
	}

	private void prepareLrc(final Article article, String txtPath) {
		try {
			// The charset is guessed from the file so the reader uses the file's own encoding; the
			// result, null if reading failed, goes to the listener.
			String fileEncoding = new CharSetUtil()
					.guessFileEncoding(txtPath);
			System.out.println("fileEncoding--->>>" + fileEncoding);
			System.out.println("txtPath--->>>" + txtPath);
			text = getStringFromFile(fileEncoding, txtPath); // 加载

			mRemoteListener.onLrcPrepared(text);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (mRemoteListener != null) {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					long curPosition = mediaPlayer.getCurrentPosition();
					// The percent is computed in long arithmetic, for example 30000 ms of 120000
					// ms gives 25.
					int progress = (int) (100 * curPosition / mediaPlayer
							.getDuration());
					mRemoteListener
							.onProgress(progress, curPosition, articleList
									.get(index), mediaPlayer.getDuration());
				}
				// The loop re-posts itself only while a listener is set; once it is null the loop
				// ends.
				mHandler.postDelayed(this, 1000);
			}

		}
	};

	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			LogUtil.d(TAG, "onPrepared");
			mp.start();
			isPreparing = false;
			isStop = false;
			if (mRemoteListener != null) {
				mRemoteListener.onStart(currentArticle,
						mediaPlayer.getDuration());
			}
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {

			if (mRemoteListener != null)
				mRemoteListener.onBufferProgress();
		}
	};

	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LogUtil.d(TAG, "onError");
			// The failed prepare is over, so toggle and previous are served again.
			isPreparing = false;
			// Returning true marks the error as handled, so MediaPlayer does not call the
			// completion listener.
			return true;
		}
	};

	// 播放结束
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

		// Nothing happens at the end of a track; the next article is not started automatically.
		@Override
		public void onCompletion(MediaPlayer mp) {
		}
	};

	/**
	 * Decodes the file with the given charset and appends each line with a trailing newline, so
	 * CRLF endings become LF; any exception returns null.
	 */
	private String getStringFromFile(String code, String txtPath) {
		try {
			StringBuffer sBuffer = new StringBuffer();
			FileInputStream fInputStream = new FileInputStream(
					new File(txtPath));
			InputStreamReader inputStreamReader = new InputStreamReader(
					fInputStream, code);
			BufferedReader in = new BufferedReader(inputStreamReader);
			if (new File(txtPath).exists()) {
				while (in.ready()) {
					String temp = in.readLine();
					if (temp != null) {
						sBuffer.append(temp + "\n");
					} else {
						sBuffer.append("\n");
					}
				}
				in.close();
				return sBuffer.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean getIsPlaying() {
		// Requires a player to exist, since it is read directly.
		return mediaPlayer.isPlaying();
	}
}

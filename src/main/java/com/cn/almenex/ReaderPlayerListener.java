package com.cn.almenex;

import com.cn.model.Article;

/**
 * Receives playback and lyrics events from ReaderPlayer. Progress arrives about once per second as
 * a 0–100 percentage.
 */
public interface ReaderPlayerListener {
	/**
	 * 音频开始播放
	 * 
	 * @param article
	 * @param durationTime
	 */
	public void onStart(Article article, int durationTime);

	/**
	 * 音频停止播放
	 */
	public void onStop();

	/**
	 * 音频暂停播放
	 */
	public void onPause();

	/**
	 * 音频播放进度
	 * 
	 * @param progress
	 * @param curTime
	 */
	public void onProgress(int progress, long curTime, Article article,
			int durationTime);

	/**
	 * 网络播放状态
	 */
	public void onBufferProgress();

	/**
	 * 此音频的是否在播放
	 * 
	 * @param isPlay
	 */
	public void onIsPlay(boolean isPlay);

	/**
	 * 歌词数据加载完毕
	 * 
	 * @param lrc
	 */
	public void onLrcPrepared(String lrc);
}

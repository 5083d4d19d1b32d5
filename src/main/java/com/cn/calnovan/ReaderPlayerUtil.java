/*
 * Maps an article's lyric, text and audio attachments to file locations in the app's
 * external-storage cache folders, using only the last path segment of each attachment path. The
 * files are not checked for existence.
 */
package com.cn.calnovan;

import android.text.TextUtils;

import com.cn.model.Article;
import com.cn.model.Attachment;

import java.io.File;

public class ReaderPlayerUtil {
	
	/**
	 * 获取本地歌词
	 * @param article
	 * @return
	 */
	public static File getLrc(Article article) {
		Attachment attachment = article.getLrc();
		File file = null;
		if(attachment != null) {
			// With an attachment path "a/b/x.lrc" the result is the download folder plus "/x.lrc".
			String path =  SDcardUtils.getDownloadCacheOnSdCard().getAbsoluteFile() + "/" + getName(attachment.getPath());
			file = new File(path);
		}
		return file;
	}
	
	/**
	 * 获取本地文本
	 * @param article
	 * @return
	 */
	public static File getTxt(Article article) {
		Attachment attachment = article.getContent();
		File file = null;
		if(attachment != null) {
			String path =  SDcardUtils.getDownloadCacheOnSdCard().getAbsoluteFile() + "/" + getName(attachment.getPath());
			file = new File(path);
		}
		return file;
	}
	
	/**
	 * 获取本地Mp3，不处理
	 * @param article
	 * @return
	 */
	public static File getMp3(Article article) {
		String mp3path = article.getAudio().getPath();
		String mp3name = getName(mp3path);
		String name = "";
		// The local audio file takes the article name plus the source extension: "s/abc.mp3" with
		// name "Song" gives "Song.mp3". If there is no dot, the name stays empty and the path is
		// the voice folder itself.
		int type = mp3name.lastIndexOf(".");
		if(type != -1) {
			name = article.getName() + mp3name.substring(type, mp3name.length());
		}
		String path =  SDcardUtils.getVoiceCacheOnSdCard().getAbsoluteFile() + "/" + name;
		return new File(path);
	}
	
	
	private static String getName(String path) {
		String name = "";
		if(TextUtils.isEmpty(path)) {
			return name;
		}
		// A path with no slash is used whole as the name.
		int lastSp = path.lastIndexOf('/');
		name = lastSp != -1 ? path.substring(lastSp + 1) : path;
		return name;
	}
}

/*
 * Serializable comment: its author in myself, the text, the time as a string, and the commented
 * Article.
 */
package com.cn.model;

import java.io.Serializable;

/**
 * 评论
 */
public class Comments implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 评论人 */
	private UserInfo myself;
	private String content;
	private String commentsTime;
	/**
	 * The full Article is kept, so serializing a comment also writes that article, its periodical
	 * and attachments.
	 */
	private Article article;

	public UserInfo getMyself() {
		return myself;
	}

	public void setMyself(UserInfo myself) {
		this.myself = myself;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentsTime() {
		return commentsTime;
	}

	public void setCommentsTime(String commentsTime) {
		this.commentsTime = commentsTime;
	}

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}
}

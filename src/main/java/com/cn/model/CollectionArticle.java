/*
 * Saved-article entry that links a UserInfo and an Article, with a creation time string, plus a
 * showDel flag that the list row reads to decide whether to show delete.
 */
package com.cn.model;

/**
 * 收藏的文章
 */
public class CollectionArticle {

	private String id;
	private UserInfo userInfo;
	private Article article;
	private String createTime;
	/** 列表里是否显示删除按钮 */
	private boolean showDel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isShowDel() {
		return showDel;
	}

	/**
	 * Toggling the flag changes only this object; the adapter must still be notified to redraw.
	 */
	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
	}
}

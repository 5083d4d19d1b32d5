/*
 * Saved-periodical entry, shaped like CollectionArticle but holding a Periodical; showDel is row
 * state that a list adapter reads when drawing each row.
 */
package com.cn.model;

/**
 * 收藏的期刊
 */
public class CollectionPeriodical {

	private String id;
	private UserInfo userInfo;
	private Periodical periodical;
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

	public Periodical getPeriodical() {
		return periodical;
	}

	public void setPeriodical(Periodical periodical) {
		this.periodical = periodical;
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
	 * Setting showDel on each entry and then notifying the adapter is what switches rows into or
	 * out of delete mode.
	 */
	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
	}
}

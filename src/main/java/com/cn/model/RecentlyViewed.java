/*
 * Recent-read entry that pairs a user with a Periodical, not an Article, and the last read time as
 * a string.
 */
package com.cn.model;

/**
 * 最近阅读
 */
public class RecentlyViewed {

	private UserInfo userInfo;
	private Periodical periodical;
	/**
	 * As a String, it sorts textually, which matches time order only for a fixed-width format.
	 */
	private String lastReadTime;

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

	public String getLastReadTime() {
		return lastReadTime;
	}

	public void setLastReadTime(String lastReadTime) {
		this.lastReadTime = lastReadTime;
	}
}

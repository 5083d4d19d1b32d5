/*
 * Serializable periodical record: id, name, introduction, date string, free flag and a cover
 * attachment; Article points to it through getPeriodical.
 */
package com.cn.model;

import java.io.Serializable;

/**
 * 期刊
 */
public class Periodical implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String introduction;
	/**
	 * The date is a String, so sorting by it is textual.
	 */
	private String periodicalDate;
	/**
	 * Uses the same int free flag as Article; nothing here keeps an article's flag consistent with
	 * its periodical's.
	 */
	private int free;
	private Attachment withMap;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getPeriodicalDate() {
		return periodicalDate;
	}

	public void setPeriodicalDate(String periodicalDate) {
		this.periodicalDate = periodicalDate;
	}

	public int getFree() {
		return free;
	}

	public void setFree(int free) {
		this.free = free;
	}

	public Attachment getWithMap() {
		return withMap;
	}

	public void setWithMap(Attachment withMap) {
		this.withMap = withMap;
	}
}

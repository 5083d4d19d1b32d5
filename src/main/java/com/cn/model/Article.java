/*
 * Serializable article record: text fields, a free flag, its Periodical, and Attachments for
 * cover, body text, audio and lyrics. Serializing an article also serializes its Periodical and
 * every Attachment it refers to, so those types must stay Serializable or writing fails. Dates and
 * times are kept as strings here, unlike Attachment.createTime.
 */
package com.cn.model;

import java.io.Serializable;

/**
 * 文章
 */
public class Article implements Serializable {

	/**
	 * A fixed serialVersionUID lets older serialized forms still be read after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String authorName;
	private String briefIntroduction;
	private String createTime;
	/** 1 免费，0 仅会员 */
	private int free;
	/**
	 * The whole Periodical is held, not just its id, so it carries that periodical's own free flag
	 * and cover.
	 */
	private Periodical periodical;
	/** 封面 */
	private Attachment withMap;
	/** 正文文本 */
	private Attachment content;
	/** 音频，纯文本文章为null */
	private Attachment audio;
	private Attachment lrc;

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

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getBriefIntroduction() {
		return briefIntroduction;
	}

	public void setBriefIntroduction(String briefIntroduction) {
		this.briefIntroduction = briefIntroduction;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * The raw int is returned; compare it with 1, since only 1 and 0 are documented.
	 */
	public int getFree() {
		return free;
	}

	public void setFree(int free) {
		this.free = free;
	}

	public Periodical getPeriodical() {
		return periodical;
	}

	public void setPeriodical(Periodical periodical) {
		this.periodical = periodical;
	}

	public Attachment getWithMap() {
		return withMap;
	}

	public void setWithMap(Attachment withMap) {
		this.withMap = withMap;
	}

	public Attachment getContent() {
		return content;
	}

	public void setContent(Attachment content) {
		this.content = content;
	}

	public Attachment getAudio() {
		return audio;
	}

	public void setAudio(Attachment audio) {
		this.audio = audio;
	}

	public Attachment getLrc() {
		return lrc;
	}

	public void setLrc(Attachment lrc) {
		this.lrc = lrc;
	}
}

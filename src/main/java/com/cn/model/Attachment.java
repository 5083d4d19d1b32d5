/*
 * Serializable file record used by Article, Periodical and ThemeType, holding id, name, path, an
 * int type and a Date.
 */
package com.cn.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 附件：封面、正文、音频、歌词
 */
public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/** 以"/"开头 */
	private String path;
	private int type;
	/**
	 * createTime is a Date here, while the other models keep createTime as a String.
	 */
	private Date createTime;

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}

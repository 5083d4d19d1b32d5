/*
 * Serializable theme category with id, name and a cover Attachment, which must also stay
 * Serializable for a ThemeType to serialize.
 */
package com.cn.model;

import java.io.Serializable;

/**
 * 主题分类
 */
public class ThemeType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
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

	public Attachment getWithMap() {
		return withMap;
	}

	public void setWithMap(Attachment withMap) {
		this.withMap = withMap;
	}
}
